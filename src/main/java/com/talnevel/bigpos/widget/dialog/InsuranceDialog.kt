/*
 * Insurance-themed dialog fragment with the same setup and flow as CommonDialog, but it inflates
 * dialog_insurance. Chained setters store the title, message, button texts, listener and
 * cancelability, and onCreateView copies them into the views only once. onResume centers the
 * window and sets it to 80% of the display width. A click on either button calls the listener,
 * then dismisses the dialog.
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

class InsuranceDialog : DialogFragment(), View.OnClickListener {

    private var title: String? = null
    private var message: String? = null
    private var cancelText: String? = null
    private var confirmText: String? = null
    private var listener: OnClickListener? = null
    /**
     * Starts false, so the dialog ignores back press and outside touches until setCanCancel(true)
     * is called.
     */
    private var canCancel: Boolean = false

    companion object {
        fun newInstance() = InsuranceDialog()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style with the CustomDialog theme, set in onCreate so it is in place before
        // the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.CustomDialog)
    }

    override fun onResume() {
        super.onResume()
        // Window sizing happens in onResume, when the dialog window exists, and is applied again
        // on every resume.
        val window = dialog.window!!
        window.setGravity(Gravity.CENTER)
        val windowManager = dialog.window!!.windowManager
        val display = windowManager.defaultDisplay
        val lp = window.attributes
        // For example, a 720 px wide display yields a 576 px wide dialog; the height follows the
        // content.
        lp.width = (display.width * 0.8).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_insurance, container, false)

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        val tvCancel = view.findViewById<Button>(R.id.btn_cancel)
        val tvConfirm = view.findViewById<Button>(R.id.btn_confirm)

        // An empty title leaves the title view as the layout defines it, and only a set title
        // makes it visible.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.text = title
            tvTitle.visibility = View.VISIBLE
        }

        // Empty cancel text hides the cancel button and skips its listener, so the dialog has just
        // the confirm button.
        if (TextUtils.isEmpty(cancelText)) {
            tvCancel.hide()
        } else {
            tvCancel.text = cancelText
            tvCancel.setOnClickListener(this)
        }

        tvMessage.text = message
        tvConfirm.text = confirmText
        tvConfirm.setOnClickListener(this)

        // Read only when the view is built, so later changes through setCanCancel are not applied
        // to the current view.
        isCancelable = canCancel

        return view
    }

    /**
     * The listener runs before dismiss; a null listener means the buttons only close the dialog.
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

    fun setTitle(title: String): InsuranceDialog {
        this.title = title
        return this
    }

    fun getMessage() = message

    fun setMessage(message: String): InsuranceDialog {
        this.message = message
        return this
    }

    fun getCancelText() = cancelText

    fun setCancelText(cancelText: String): InsuranceDialog {
        this.cancelText = cancelText
        return this
    }

    fun getConfirmText() = confirmText

    fun setConfirmText(confirmText: String): InsuranceDialog {
        this.confirmText = confirmText
        return this
    }

    fun getListener() = listener

    fun setListener(listener: OnClickListener): InsuranceDialog {
        this.listener = listener
        return this
    }

    fun isCanCancel() = canCancel

    fun setCanCancel(canCancel: Boolean): InsuranceDialog {
        this.canCancel = canCancel
        return this
    }

    /**
     * The two button callbacks; closing the dialog by back press or outside touch triggers neither
     * one.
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
