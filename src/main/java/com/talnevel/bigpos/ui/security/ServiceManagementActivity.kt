/*
 * Shows a switch for the merchant's capital protection service and a link to its service
 * agreement. Tapping the switch sends an open or close request through CapitalSecurityModel for
 * AppConfig.mercNo, and a reused InsuranceDialog asks for confirmation before closing or reports a
 * successful opening. The switch does not keep the user's tap. Its state comes from
 * AppConfig.mercinsuranceStatus, read at startup and again whenever a
 * MSG_REFRESH_INSURANCE_CHANNEL_LIST event arrives.
 */
package com.talnevel.bigpos.ui.security

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.H5_BASE_URL_ONE
import com.talnevel.bigpos.constant.EventCode
import com.talnevel.bigpos.entity.eventbus.CommonEvent
import com.talnevel.bigpos.entity.response.OpenInsuranceResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.web.CommonWebActivity
import com.talnevel.bigpos.widget.dialog.InsuranceDialog

import kotlinx.android.synthetic.main.activity_service_management.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class ServiceManagementActivity : UenBaseActivity(), View.OnClickListener {

    /**
     * Built on first use and shared by the open and close requests.
     */
    private val capitalSecurityModel: CapitalSecurityModel by lazy { CapitalSecurityModel(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs only on API 23 (Android 6.0) or later, and before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun initBundleData() {
    }

    override fun initViews() {
        tvCenter.text = "服务管理"
        // The switch defaults to checked. A non-null status overrides this: "1" checks it, and any
        // other value unchecks it.
        svPush.isChecked = true
        if (AppConfig.mercinsuranceStatus != null) {
            svPush.isChecked = AppConfig.mercinsuranceStatus == "1"
        }
    }

    override fun initListeners() {
        svPush.setOnClickListener(this)
        relXie.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when (p0) {
            // The switch has already flipped when this runs, so the tap is undone. If the user
            // taps a checked switch, it reads false here. It is set back to true and the close
            // confirmation is shown.
            svPush -> {
                // Revert the toggle; the final state is set after the server call
                if (!svPush.isChecked) {
                    svPush.isChecked = true
                    hideInsurance()
                } else {
                    svPush.isChecked = false
                    openInsurance()
                }
            }
            relXie -> {
                // Opens the agreement page in CommonWebActivity, passing the "set", "url" and
                // "title" extras.
                startActivity<CommonWebActivity>("set" to "2", "url" to "$H5_BASE_URL_ONE/H5/shb/insurance/index.html", "title" to "保障服务协议")
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_service_management
    }

    private fun openInsurance() {
        // The request carries only the merchant number. The loading dialog shown in start is
        // dismissed on both success and error.
        capitalSecurityModel.openInsurance(OpenInsuranceResponse(AppConfig.mercNo)) {
            start {
                showLoadingDialog()
            }

            success {
                dismissLoadingDialog()
                // Asks other subscribers to re-query the insurance channels. The switch changes
                // only when the matching refresh event updates it from AppConfig.
                EventBus.getDefault().post(CommonEvent(EventCode.MSG_QUERY_INSURANCE_CHANNEL_LIST))
                showInsurance()
            }

            error {
                dismissLoadingDialog()
                Toast.makeText(this@ServiceManagementActivity, it.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun offInsurance() {
        capitalSecurityModel.offInsurance(OpenInsuranceResponse(AppConfig.mercNo)) {
            start {
                showLoadingDialog()
            }

            success {
                dismissLoadingDialog()
                EventBus.getDefault().post(CommonEvent(EventCode.MSG_QUERY_INSURANCE_CHANNEL_LIST))
                Toast.makeText(this@ServiceManagementActivity, "取消开通成功！", Toast.LENGTH_SHORT).show()
            }

            error {
                dismissLoadingDialog()
                Toast.makeText(this@ServiceManagementActivity, it.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * One instance is shared by hideInsurance and showInsurance. Each call overwrites its texts
     * and listener, so the most recent setup decides what its buttons do.
     */
    private var dialog: InsuranceDialog? = null

    private fun hideInsurance() {
        if (dialog == null) {
            dialog = InsuranceDialog.newInstance()
        }
        dialog?.setCancelText("取消")
        dialog?.setConfirmText("仍要关闭")
        dialog?.setMessage("是否确认关闭资金保障服务?")
        dialog?.setTitle("关闭服务")
        dialog?.setListener(object : InsuranceDialog.OnClickListener {
            // Confirming starts the close request. Cancelling leaves the switch checked, as
            // onClick already restored it.
            override fun confirm() {
                offInsurance()
            }

            override fun cancel() {
                dialog?.dismiss()
            }
        })
        dialog?.show(supportFragmentManager, TAG)
    }

    fun showInsurance() {
        if (dialog == null) {
            dialog = InsuranceDialog.newInstance()
        }
        dialog?.setConfirmText("确定")
        // The cancel text is cleared because hideInsurance may have set "取消" on this same
        // instance.
        dialog?.setCancelText("")
        dialog?.setMessage("已成功开通资金保障服务!")
        dialog?.setTitle("开通成功")
        dialog?.setListener(object : InsuranceDialog.OnClickListener {
            override fun confirm() {
                dialog?.dismiss()
            }

            override fun cancel() {
                dialog?.dismiss()
            }
        })
        dialog?.show(supportFragmentManager, TAG)
    }

    companion object {
        /**
         * Fragment tag used when showing the dialog.
         */
        const val TAG = "ServiceManagementActivity"
    }

    /**
     * Delivered on the main thread, so svPush can be updated here. A null status leaves the switch
     * unchanged, and all other event codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CommonEvent) {
        when (event.code) {
            EventCode.MSG_REFRESH_INSURANCE_CHANNEL_LIST -> {
                if (AppConfig.mercinsuranceStatus != null) {
                    svPush.isChecked = AppConfig.mercinsuranceStatus == "1"
                }
            }
            else -> {}
        }
    }
}
