/*
 * Shows the merchant's account page: it fills the nickname, merchant code, version and coupon
 * balance from the shared User and AppConfig values, and sends taps on its rows to other screens
 * or dialogs. On lazy creation it registers with EventBus, binds views, fills data, wires click
 * listeners and then asks whether the insurance row should be shown; the EventBus registration is
 * undone in onDestroyView. Two remote requests, the coupon balance sum and the insurance switch
 * status, each open the shared loading dialog on start and close it on success or error, where any
 * message becomes a toast. Most account rows go through checkStep on the activity, which is handed
 * both the action and a rejection toast. Changing the settlement card goes through a CommonDialog
 * whose text and confirm action depend on User.userStatus.
 */
package com.talnevel.bigpos.ui.main.user

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.EventCode
import com.talnevel.bigpos.constant.H5_BASE_URL_ONE
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.eventbus.CommonEvent
import com.talnevel.bigpos.entity.response.DeductionDetailResponse
import com.talnevel.bigpos.entity.response.DeductionDetailSumResponse
import com.talnevel.bigpos.entity.response.OpenInsuranceResponse
import com.talnevel.bigpos.service.model.ImageModel
import com.talnevel.bigpos.ui.account.auth.ShopAuthActivity
import com.talnevel.bigpos.ui.account.auth.freeze.ReUploadShopInfoActivity
import com.talnevel.bigpos.ui.base.UenBaseFragment
import com.talnevel.bigpos.ui.business.user.password.ChangePasswordActivity
import com.talnevel.bigpos.ui.business.user.share.SCodeShareActivity
import com.talnevel.bigpos.ui.card.AccountCardChangeActivity
import com.talnevel.bigpos.ui.deduction.BranchesListActivity
import com.talnevel.bigpos.ui.deduction.DeductionDetailContract
import com.talnevel.bigpos.ui.deduction.DeductionDetailModel
import com.talnevel.bigpos.ui.mock.MockLocationActivity
import com.talnevel.bigpos.ui.security.InsuranceV2Activity
import com.talnevel.bigpos.ui.web.CommonWebActivity
import com.talnevel.bigpos.util.extension.checkStep
import com.talnevel.bigpos.util.extension.hide
import com.talnevel.bigpos.util.extension.show
import com.talnevel.bigpos.widget.dialog.CommonDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity

import unnamed.CustomerServiceDialog

class UserFragment : UenBaseFragment(), View.OnClickListener, DeductionDetailContract.View {

    private var tvSharePromote: TextView? = null
    private var viewShareLine: View? = null
    private var tvVersionInformation: TextView? = null
    /**
     * Last five tap times on the version row, in uptime milliseconds; created on the first tap and
     * cleared once the hidden screen opens.
     */
    private var mHits: LongArray? = null
    private var tvCustomerServiceHotline: TextView? = null
    private var tvPasswordChange: TextView? = null
    private var tvAccountCardChange: TextView? = null
    private var tvRateQuota: TextView? = null
    private var ivHead: ImageView? = null
    private var dialog: CommonDialog? = null
    private var rlVersion: RelativeLayout? = null
    private var tvMerchantCode: TextView? = null
    private var tvNickname: TextView? = null
    private var llAccountCardChange: LinearLayout? = null
    private var tvLogout: TextView? = null
    /**
     * Built on first use with this fragment passed in, and first used from initView.
     */
    private val deductionModel by lazy {
        DeductionDetailModel(this)
    }
    /**
     * Built on first use with this fragment passed in, and first used from getStatus.
     */
    private val capitalSecurityModel : ImageModel by lazy {
        ImageModel(this)
    }


    companion object {
        const val TAG = "UserFragment"

        @JvmStatic
        fun newInstance(isLazyLoad: Boolean): UserFragment {
            val args = Bundle()
            args.putBoolean("intent_boolean_lazyLoad", isLazyLoad)
            val fragment = UserFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(inflater.inflate(R.layout.fragment_user, null))
        // Paired with unregister in onDestroyView; EventBus refuses a second registration of the
        // same subscriber.
        EventBus.getDefault().register(this)
        // Must run before initData and initListeners, which read the fields it fills; a field left
        // null makes their safe calls do nothing.
        initView()
        initData()
        initListeners()
        // Runs last, so the insurance row keeps its layout state until the status request answers.
        getStatus()
    }

    private fun initView() {
        ivHead = contentView?.find<ImageView>(R.id.ivHead)
        tvNickname = contentView?.find<TextView>(R.id.tvNickname)
        tvMerchantCode = contentView?.find<TextView>(R.id.tvMerchantCode)
        llAccountCardChange = contentView?.find<LinearLayout>(R.id.llAccountCardChange)
        tvRateQuota = contentView?.find<TextView>(R.id.tvRateQuota)
        tvAccountCardChange = contentView?.find<TextView>(R.id.tvAccountCardChange)
        tvPasswordChange = contentView?.find<TextView>(R.id.tvPasswordChange)
        tvSharePromote = contentView?.find<TextView>(R.id.tvSharePromote)
        viewShareLine = contentView?.find<View>(R.id.viewShareLine)
        tvVersionInformation = contentView?.find<TextView>(R.id.tvVersionInformation)
        tvCustomerServiceHotline = contentView?.find<TextView>(R.id.tvCustomerServiceHotline)
        tvLogout = contentView?.find<TextView>(R.id.tvLogout)
        rlVersion = contentView?.find<RelativeLayout>(R.id.rlVersion)

        val versionName = AppConfig.clientVersion
        // For example clientVersion 2.3.1 is shown as v2.3.1.
        tvVersionInformation?.text = "v$versionName"
        // The share row and its divider are hidden here, so its listener set in initListeners
        // cannot fire while they stay gone.
        tvSharePromote?.visibility = View.GONE
        viewShareLine?.visibility = View.GONE

        // Asks for the summed unused coupon amount of the current merchant number and writes it
        // into the balance label.
        deductionModel?.getCouponRestAmtSum(OpenInsuranceResponse(mercNo = AppConfig.mercNo)) {
            start {
                showLoading()
            }
            success {
                closeLoading()
                // The label changes only when sumRestAmt is neither null nor empty, so a blank sum
                // leaves the layout's own text.
                if (it.result?.sumRestAmt != null && it.result?.sumRestAmt.orEmpty() != "") {
                    requireView().findViewById<TextView>(R.id.tvBalance).text =
                        "剩余可用￥ ${it.result?.sumRestAmt}"
                }
            }
            error {
                closeLoading()
                // A null message is dropped by showToast, so such an error only closes the loading
                // dialog.
                showToast(it?.msg)
            }
        }
    }

    private fun initListeners() {
        tvRateQuota?.setOnClickListener(this)
        tvAccountCardChange?.setOnClickListener(this)
        tvPasswordChange?.setOnClickListener(this)
        tvSharePromote?.setOnClickListener(this)
        tvCustomerServiceHotline?.setOnClickListener(this)
        rlVersion?.setOnClickListener(this)
        tvLogout?.setOnClickListener(this)
        // relDiacount and tvInsurance are not kept in fields; onClick looks them up again and gets
        // the same view instances to compare with.
        requireView().findViewById<RelativeLayout>(R.id.relDiacount)?.setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.tvInsurance)?.setOnClickListener(this)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Status "2" and "4" set fixed nickname texts, "3" shows the shop name and id when
        // present, and any other code leaves both labels untouched.
        when (User.userStatus) {
            "2" -> {
                tvNickname?.text = "审核中"
            }
            "3" -> {
                User.shopName?.let {
                    tvNickname?.text = it
                }
                User.shopId?.let {
                    tvMerchantCode?.text = it
                }
            }
            "4" -> {
                tvNickname?.text = "审核失败"
            }
            else -> {
            }
        }
        // Checked after userStatus, so its text overwrites any nickname set above; status "3" with
        // regFlag "1" ends up showing 未绑定入账卡 instead of the shop name.
        when (User.regFlag) {
            "0" -> {
                tvNickname?.text = "未完善商户信息"
            }
            "1" -> {
                tvNickname?.text = "未绑定入账卡"
            }
            else -> {
            }
        }
        // The card-change row is shown when mercType is null, empty or "2", or when it is "1" and
        // actType is "10B"; otherwise the layout's visibility stays.
        if (User.mercType.isNullOrEmpty() || User.mercType == "2") {
            llAccountCardChange?.show()
        }
        if (User.mercType == "1" && AppConfig.actType == "10B") {
            llAccountCardChange?.show()
        }

        //是否显示优惠券
        if (AppConfig.couponStatus == "0") {
            // Only couponStatus "0" hides the coupon row and its divider; any other value, null
            // included, shows them.
            requireView().findViewById<RelativeLayout>(R.id.relDiacount).visibility = View.GONE
            requireView().findViewById<View>(R.id.viewLine).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.relDiacount).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.viewLine).visibility = View.VISIBLE
        }
    }

    override fun onClick(view: View?) {
        // The clicked view is matched by equality against the held fields and freshly looked-up
        // views, top to bottom, and the first match runs.
        when (view) {
            requireView().findViewById<RelativeLayout>(R.id.relDiacount) -> {
                startActivity<BranchesListActivity>()
            }

            tvRateQuota -> {
                activity?.let {
                    // checkStep gets the action first and the rejection toast second; which one
                    // runs is decided inside checkStep.
                    it.checkStep({
                        // The rate page opens only when shopId is set; appKey, accessToken and the
                        // shop id go in the query string, and set, url and title go as extras.
                        User.shopId?.let { shopId ->
                            val urlLoan = "$H5_BASE_URL_ONE/H5/EPOSHTML/rate.html?appKey=" +
                                    "${AppConfig.appKey}&accessToken=${AppConfig.accessToken}&mercNo=" +
                                    shopId
                            startActivity<CommonWebActivity>(
                                "set" to "2",
                                "url" to urlLoan,
                                "title" to "费率及额度"
                            )
                        }
                    }, {
                        Toast.makeText(activity, "商户被驳回", Toast.LENGTH_SHORT).show()
                    })
                }
            }

            tvAccountCardChange -> {
                activity?.let {
                    it.checkStep({
                        checkChangeAccountStatus()
                    }, {
                        Toast.makeText(activity, "商户被驳回", Toast.LENGTH_SHORT).show()
                    })
                }
            }

            tvPasswordChange -> {
                activity?.let {
                    it.checkStep({
                        startActivity<ChangePasswordActivity>()
                    }, {
                        Toast.makeText(activity, "商户被驳回", Toast.LENGTH_SHORT).show()
                    })
                }
            }

            tvSharePromote -> {
                activity?.let {
                    it.checkStep({
                        startActivity<SCodeShareActivity>()
                    }, {
                        Toast.makeText(activity, "商户被驳回", Toast.LENGTH_SHORT).show()
                    })
                }
            }

            tvLogout -> {
                // This fragment's own subscriber ignores the event, so logging out is left to
                // other subscribers of CODE_LOGIN_OUT.
                EventBus.getDefault().post(CommonEvent(EventCode.CODE_LOGIN_OUT))
            }

            tvCustomerServiceHotline -> {
                CustomerServiceDialog.newInstance()
                    .show(activity?.supportFragmentManager, "cd")
            }

            rlVersion -> {
                if (mHits == null) {
                    mHits = LongArray(5)
                }
                // Shifts the stored times left by one, dropping the oldest, then stores the
                // current time in the last slot.
                System.arraycopy(mHits!!, 1, mHits!!, 0, mHits!!.size - 1)
                mHits!![mHits!!.size - 1] = SystemClock.uptimeMillis()
                // Taps at 0, 200, 400, 600 and 900 ms give about 900 ms, so the screen opens; with
                // fewer than five taps the first slot is still 0 and the gap is the whole uptime.
                if (SystemClock.uptimeMillis() - mHits!![0] <= 1000) {
                    // Reset so the next opening needs five fresh taps.
                    mHits = null
                    startActivity<MockLocationActivity>()
                }
            }
            requireView().findViewById<TextView>(R.id.tvInsurance) -> {
                startActivity<InsuranceV2Activity>()
            }
            else -> {

            }
        }
    }

    //是否显示保险服务
    private fun getStatus() {
        // Asks for the insurance switch; onoffStatus "0" hides the insurance row and any other
        // value, a null result included, shows it.
        capitalSecurityModel.userStatus {
            start {
                showLoading()
            }
            success {
                closeLoading()
                //onoffStatus: 0 关闭
                if (it.result?.onoffStatus == "0") {
                    requireView().findViewById<TextView>(R.id.tvInsurance).hide()
                } else {
                    requireView().findViewById<TextView>(R.id.tvInsurance).show()
                }
            }
            error {
                closeLoading()
                showToast(it?.msg)
            }
        }
    }

    /**
     * Kept so this class has a subscriber method, which EventBus requires before it will register
     * the fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CommonEvent) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets a re-created view register again in onCreateViewLazy without a duplicate
        // registration.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Required by DeductionDetailContract.View; the balance on this page comes from the success
     * block in initView.
     */
    override fun getCouponPayDetailsSuccess(response: List<DeductionDetailResponse>?) {

    }

    override fun getCouponPayDetailsSumSuccess(response: DeductionDetailSumResponse?) {
    }

    /**
     * 点击修改账户 检查当前状态并提示
     */
    private fun checkChangeAccountStatus() {
        // A new dialog is built on each tap and replaces the one held in the field, which the
        // listener below dismisses.
        dialog = CommonDialog.newInstance()
        // Status "1" and "4" offer to open or redo shop verification, "2" has only a confirm
        // button, and every other code, "3" included, warns that the card cannot be changed again
        // within 24 hours.
        when {
            User.userStatus == "1" -> {
                dialog?.setCancelText("取消")
                dialog?.setConfirmText("去开通")
                dialog?.setMessage("您还未开通商户，不能修改")
            }
            User.userStatus == "2" -> {
                dialog?.setConfirmText("知道了")
                dialog?.setMessage("您的商户认证正在审核中，暂时不能修改")
            }
            User.userStatus == "4" -> {
                dialog?.setCancelText("取消")
                dialog?.setConfirmText("去开通")
                dialog?.setMessage("很抱歉，您的商户认证审核未通过，请重新提交进行认证")
            }
            else -> {
                dialog?.setCancelText("取消")
                dialog?.setConfirmText("确定")
                dialog?.setMessage("变更成功后，24小时内，不能再次变更结算卡！")
            }
        }
        dialog?.setListener(object : CommonDialog.OnClickListener {
            override fun confirm() {
                // Confirm acts on the same status: "1" opens shop verification, "2" closes the
                // dialog, "3" opens card change, "4" opens re-upload, and any other code does
                // nothing.
                when (User.userStatus) {
                    "1" -> {//未开通
                        activity?.startActivity<ShopAuthActivity>()
                    }
                    "2" -> {//审核中
                        dialog?.dismiss()
                    }
                    "3" -> {//审核通过
                        activity?.startActivity<AccountCardChangeActivity>()
                    }
                    "4" -> {//审核失败
                        activity?.startActivity<ReUploadShopInfoActivity>()
                    }
                }
            }

            override fun cancel() {
                dialog?.dismiss()
            }
        })
        dialog?.show(fragmentManager, "checkChangeAccountStatus")

    }

    /**
     * Used by the start blocks of both requests, and closeLoading by their success and error
     * blocks.
     */
    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    /**
     * A null message is skipped, so errors without text show no toast.
     */
    override fun showToast(message: String?) {
        message?.let {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }


}
