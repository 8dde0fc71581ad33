/*
 * Shows the delayed fund-security service screen. On setup it requests the user's derail status
 * for AppConfig.mercNo and uses the reply to decide whether the right-hand icon is visible.
 * Tapping that icon opens ServiceManagementActivity. A loading dialog covers the request and is
 * dismissed on success or error.
 */
package com.talnevel.bigpos.ui.security

import android.arch.lifecycle.Lifecycle
import android.os.Build
import android.os.Bundle
import android.view.View
import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.entity.request.MercAndTypeRequest
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.extension.hide
import com.talnevel.bigpos.util.extension.show
import kotlinx.android.synthetic.main.activity_insurance_v2.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class InsuranceV2Activity : UenBaseActivity(),View.OnClickListener {

    private val capitalSecurityModel: CapitalSecurityModel by lazy { CapitalSecurityModel(this as LifecycleProvider<Lifecycle.Event>) }



    override fun onCreate(savedInstanceState: Bundle?) {
        // The system bar colour is set before super.onCreate, and only on API 23 (M) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun initViews() {
        tvCenter.text = "资金安全延迟保障服务"
        ivRight.setImageResource(R.drawable.ic_insurance_next)
        // The status request runs each time initViews runs, so the icon's visibility always
        // follows the latest server reply.
        reqest()
    }

    override fun initListeners() {
        ivRight.setOnClickListener (this)
    }

    override fun getContentViewId(): Int = R.layout.activity_insurance_v2


    override fun initBundleData() {

    }
    override fun onClick(p0: View?) {
        when(p0){
            // The when branch compares the clicked view to ivRight by equality. Any other view
            // does nothing.
            ivRight->{
                startActivity<ServiceManagementActivity>()
            }
        }
    }
    private fun reqest(){
        capitalSecurityModel.userDerialSts(MercAndTypeRequest(AppConfig.mercNo)){
            start {
                showLoadingDialog()
            }
            success {
                dismissLoadingDialog()
                // Only the exact string "0" hides the icon. Any other value, including a null
                // result or status, shows it.
                if (it.result?.userDerailSts=="0"){
                    ivRight.hide()
                }else{
                    ivRight.show()
                }
            }
            error {
                dismissLoadingDialog()
                // The error is shown through its toString, not a message field.
                toast(it.toString())
            }
        }
    }


}
