/*
 * Centered one- or two-button dialog fragment, configured through chained setters that each return
 * the same instance. onCreateView reads the fields once to fill the dialog_resume layout, so
 * setters must run before the view is created. onResume then sizes the window to 80% of the screen
 * width. Each button click notifies the listener first and then dismisses.
 */
package com.talnevel.bigpos.widget.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.talnevel.bigpos.R
import com.talnevel.bigpos.util.extension.hide

class CommonDialog : DialogFragment(), View.OnClickListener {

    private var title: String? = null
    private var message: String? = null
    private var cancelText: String? = null
    private var confirmText: String? = null
    private var listener: OnClickListener? = null
    /**
     * Defaults to false, so back press and outside touch keep the dialog open unless
     * setCanCancel(true) is called.
     */
    private var canCancel: Boolean = false

    companion object {
        fun newInstance() = CommonDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME with the CustomDialog theme removes the default dialog frame.
        setStyle(STYLE_NO_FRAME, R.style.CustomDialog)
    }

    override fun onResume() {
        super.onResume()
        // Sizing is done here because the dialog window is available and attached by onResume;
        // each resume applies it again.
        val window = dialog.window!!
        window.setGravity(Gravity.CENTER)
        val windowManager = dialog.window!!.windowManager
        val display = windowManager.defaultDisplay
        val lp = window.attributes
        // Width is 80% of the display width, e.g. a 1080 px wide screen gives 864 px; the height
        // wraps the content.
        lp.width = (display.width * 0.8).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_resume, container, false)

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        val tvCancel = view.findViewById<Button>(R.id.btn_cancel)
        val tvConfirm = view.findViewById<Button>(R.id.btn_confirm)

        // The title view is only shown and filled when a title is set; otherwise it keeps the
        // visibility from the layout.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.text = title
            tvTitle.visibility = View.VISIBLE
        }

        // With no cancel text the cancel button is hidden and gets no click listener, so only the
        // confirm button remains.
        if (TextUtils.isEmpty(cancelText)) {
            tvCancel.hide()
        } else {
            tvCancel.text = cancelText
            tvCancel.setOnClickListener(this)
        }

        // Message and confirm text are assigned even when null, which leaves those views empty.
        tvMessage.text = message
        tvConfirm.text = confirmText
        tvConfirm.setOnClickListener(this)

        // Applied only while the view is created, so setCanCancel called afterwards has no effect
        // on this view.
        isCancelable = canCancel

        return view
    }

    /**
     * When no listener is set, a click only dismisses the dialog.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_cancel -> {
                listener?.cancel()
                dismiss()
            }
            R.id.btn_confirm -> {
                listener?.confirm()
                dismiss()
            }
        }
    }

    fun getTitle() = title

    fun setTitle(title: String): CommonDialog {
        this.title = title
        return this
    }

    fun getMessage() = message

    fun setMessage(message: String): CommonDialog {
        this.message = message
        return this
    }

    fun getCancelText() = cancelText

    fun setCancelText(cancelText: String): CommonDialog {
        this.cancelText = cancelText
        return this
    }

    fun getConfirmText() = confirmText

    fun setConfirmText(confirmText: String): CommonDialog {
        this.confirmText = confirmText
        return this
    }

    fun getListener() = listener

    fun setListener(listener: OnClickListener): CommonDialog {
        this.listener = listener
        return this
    }

    fun isCanCancel() = canCancel

    fun setCanCancel(canCancel: Boolean): CommonDialog {
        this.canCancel = canCancel
        return this
    }

    /**
     * cancel fires only from the cancel button; dismissing by back press or outside touch calls
     * neither method.
     */
    interface OnClickListener {
        /**
         * 取消点击事件
         */
        fun cancel()

        /**
         * 确定点击事件
         */
        fun confirm()
    }
}
