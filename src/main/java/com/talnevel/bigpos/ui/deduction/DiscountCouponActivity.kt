/*
 * Shows one deduction coupon's details from values passed in the launching intent and lets the
 * user claim it. initBundleData copies the intent extras into string fields, then sets texts and
 * visibility from reachStatus and, when reachStatus is "2", from couponStatus. initViews builds
 * the bottom dialog once; a tap on the right icon makes showBottomMenu wire and show it, and a tap
 * on tvReceive sends a claim request whose success switches the screen to the in-use state. The
 * claim request and the dialog actions both read the fields that initBundleData filled.
 */
package com.talnevel.bigpos.ui.deduction

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.socks.library.KLog
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.H5_BASE_URL_ONE
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.request.DiscountGetRequest
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.web.CommonWebActivity
import com.talnevel.bigpos.util.common.Toasts
import com.talnevel.bigpos.util.extension.takeColor

import kotlinx.android.synthetic.main.activity_discount_coupon.*
import org.jetbrains.anko.startActivity

//抵扣券详情

class DiscountCouponActivity : UenBaseActivity(), View.OnClickListener {
    /**
     * Intent extra keys. A caller must put each value under these names, and every one is read
     * back with getStringExtra, so each must be sent as a String.
     */
    companion object {
        const val TAG = "DiscountCouponActivity"

        const val POSITION = "position"
        const val RECORD_ID = "recordId"
        const val BRANCHE_NO = "branchNo"
        const val COUPONSTATUS = "couponStatus"
        const val EXPDATE = "expDate"
        const val EXPIRDDATE = "expirdDate"
        const val TOTAL_AMT = "totalAmt"
        const val REMAINDER_AMOUNT = "remainderAmount"
        const val CREATEDATE = "createDate" //达标时间
        const val ENDDATE = "endDate" //有效截止时间
        const val REACHDAYS = "reachDays" //达标天数
        const val REACHORDERNO = "reachOrderno" //抵扣券编号发券时传给后端
        const val REACHSTATUS = "reachStatus" //达标状态和级别
        const val COUPON_AMOUNT = "couponAmount" //卡券金额
        const val BRANCHE_NAME = "branchName" //门店名称
        const val MERCNAME = "mercName" //商户名称
        const val REACHAMOUNT = "reachAmount" //达标额度
        const val RESTAMT = "restAmt" //抵扣券剩余额度
        const val CMCRENDDATE = "cmcrEndDate" //卡券结束时间
        const val ISBRANCH = "isBranch"

    }

    /**
     * Each of these fields holds the raw string from the launching intent and is null when the
     * extra is missing; inside a string template a null shows as the text "null".
     */
    private var reachAmount: String? = null         //达标金额
    private var totalAmt: String? = null           //达标总额
    /**
     * Built once in initViews and reused every time showBottomMenu runs.
     */
    private var dialogStyle: Dialog? = null

    /**
     * Content view of the bottom dialog; showBottomMenu finds its three TextViews here.
     */
    private var view: View? = null

    private var createDate: String? = null
    private var endDate: String? = null
    private var reachDays: String? = null
    private var reachOrderno: String? = null
    private var couponStatus: String? = null
    private var reachStatus: String? = null
    private var couponAmount: String? = null
    private var branchNo: String? = null
    private var expirdDate: String? = null
    private var cmcrEndDate: String? = null
    private var isBranch: String? = null
    private var expDate: String? = null
    private var recordId: String? = null
    private var position: String? = null
    private var restAmt: String? = null
    private var mercName: String? = null
    private var branchName: String? = null
    private var remainderAmount: String? = null

    /**
     * The model is created on the first claim, with this activity passed to it.
     */
    private val deductionGetModel: IDeductionGetModel by lazy { DeductionGetModel(this) }


    override fun getContentViewId(): Int = R.layout.activity_discount_coupon


    /**
     * The bar colour call runs before super.onCreate and only on API 23 or later; the light-style
     * call runs after super.onCreate on every version.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //沉浸式状态
        if (Build.VERSION.SDK_INT >= 23) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        //设置状态栏颜色
        setSystemBarLightStyle(false)
    }

    /**
     * Fills the fields and then picks the coupon state. For example, reachStatus "2" with
     * couponStatus "1" shows "立即领取" with the claim deadline from expirdDate. A reachStatus outside
     * "1" to "4" leaves the state views as the layout has them.
     */
    override fun initBundleData() {
        val intent = intent
        if (intent != null) {
            branchName = intent.getStringExtra(DiscountCouponActivity.BRANCHE_NAME)
            branchNo = intent.getStringExtra(DiscountCouponActivity.BRANCHE_NO)
            couponAmount = intent.getStringExtra(DiscountCouponActivity.COUPON_AMOUNT)
            reachStatus = intent.getStringExtra(DiscountCouponActivity.REACHSTATUS)
            reachAmount = intent.getStringExtra(DiscountCouponActivity.REACHAMOUNT) //达标额度
            totalAmt = intent.getStringExtra(DiscountCouponActivity.TOTAL_AMT) //达标总额
            recordId = intent.getStringExtra(DiscountCouponActivity.RECORD_ID)
            remainderAmount = intent.getStringExtra(DiscountCouponActivity.REMAINDER_AMOUNT) // 达标差额
            restAmt = intent.getStringExtra(DiscountCouponActivity.RESTAMT)
            expDate = intent.getStringExtra(DiscountCouponActivity.EXPDATE)
            position = intent.getStringExtra(DiscountCouponActivity.POSITION)
            createDate = intent.getStringExtra(DiscountCouponActivity.CREATEDATE)
            endDate = intent.getStringExtra(DiscountCouponActivity.ENDDATE)
            reachDays = intent.getStringExtra(DiscountCouponActivity.REACHDAYS)
            reachOrderno = intent.getStringExtra(DiscountCouponActivity.REACHORDERNO)
            couponStatus = intent.getStringExtra(DiscountCouponActivity.COUPONSTATUS) //卡券状态
            mercName = intent.getStringExtra(DiscountCouponActivity.MERCNAME)
            expirdDate = intent.getStringExtra(DiscountCouponActivity.EXPIRDDATE)
            cmcrEndDate = intent.getStringExtra(DiscountCouponActivity.CMCRENDDATE)//卡券结束时间
            isBranch = intent.getStringExtra(DiscountCouponActivity.ISBRANCH)
            KLog.d(TAG, isBranch)
        }
        //金额
        tvDiscount.text = "¥ $couponAmount"
        // This view gets the bare amount, while the line above adds the ¥ prefix.
        tvDiscountTwo.text = couponAmount
        // 未获得
        if (reachStatus == "1") {
            // Not earned yet: shows the remaining gap from remainderAmount and the deadline from
            // cmcrEndDate.
            tvIsGetDiscount.text = "尚未获得"
            tvDiscountJine.text = "距离可获得抵扣券金额：¥ $remainderAmount"
            tvDiscountDueTo.text = "截止日期：$cmcrEndDate"
            //已获得
        } else if (reachStatus == "2") {
            // This when has no else branch, so an unmatched couponStatus changes none of these
            // views.
            when (couponStatus) {
                "0" -> {
                    // tvReceive keeps its click listener from initListeners, so turning off
                    // clickable and enabled is what blocks a claim here.
                    tvReceive.isClickable = false
                    tvReceive.isEnabled = false
                    tvReceive.visibility = View.VISIBLE
                    tvReceive.text = "已领取，使用中"
                    // 有效截止日期
                    tvDiscountDueTo.text = "有效截止日期：$endDate"
                    // 距离可获得抵扣券金额
                    tvDiscountJine.visibility = View.GONE
                    //方法使用
                    linMethodUse.visibility = View.VISIBLE

                    tvIsGetDiscount.visibility = View.GONE
                }
            //已获取，未领取,可用
                "1" -> {

                    // This is the only couponStatus branch that does not disable tvReceive, so a
                    // tap on it reaches getCountCoupon.
                    tvDiscountJine.visibility = View.GONE
                    //点击领取按钮
                    tvReceive.visibility = View.VISIBLE
                    tvReceive.text = "立即领取"
                    //领取有效截止日期：
                    tvDiscountDueTo.text = "领取截止日期：$expirdDate"
                    tvDiscountJine.visibility = View.GONE
                    //给将方法使用显示出来
                    linMethodUse.visibility = View.VISIBLE
                    tvIsGetDiscount.visibility = View.GONE
                }
                "2" -> {
                    // Claim window has passed. This branch shows expirdDate (the claim deadline),
                    // while "0", "3" and "4" show endDate.
                    tvReceive.isClickable = false
                    tvReceive.isEnabled = false
                    tvReceive.visibility = View.VISIBLE
                    tvReceive.text = "领取已过期"
                    //有效截止日期
                    tvDiscountDueTo.text = "有效截止日期：$expirdDate"
                    // 距离可获得抵扣券金额
                    tvDiscountJine.visibility = View.GONE
                    //方法使用
                    linMethodUse.visibility = View.VISIBLE

                    tvIsGetDiscount.visibility = View.GONE
                }
                "3" -> {
                    // The coupon itself has expired; the button is disabled like the other
                    // non-claimable states.
                    tvReceive.isClickable = false
                    tvReceive.isEnabled = false
                    tvReceive.visibility = View.VISIBLE
                    tvReceive.text = "券已过期"
                    // 有效截止日期
                    tvDiscountDueTo.text = "有效截止日期：$endDate"
                    // 距离可获得抵扣券金额
                    tvDiscountJine.visibility = View.GONE
                    //方法使用
                    linMethodUse.visibility = View.VISIBLE

                    tvIsGetDiscount.visibility = View.GONE
                }
                "4" -> {
                    // The coupon is fully used; the layout matches "3" apart from the button text.
                    tvReceive.isClickable = false
                    tvReceive.isEnabled = false
                    tvReceive.visibility = View.VISIBLE
                    tvReceive.text = "已用完"
                    // 有效截止日期
                    tvDiscountDueTo.text = "有效截止日期：$endDate"
                    // 距离可获得抵扣券金额
                    tvDiscountJine.visibility = View.GONE
                    //方法使用
                    linMethodUse.visibility = View.VISIBLE

                    tvIsGetDiscount.visibility = View.GONE
                }
            }


            //未达标
        } else if (reachStatus == "3") {
            //未领取
            imgNotGet.visibility = View.VISIBLE
            // Not reached: shows imgNotGet and the same gap and deadline texts as reachStatus "1".
            tvIsGetDiscount.text = "很遗憾，未获得此券"
            //距离可获得抵扣券金额：
            tvDiscountJine.text = "距离可获得抵扣券金额：¥ $remainderAmount"
            tvDiscountDueTo.text = "截止日期：$cmcrEndDate"

            //已达标待发放
        } else if (reachStatus == "4") {
            // Reached and waiting to be issued: both texts turn black, and cmcrEndDate is shown as
            // the issue date.
            tvIsGetDiscount.text = "已达标待发放"
            tvIsGetDiscount.setTextColor(takeColor(R.color.black))
            //距离可获得抵扣券金额：
            tvDiscountJine.visibility = View.GONE
            tvDiscountDueTo.text = "发放日期：$cmcrEndDate"
            tvDiscountDueTo.setTextColor(takeColor(R.color.black))
            linMethodUse.visibility = View.VISIBLE
        }

        /**
         * 商户图标的文本
         */
        if (isBranch == "" || isBranch == null) {
            // Only whether isBranch is null or empty matters. If it is, the merchant icon and
            // User.shopName are shown, and the name is left unchanged when shopName is null.
            // Otherwise the branch icon and branchName are shown.
            ivBranchIcon.setImageResource(R.drawable.icon_shop_my)
            //商户名称
            val shopName = User.shopName
            if (shopName != null) {
                tvBranchName?.text = shopName
            }

        } else {
            //门店图标库
            ivBranchIcon.setImageResource(R.drawable.icon_shop_branch)
            //商户名称
            tvBranchName?.text = branchName
        }


    }

    override fun initViews() {
        // Builds the dialog here, once, so that each later showBottomMenu call only sets listeners
        // and window size.
        tvCenter.text = "抵扣券"
        //右边的图标
        ivRight.setImageResource(R.drawable.icon_right)
        dialogStyle = Dialog(this, R.style.DialogTheme)
        // The dialog view is inflated with no parent; its width and height are set on the window
        // in showBottomMenu.
        view = View.inflate(this, R.layout.dialog_discount_coupon, null)
        dialogStyle?.setContentView(view)
    }

    override fun initListeners() {
        // Both listeners point to this activity, so onClick tells the two views apart.
        ivRight.setOnClickListener(this)
        //领取
        tvReceive.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Matches the clicked view against the synthetic view references by equality.
        when (v) {

            ivRight -> {
                //弹框
                showBottomMenu()
            }

            tvReceive -> {
                //领取
                getCountCoupon()
            }


        }
    }


    /**
     * Builds the claim request from AppConfig merchant data and the intent fields. The start,
     * success and error blocks handle the loading dialog and the result, and both outcomes dismiss
     * it.
     */
    private fun getCountCoupon() {
        deductionGetModel.couponReceive(DiscountGetRequest(
                AppConfig.mercNo,
                AppConfig.mercName,
                branchNo,
                branchName,
                couponAmount,
                reachOrderno,
                expirdDate,
                expDate
        )) {

            start {
                showLoadingDialog()
            }
            success {
                dismissLoadingDialog()
                Toasts.showText("领取成功")
                // Takes the new end date from the response; a null result or endDate shows as
                // "null".
                tvDiscountDueTo.text = "有效期截止日期：${it.result?.endDate}"

                // Repeats the couponStatus "0" layout so the screen matches a reopened claimed
                // coupon; the couponStatus field itself stays unchanged.
                tvReceive.isClickable = false
                tvReceive.isEnabled = false
                tvReceive.visibility = View.VISIBLE
                tvReceive.text = "已领取，使用中"
                // 距离可获得抵扣券金额
                tvDiscountJine.visibility = View.GONE
                //方法使用
                linMethodUse.visibility = View.VISIBLE
                tvIsGetDiscount.visibility = View.GONE
                KLog.d(TAG, it.result?.endDate)
            }
            // Shows the error's toString in a short Toast only when the error object is non-null;
            // otherwise only the loading dialog is closed.
            error {
                dismissLoadingDialog()
                if (it != null) {
                    val msg = it.toString()
                    if (msg != null) {
                        Toast.makeText(this@DiscountCouponActivity, msg, Toast.LENGTH_SHORT).show()

                    }
                }
            }
        }
    }

    //底部弹框
    private fun showBottomMenu() {

        // Each lookup throws TypeCastException if the dialog view is null or the id is not in it.
        val tvDetails = view?.findViewById<TextView>(R.id.tvDetails)
                ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
        val tvInstructions = view?.findViewById<TextView>(R.id.tvInstructions)
                ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
        val tvCancel = view?.findViewById<TextView>(R.id.tvCancel)
                ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")

        // Listeners are set again on every show; each one replaces the previous listener on the
        // same view.
        tvDetails.setOnClickListener {
            // position and branchNo go through toString, so a null field is sent as the string
            // "null".
            startActivity<DeductionDetailActivity>("position" to "${position.toString()}", "branchNo" to "${branchNo.toString()}")
            dialogStyle?.dismiss()
        }
        tvInstructions.setOnClickListener {

            //规则说明
            val url = "$H5_BASE_URL_ONE/H5/report/#/rebateExplain?appKey=${AppConfig.appKey}&accessToken=${AppConfig.accessToken}&recordId=$recordId"
            // The "set" extra is passed as the string "2", and the web screen gets its title from
            // the "title" extra.
            startActivity<CommonWebActivity>("set" to "2", "url" to "$url", "title" to "抵扣券说明")
            dialogStyle?.dismiss()
        }

        tvCancel.setOnClickListener {
            dialogStyle?.dismiss()
        }
        // The window is placed at the bottom and sized to full width; the attributes object must
        // be assigned back to the window for the size to apply.
        dialogStyle?.window?.setGravity(Gravity.BOTTOM)  //dialog显示在底部
        val attributes = dialogStyle?.window?.attributes
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT  //宽度
        // Window layout heights are in pixels, so this height does not scale with screen density.
        attributes?.height = 500 //高度
        dialogStyle?.window?.attributes = attributes
        //开启对话框
        dialogStyle?.show()

    }





}
