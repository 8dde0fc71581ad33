// Stand-in for Anko commons 0.10 (org.jetbrains.anko; no registry serves it): only what the app calls —
// startActivity/startActivityForResult with extras, toast, dip, find, makeCall, alert { } and doAsync/uiThread.
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivityForResult(this, T::class.java, requestCode, params)

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

/** Dials [number] (ACTION_CALL); false when no activity can take the call. */
fun Context.makeCall(number: String): Boolean = try {
    startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")))
    true
} catch (e: Exception) {
    Log.e("Anko", "makeCall failed", e)
    false
}

// ---- alert ----

/** Makes the dialog of one flavour (framework or appcompat) from an [AlertBuilder]'s settings. */
interface AlertBuilderFactory<D : android.app.Dialog> {
    fun create(builder: AlertBuilder<D>): D
}

/** Collects title, message, cancelable and two buttons whose blocks run on click; build() makes the dialog. */
class AlertBuilder<D : android.app.Dialog>(val ctx: Context, private val factory: AlertBuilderFactory<D>) {
    var title: CharSequence? = null
    var message: CharSequence? = null
    var isCancelable = true
    var positive: Pair<CharSequence, (DialogInterface) -> Unit>? = null
        private set
    var negative: Pair<CharSequence, (DialogInterface) -> Unit>? = null
        private set

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) { positive = buttonText to onClicked }
    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) = positiveButton(ctx.getString(buttonTextResource), onClicked)
    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) { negative = buttonText to onClicked }
    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) = negativeButton(ctx.getString(buttonTextResource), onClicked)

    fun build(): D = factory.create(this)
    fun show(): D = build().apply { show() }
}

/** The framework android.app.AlertDialog flavour. */
object AndroidAlert : AlertBuilderFactory<AlertDialog> {
    override fun create(builder: AlertBuilder<AlertDialog>): AlertDialog = AlertDialog.Builder(builder.ctx).apply {
        setTitle(builder.title)
        setMessage(builder.message)
        setCancelable(builder.isCancelable)
        builder.positive?.let { (text, block) -> setPositiveButton(text) { d, _ -> block(d) } }
        builder.negative?.let { (text, block) -> setNegativeButton(text) { d, _ -> block(d) } }
    }.create()
}

fun <D : android.app.Dialog> Context.alert(factory: AlertBuilderFactory<D>, message: CharSequence, title: CharSequence? = null,
                                         init: (AlertBuilder<D>.() -> Unit)? = null): AlertBuilder<D> =
        AlertBuilder(this, factory).apply {
            this.title = title
            this.message = message
            init?.invoke(this)
        }

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder<AlertDialog>.() -> Unit)? = null) =
        alert(AndroidAlert, message, title, init)

fun Context.alert(init: AlertBuilder<AlertDialog>.() -> Unit): AlertBuilder<AlertDialog> = AlertBuilder(this, AndroidAlert).apply(init)

// ---- doAsync / uiThread ----

/** Where doAsync blocks run; a test may swap [executor] (e.g. for one that runs tasks at once). */
object BackgroundExecutor {
    // One thread here, so doAsync tasks run one after another; Anko's default pool runs several at
    // once.
    var executor: ExecutorService = Executors.newSingleThreadExecutor()
}

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/** Runs [task] off the main thread; an exception is logged. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.executor.submit<Unit> {
        try {
            context.task()
        } catch (e: Throwable) {
            Log.e("Anko", "doAsync task failed", e)
        }
    }
}

/** Runs [f] on the main thread with the receiver of doAsync, unless that receiver is gone. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) f(ref) else Handler(Looper.getMainLooper()).post { f(ref) }
    return true
}
