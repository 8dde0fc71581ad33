/*
 * Shows a merchant's fund-protection insurance screen and lets the merchant turn the service on or
 * off. Every piece of UI state comes from the shared AppConfig.mercinsuranceStatus value.
 * checkIsShow reads it when the views are set up and again after each successful request. The
 * confirm button sends either an open or a cancel request through the lazily created model. That
 * request's callbacks show and hide the loading dialog, show a toast, write the new status back to
 * AppConfig and redraw. The five agreement links each open a web page in CommonWebActivity.
 */
package com.talnevel.bigpos.ui.security

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.H5_BASE_URL_ONE
import com.talnevel.bigpos.entity.response.OpenInsuranceResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.web.CommonWebActivity
import com.talnevel.bigpos.util.extension.hide
import com.talnevel.bigpos.util.extension.show

import kotlinx.android.synthetic.main.activity_capital_security.*

import org.jetbrains.anko.startActivity

import unnamed.CapitalSecurityContract

class CapitalSecurityActivity: UenBaseActivity(), View.OnClickListener, CapitalSecurityContract.View {

    /**
     * Built on first use, with this activity passed in as the view.
     */
    private val capitalSecurityModel: CapitalSecurityModel by lazy { CapitalSecurityModel(this) }

    companion object {
        const val TAG = "CapitalSecurityActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and only on API 23 or later; the light-style call afterwards
        // runs on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)

    }
    override fun getContentViewId(): Int {
        return R.layout.activity_capital_security
    }

    override fun initBundleData() {

        ivCheck.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // Flips the check image and makes the confirm button enabled exactly when the
                // image ends up activated. cbAgreement is left unchanged.
                val isCheck: Boolean  = ivCheck.isActivated!!
                ivCheck.isActivated = !isCheck
                btnConfirm.isEnabled = !isCheck
            }

        })
    }

    override fun initViews() {
        tvCenter.text = "资金保障服务"
        checkIsShow()
    }


    fun checkIsShow(){
        // A status of "1" means the service is open: the check image is activated, the box is
        // ticked, the button offers cancellation and the agreement row is hidden. Any other value,
        // including null, shows the opening layout with the button disabled.
        ivCheck.isActivated = AppConfig.mercinsuranceStatus == "1"
        cbAgreement.isChecked =  AppConfig.mercinsuranceStatus == "1"
        btnConfirm.text = if (AppConfig.mercinsuranceStatus == "1") "取消开通" else "确认开通"
        btnConfirm.isEnabled = AppConfig.mercinsuranceStatus == "1"
        llAgreement?.let {
            if(AppConfig.mercinsuranceStatus == "1"){
                llAgreement.hide()
            }else{
                llAgreement.show()
            }

        }
    }

    override fun initListeners() {
        tvAgreement_two.setOnClickListener(this)
        tvAgreement_three.setOnClickListener(this)
        tvAgreement_four.setOnClickListener(this)
        tvAgreement.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
        tvInsuranceName.setOnClickListener (this)
    }


    override fun onClick(view: View?) {
        when(view){
            // Each agreement link opens its page under H5_BASE_URL_ONE, numbered 1 to 5, and
            // passes "set" as "2".
            tvAgreement_two ->{ startActivity<CommonWebActivity>("set" to "2", "url" to "$H5_BASE_URL_ONE/H5/agreement/3.html", "title" to "客户告知书")}
            tvAgreement_three ->{ startActivity<CommonWebActivity>("set" to "2", "url" to "$H5_BASE_URL_ONE/H5/agreement/4.html", "title" to "保险条款")}
            tvAgreement_four ->{ startActivity<CommonWebActivity>("set" to "2", "url" to "$H5_BASE_URL_ONE/H5/agreement/5.html", "title" to "附加保险条款")}
            tvAgreement ->{ startActivity<CommonWebActivity>("set" to "2", "url" to "$H5_BASE_URL_ONE/H5/agreement/2.html", "title" to "投保须知")}
            tvInsuranceName ->{ startActivity<CommonWebActivity>("set" to "2", "url" to "$H5_BASE_URL_ONE/H5/agreement/1.html", "title" to "资金保障服务")}
            btnConfirm ->{
                // Only status "0" takes the opening path. For example, "0" with the box unticked
                // shows a toast and sends no request. Any other status, not just "1", sends a
                // cancel request.
                if(AppConfig.mercinsuranceStatus == "0") {
                    if(!cbAgreement.isChecked){
                        showToast("请先阅读并同意协议")
                        return
                    }
                    openInsurance()
                }else{
                    offInsurance()
                }

            }
        }

    }

    private fun openInsurance() {

        // The merchant number is wrapped in OpenInsuranceResponse and used as the request body.
        capitalSecurityModel.openInsurance(OpenInsuranceResponse(AppConfig.mercNo)){
            start { showLoading() }
            success {
                closeLoading()
                showToast("开通成功！")
                // The shared status is written before checkIsShow so that the redraw reflects the
                // new state.
                AppConfig.mercinsuranceStatus = "1"
                checkIsShow()
            }
            error {
                closeLoading()
                // A null error gives a null string, which showToast skips, so nothing is shown.
                showToast(it?.toString())
            }
        }

    }

    override fun getOpenInsuranceReturn() {
    }

    private fun offInsurance() {

        capitalSecurityModel.offInsurance(OpenInsuranceResponse(AppConfig.mercNo)){
            start { showLoading() }
            success {
                closeLoading()
                showToast("取消开通成功！")
                AppConfig.mercinsuranceStatus = "0"
                checkIsShow()
            }
            error {
                closeLoading()
                showToast(it?.toString())
            }
        }

    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun showToast(msg: String?) {
        // Null messages are ignored, so callers can pass optional text straight through.
        msg?.let {
            Toast.makeText(this, it,Toast.LENGTH_SHORT).show()
        }
    }

}
