/*
 * Shows a merchant's per-channel scan payment status and routes taps to the matching signup or
 * authorisation screens. initViews creates the presenter and asks it for the status by
 * AppConfig.pmmerId. The presenter answers through getShopScanOpenPayStatusSuccess, which paints
 * the three status labels and sets the isOpen and isOpenUnionpay flags that onClick checks before
 * launching a signup screen. Signup screens return through onActivityResult, which records whether
 * they ended with RESULT_OK and fetches the status again. The labels then refresh, and a completed
 * submission can move on to ScanWeChatShopAuthActivity.
 */
package com.talnevel.bigpos.ui.scan

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.entity.response.ScanOpenPayStatusResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.card.AccountCardChangeActivity
import com.talnevel.bigpos.util.extension.hide
import com.talnevel.bigpos.util.extension.leftIcon
import com.talnevel.bigpos.util.extension.show
import com.talnevel.bigpos.widget.dialog.CommonDialog
import kotlinx.android.synthetic.main.scan_activity_type_option.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

/**
 * 主扫商家进件
 */
class ScanTypeOptionActivity : UenBaseActivity(), View.OnClickListener, ScanTypeOptionContract.View {

    /**
     * Created in initViews; until then the safe calls on it do nothing.
     */
    private var presenter: ScanTypeOptionContract.Presenter? = null
    /**
     * True when the last response had both wxStatus and alpStatus equal to "1", or when
     * getShopScanOpenStatusSuccess set it; while true, the rlScanPay row does nothing. It starts
     * false, so the row works before the first response arrives.
     */
    private var isOpen = false
    /**
     * Set in onActivityResult from whether the returning screen reported RESULT_OK, and read when
     * the next status response arrives to decide whether to open the authorisation screen on its
     * own. It stays set until the next activity result.
     */
    private var isCommitFinish = false

    /**
     * Raw yinLianStatus from the last response; "1" blocks the rlScanPayBocom row, and the empty
     * initial value leaves that row usable before any response.
     */
    private var isOpenUnionpay: String? = ""

    private var dialog: CommonDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // setSetSystemBarColor runs before super.onCreate and only on API 23 (M) or later, while
        // the light style is applied after super.onCreate on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun initViews() {
        presenter = ScanTypeOptionPresenter(this, this)
        // With no pmmerId no request is made, and the labels keep their values from the layout.
        AppConfig.pmmerId?.let {
            presenter?.getShopScanOpenPayStatus(it)
        }
    }

    override fun initListeners() {
        rlScanPay?.setOnClickListener(this)
        rlScanWeChatAuth?.setOnClickListener(this)
        rlScanPayBocom?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlScanWeChatAuth -> {
                //微信商家
                startActivity<ScanWeChatShopAuthActivity>()
            }
            R.id.rlScanPay -> {
                if (isOpen) {
                    return
                }
                // Both signup screens use request code 100, and onActivityResult does not check
                // the request code, so a return from either one triggers the same refresh.
                startActivityForResult<ScanShopInfoAddActivity>(CODE_OPEN_SCAN_PAY)
            }
            R.id.rlScanPayBocom -> {
                if (isOpenUnionpay == "1") {
                    return
                }
                startActivityForResult<ScanUnionpayActivity>(CODE_OPEN_SCAN_PAY)
            }
        }
    }

    override fun getShopScanOpenStatusSuccess(isOpen: Boolean) {
        this@ScanTypeOptionActivity.isOpen = isOpen
    }

    @SuppressLint("ResourceAsColor")
    override fun getShopScanOpenPayStatusSuccess(response: ScanOpenPayStatusResponse?) {

        //1：已开通 2:鉴权中
        val wxstatus = response?.wxStatus
        val alpstatus = response?.alpStatus
        val unionpayStatus = response?.yinLianStatus

        response?.isWeixinAuth

        isOpenUnionpay = response?.yinLianStatus

        // Each when maps a status string to label text, colour and icon; values not listed, null
        // included, leave the label as it was.
        when (alpstatus) {
            "0" -> {
                tvAliPayStatus?.text = "未开通"
                tvAliPayStatus?.setTextColor(resources.getColor(R.color.trade_fail_txt))
                tvAliPayStatus?.leftIcon(R.drawable.alipay_grey)
            }
            "1" -> {
                tvAliPayStatus?.text = "已开通"
                tvAliPayStatus?.setTextColor(resources.getColor(R.color.trade_success_txt))
                tvAliPayStatus?.leftIcon(R.drawable.alipay)
            }
            "2" -> {
                tvAliPayStatus?.text = "鉴权中"
                tvAliPayStatus?.setTextColor(resources.getColor(R.color.trade_fail_txt))
                tvAliPayStatus?.leftIcon(R.drawable.alipay_grey)
            }
        }
        when (wxstatus) {
            "0" -> {
                tvWeChatStatus?.text = "未开通"
                tvWeChatStatus?.setTextColor(resources.getColor(R.color.trade_fail_txt))
                tvWeChatStatus?.leftIcon(R.drawable.wechat_grey)
            }
            "1" -> {
                tvWeChatStatus?.text = "已开通"
                tvWeChatStatus?.setTextColor(resources.getColor(R.color.trade_success_txt))
                tvWeChatStatus?.leftIcon(R.drawable.wechat)
            }
            "2" -> {
                tvWeChatStatus?.text = "鉴权中"
                tvWeChatStatus?.setTextColor(resources.getColor(R.color.trade_fail_txt))
                tvWeChatStatus?.leftIcon(R.drawable.wechat_grey)
            }
        }

        // The unionpay label also has a case "3", and its case "2" uses different text from the
        // other two channels.
        when (unionpayStatus) {
            "0" -> {
                tvAliPayStatusBocom?.text = "未开通"
                tvAliPayStatusBocom?.setTextColor(resources.getColor(R.color.trade_fail_txt))
                tvAliPayStatusBocom?.leftIcon(R.drawable.icon_unionpay_normal)
            }
            "1" -> {
                tvAliPayStatusBocom?.text = "已开通"
                tvAliPayStatusBocom?.setTextColor(resources.getColor(R.color.trade_success_txt))
                tvAliPayStatusBocom?.leftIcon(R.drawable.icon_unionpay_check)
            }
            "2" -> {
                tvAliPayStatusBocom?.text = "审核中"
                tvAliPayStatusBocom?.setTextColor(resources.getColor(R.color.trade_fail_txt))
                tvAliPayStatusBocom?.leftIcon(R.drawable.icon_unionpay_normal)
            }
            "3" -> {
                tvAliPayStatusBocom?.text = "未通过"
                tvAliPayStatusBocom?.setTextColor(resources.getColor(R.color.trade_fail_txt))
                tvAliPayStatusBocom?.leftIcon(R.drawable.icon_unionpay_normal)
            }
        }

        // Example: wxStatus "1" with alpStatus "2" gives false, so rlScanPay stays tappable; a
        // null response also gives false.
        isOpen = wxstatus == "1" && alpstatus == "1"

        // Only "0" hides and only "1" shows the authorisation row; any other value keeps its
        // current visibility.
        when (wxstatus) {
            /*当微信不是已开通状态，则不显示微信授权入口*/
            "0" -> {
                rlScanWeChatAuth?.hide()
            }
            "1" -> {
                rlScanWeChatAuth?.show()
                //判断是否返回进件提交成功
                if (isCommitFinish) {
                    //如果已开通微信主扫，则跳入微信授权主页面
                    startActivity<ScanWeChatShopAuthActivity>()
                }
            }
        }


    }

    private fun jumpUpBankChange() {
        // The dialog is created once and reused, while its texts and listener are set again on
        // every call.
        if (dialog == null) {
            dialog = CommonDialog.newInstance()
        }

        dialog?.setCancelText("取消")
        dialog?.setConfirmText("去更换")
        dialog?.setMessage("请先更换为交通银行的入账卡")
        dialog?.setListener(object : CommonDialog.OnClickListener {
            // Confirm opens the account card change screen and closes this one; cancel only
            // dismisses the dialog.
            override fun confirm() {
                startActivity<AccountCardChangeActivity>()
                finish()
            }

            override fun cancel() {
                dialog?.dismiss()
            }
        })
        dialog?.show(supportFragmentManager, "jumpUpBankChange")
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun showToast(msg: String?) {
        // A null message shows nothing.
        msg?.let {
            toast(msg)
        }
    }


    override fun initBundleData() {

    }

    override fun getContentViewId(): Int {
        return R.layout.scan_activity_type_option
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //重新获取商家开通信息
        isCommitFinish = resultCode == Activity.RESULT_OK
        AppConfig.pmmerId?.let {
            presenter?.getShopScanOpenPayStatus(it)
        }
    }

    companion object {
        const val CODE_OPEN_SCAN_PAY = 100
    }

}
