/*
 * Screen shown during registration for choosing a merchant type. The small-merchant row opens
 * UpLoadShopInfoActivity. The other two rows open CommonWebActivity on the H5 upload page, with
 * mercType 1 or 0. Every choice finishes this screen. The skip text, the Back key and the toolbar
 * back all go through one confirm dialog, which closes the screen only when the user confirms.
 */
package com.talnevel.bigpos.ui.account.register.unique

import android.os.Build
import android.os.Bundle
import android.view.View

import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.H5_BASE_URL_ONE
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.web.CommonWebActivity
import com.talnevel.bigpos.widget.dialog.CommonDialog

import kotlinx.android.synthetic.main.activity_merchant_type_selection.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity

class MerchantTypeSelectionActivity : UenBaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "MerchantTypeSelectionActivity"
    }

    /**
     * Created on first use and then reused; each opening sets its texts and listener again.
     */
    private var dialog: CommonDialog? = null

    override fun getContentViewId(): Int = R.layout.activity_merchant_type_selection
    override fun initBundleData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        tvCenter.text = "完善信息"
        tvRight.text = "跳过"
    }

    override fun initListeners() {
        // Safe calls mean a view that is missing from the layout simply gets no listener.
        tvRight?.setOnClickListener(this)
        rel_small_merchant?.setOnClickListener(this)
        rel_geti_merchant?.setOnClickListener(this)
        rel_enterprise_merchant?.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        // Matches the clicked view by identity against the synthetic view properties; a click from
        // any other view does nothing.
        when (p0) {
            tvRight -> {
                jumpUpMerchantTypeSelection()
            }
            rel_small_merchant -> {
                // Starts the activity with an empty extras array, so no extras are passed.
                AnkoInternals.internalStartActivity(this@MerchantTypeSelectionActivity, UpLoadShopInfoActivity::class.java, arrayOf())
                finish()
            }
            rel_geti_merchant -> {
                // The query carries the current appKey and accessToken from AppConfig. Math.random
                // adds a value in [0,1), so each launch builds a different URL.
                this.startActivity<CommonWebActivity>("set" to "1", "url" to (H5_BASE_URL_ONE + "/H5/merchant/index.html#/upload?appKey=" + AppConfig.appKey + "&accessToken=" + AppConfig.accessToken + "&mercType=1&random=" + Math.random()))
                finish()
            }
            rel_enterprise_merchant -> {
                // Same as the previous branch except mercType=0.
                this.startActivity<CommonWebActivity>("set" to "1", "url" to (H5_BASE_URL_ONE + "/H5/merchant/index.html#/upload?appKey=" + AppConfig.appKey + "&accessToken=" + AppConfig.accessToken + "&mercType=0&random=" + Math.random()))
                finish()
            }
        }
    }

    private fun jumpUpMerchantTypeSelection() {
        if (dialog == null) {
            dialog = CommonDialog.newInstance()
        }
        dialog?.setCancelText("取消")
        dialog?.setConfirmText("确定跳过")
        dialog?.setMessage("要跳过完善信息吗？")
        dialog?.setListener(object : CommonDialog.OnClickListener {
            override fun confirm() {
                // Confirming skips the whole selection by finishing this activity.
                this@MerchantTypeSelectionActivity.finish()
            }

            override fun cancel() {
                dialog?.dismiss()
            }
        })
        // Shown under a fixed tag through the support fragment manager.
        dialog?.show(supportFragmentManager, "jumpUpMerchantTypeSelection")

    }

    /**
     * Back never leaves directly; it opens the skip dialog, and only its confirm finishes the
     * screen.
     */
    override fun onBackPressed() {
        jumpUpMerchantTypeSelection()
    }

    override fun back(view: View) {
        jumpUpMerchantTypeSelection()
    }
}
