/*
 * Shows a confirmation dialog for opening an insurance service: it colours parts of three layout
 * texts, turns some of them into links that open web pages, and only accepts "yes" while the
 * agreement box is ticked. onCreateView inflates the layout, then initView binds the views,
 * initData applies the spans and initListener wires the clicks. onStart makes the window
 * transparent and 80% of the screen width. The caller assigns onYesClickListener and
 * onNoClickListener; a click whose callback was never assigned does nothing, and the dialog never
 * dismisses itself.
 */
package com.talnevel.bigpos.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatCheckBox
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.socks.library.KLog
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.H5_BASE_URL_ONE
import com.talnevel.bigpos.ui.web.CommonWebActivity
import com.talnevel.bigpos.util.extension.takeText

import org.jetbrains.anko.startActivity

class InsuranceOpenDialog : DialogFragment() {

    companion object {
        fun newInstance(): InsuranceOpenDialog {
            return InsuranceOpenDialog()
        }

        /**
         * The codes below are the flags passed to MyClickableSpan; each one picks the page and
         * title to open.
         */
        const val TAG = "InsuranceOpenDialog"
        /**资金保障服务详情*/
        const val IK_CHINESE_DETAILS = "100"
        /**《保障服务协议》*/
        const val IK_CHINESE_1 = "101"
        /**《保险条款》*/
        const val IK_CHINESE_2 = "102"
        /**《附加保险条款》*/
        const val IK_CHINESE_3 = "103"
    }


    /**
     * Lateinit, so each click handler checks isInitialized before invoking it.
     */
    lateinit var onNoClickListener: (() -> Unit)
    lateinit var onYesClickListener: (() -> Unit)

    /**
     * These stay null until initView fills them, and every later use is null-safe.
     */
    private var tvContent1: TextView? = null
    private var tvContent2: TextView? = null
    private var cbAgreement: AppCompatCheckBox? = null
    private var tvAgreement: TextView? = null
    private var tvYesOpened: TextView? = null
    private var tvNoOpened: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialog)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent drops the root's layout params, so onStart sets the width
        // instead.
        val view = inflater.inflate(R.layout.dialog_insurance_open, null)
        // initView must run first, because initData and initListener read the fields it fills.
        initView(view)
        initData()
        initListener()
        return view
    }

    private fun initData() {
        // Runs only while attached to an activity, which also serves as the context for colours
        // and links.
        activity?.let {
            // The span offsets are fixed character positions, so the layout text must be at least
            // 12 characters long or setSpan throws. With 30 characters, 5..12 turns dark and the
            // last six, 24..30, become a blue link.
            val text1 = SpannableString(tvContent1?.takeText())
            text1.setSpan(ForegroundColorSpan(ContextCompat.getColor(it, R.color.color_151515)), 5, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text1.setSpan(ForegroundColorSpan(ContextCompat.getColor(it, R.color.color_1d7bf9)), text1.length - 6, text1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text1.setSpan(MyClickableSpan(it, IK_CHINESE_DETAILS), text1.length - 6, text1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent
            // highlight hides the tap colour.
            tvContent1?.movementMethod = LinkMovementMethod.getInstance()
            tvContent1?.highlightColor = Color.TRANSPARENT
            tvContent1?.text = text1

            val text2 = SpannableString(tvContent2?.takeText())
            text2.setSpan(ForegroundColorSpan(ContextCompat.getColor(it, R.color.color_151515)), 5, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvContent2?.text = text2

            val text3 = SpannableString(tvAgreement?.takeText())
            // The blue runs from 4 to length minus 9, but only 4..12 is clickable. With 30
            // characters, 4..21 is blue and 4..12 opens the agreement.
            text3.setSpan(ForegroundColorSpan(ContextCompat.getColor(it, R.color.color_1d7bf9)), 4, text3.length - 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text3.setSpan(MyClickableSpan(it, IK_CHINESE_1), 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvAgreement?.movementMethod = LinkMovementMethod.getInstance()
            tvAgreement?.highlightColor = Color.TRANSPARENT
            tvAgreement?.text = text3
        }
    }

    private fun initListener() {
        // The yes button's enabled state follows the checkbox; its starting state comes from the
        // layout.
        cbAgreement?.setOnCheckedChangeListener { _, isChecked ->
            tvYesOpened?.isEnabled = isChecked
        }
        tvYesOpened?.setOnClickListener {
            // Checks the box again before invoking, not only the enabled state.
            if (cbAgreement?.isChecked == true && ::onYesClickListener.isInitialized) {
                onYesClickListener.invoke()
            }
        }
        tvNoOpened?.setOnClickListener {
            if (::onNoClickListener.isInitialized) {
                onNoClickListener.invoke()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog is null when the fragment is not shown as a dialog.
        if (dialog != null) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val dm = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(dm)
            val params = dialog?.window?.attributes
            // For example, a screen 1080 px wide gives 864 px.
            params?.width = (resources.displayMetrics.widthPixels * 0.8).toInt()
            dialog?.window?.attributes = params
        }
    }

    /**
     * commitAllowingStateLoss lets the dialog be added after state is saved, and an
     * IllegalStateException from the transaction is logged rather than thrown. A null manager
     * shows nothing.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            val ft = manager?.beginTransaction()
            ft?.add(this, tag)
            ft?.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            KLog.e(TAG, e.toString())
        }
    }

    private fun initView(v: View?) {
        // The cast throws if the id is missing or points to a different view type.
        tvContent1 = v?.let { it.findViewById<View>(R.id.tvContent1) as TextView }
        tvContent2 = v?.let { it.findViewById<View>(R.id.tvContent2) as TextView }
        cbAgreement = v?.let { it.findViewById<View>(R.id.cbAgreement) as AppCompatCheckBox }
        tvAgreement = v?.let { it.findViewById<View>(R.id.tvAgreement) as TextView }
        tvYesOpened = v?.let { it.findViewById<View>(R.id.tvYesOpened) as TextView }
        tvNoOpened = v?.let { it.findViewById<View>(R.id.tvNoOpened) as TextView }
    }

    /**
     * Opens CommonWebActivity with a page under H5_BASE_URL_ONE, a title and the extra "set" =
     * "2"; any other flag does nothing.
     */
    class MyClickableSpan(val context: Context, private val flag: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            when (flag) {
                IK_CHINESE_DETAILS -> {
                    val url = "${H5_BASE_URL_ONE}/H5/agreement/1.html"
                    context.startActivity<CommonWebActivity>("set" to "2", "url" to url, "title" to "资金保障服务")
                }
                IK_CHINESE_1 -> {
                    val url = "${H5_BASE_URL_ONE}/H5/shb/insurance/index.html"
                    context.startActivity<CommonWebActivity>("set" to "2", "url" to url, "title" to "保障服务协议")
                }
                IK_CHINESE_2 -> {
                    val url = "${H5_BASE_URL_ONE}/H5/agreement/4.html"
                    context.startActivity<CommonWebActivity>("set" to "2", "url" to url, "title" to "保险条款")
                }
                IK_CHINESE_3 -> {
                    val url = "${H5_BASE_URL_ONE}/H5/agreement/5.html"
                    context.startActivity<CommonWebActivity>("set" to "2", "url" to url, "title" to "附加保险条款")
                }
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Keeps the link styling from super but removes the underline.
            ds.isUnderlineText = false
        }
    }
}
