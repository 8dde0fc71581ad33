/*
 * Shows one transaction's details and lets the user follow or unfollow its shop. Intent extras
 * fill flag, type and logNo. initViews reads them to set which rows are visible and to ask the
 * presenter for the details, so initBundleData has to run first. The presenter answers through
 * tradeDetailsSuccess, which fills the views and the follow state. The shop-name click and
 * attentionShopSuccess then share shopIsAttention to keep the follow request and the text colour
 * in step.
 */
package com.talnevel.bigpos.ui.business.trade

import android.os.Build
import android.os.Bundle
import android.view.View

import com.socks.library.KLog
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.H5_BASE_URL_ONE
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.request.TradeDetailAttentionShopRequest
import com.talnevel.bigpos.entity.response.TradeDetailsResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.security.InsuranceDetailsActivity
import com.talnevel.bigpos.ui.web.CommonWebActivity
import com.talnevel.bigpos.util.common.StringUtils
import com.talnevel.bigpos.util.extension.hide
import com.talnevel.bigpos.util.extension.show

import kotlinx.android.synthetic.main.trade_activity_trade_details.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

//交易详情
class TradeDetailsActivity : UenBaseActivity(), TradeDetailsContract.View {
    /**
     * Integer extra that defaults to 0. It goes into the receipt URL as type, to the presenter, to
     * the insurance screen, and as a string into the follow request.
     */
    private var flag: Int = 0
    private var type: String? = null
    private var logNo: String? = null
    private var hasTicket = false
    private var shopIsAttention = false
    /**
     * Filled from the response in tradeDetailsSuccess and not read anywhere else in this class.
     */
    private var date: String = "0"
    private var number: String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        // On API 23 and above this call runs before super.onCreate. The light-style call below
        // runs afterwards on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun getContentViewId() = R.layout.trade_activity_trade_details

    override fun initBundleData() {
        intent?.apply {
            flag = getIntExtra(KEY_TYPE, 0)
            this@TradeDetailsActivity.type = getStringExtra(KEY_TRADE_TYPE) // Intent.type would shadow the field
            logNo = getStringExtra(KEY_NO)
            KLog.d(TAG, "init flag =$flag,logNo = $logNo,type = $type")
        }
    }

    override fun initViews() {
        tvCenter?.text = "交易详情"
        // INVISIBLE keeps the receipt button's layout space. tradeDetailsSuccess shows it only
        // when isSignFlag is "1".
        tvRight?.visibility = View.INVISIBLE
        tvRight?.text = "小票"
        tvRight?.setOnClickListener {
            // logNo is interpolated as it stands, so a missing extra puts the text "null" into
            // serialNo.
            val url = "$H5_BASE_URL_ONE/H5/receipt/index.html?appKey=${AppConfig.appKey}&accessToken=${AppConfig.accessToken}&type=$flag&serialNo=$logNo"
            startActivity<CommonWebActivity>("set" to "2", "url" to url, "title" to "交易小票")
        }

        //不显示交易银行和交易卡
        if (type == "2") {
            rlTradeBank.hide()
            rlTradeBankCard.hide()
        }
        if (type == "1" && User.isShow == "1") {
            llTradeShopName.show()
        }
        val presenter = TradeDetailsPresenter(this, this)
        // Without a logNo extra no request is sent, and the screen keeps its default texts.
        logNo?.let { presenter.tradeDetails(it, flag, type) }
        tvTradeShopName?.setOnClickListener {
            // Sends the operation ("2" unfollow when followed, "1" follow); the local state flips
            // only in attentionShopSuccess, so a failed request leaves the colour unchanged.
            presenter.attentionShop(TradeDetailAttentionShopRequest(User.shopId, logNo, flag.toString(),
                    if (shopIsAttention) "2" else "1"))
        }

        tvCheckInsurance.setOnClickListener {
            startActivity<InsuranceDetailsActivity>(InsuranceDetailsActivity.LOG_FLAG to flag, InsuranceDetailsActivity.LOG_NO to logNo)
        }
    }

    override fun initListeners() {
    }

    override fun tradeDetailsSuccess(data: TradeDetailsResponse?) {
        // Carries the attention state into shopIsAttention.
        var isAttention: Boolean
        data?.apply {
            //终端时间号码
            tvTerminalNo?.text = data.serialNo
            //交易金额
            tvAmount?.text = data.tradeAmount
            //小票交易金额
            tvSmallAmount?.text = "¥ " + data.tradeAmount
            //交易卡线
            tvTradeLineCard?.text = data.issiName
            //交易卡号
            tvTradingCardNumber?.text = data.cardNo
            //交易日期
            tvTransactionDate?.text = data.tradeDate
            //交易时间
            tvTradingHours?.text = data.tradeTime
            //交易流水号
            tvTradeSerialNumber?.text = data.logNo
            //交易类型
            tvTradeType?.text = data.tradeType
            //代金券
            KLog.d(TAG, data.useCouponAmt)
            // Both amount rows start out unchanged and are shown only for a value that is neither
            // null nor empty. Nothing here hides them again.
            if (data.useCouponAmt != "" && data.useCouponAmt != null) {
                relCharge.visibility = View.VISIBLE
                tvCharge?.text = "¥ " + data.useCouponAmt
            }
            if (data.payAmt != "" && data.payAmt != null) {
                relTopup.visibility = View.VISIBLE
                tvTopup?.text = "¥ " + data.payAmt + " "
            }
            //是否有小票标志
            if (data.isSignFlag == "1") {
                hasTicket = true
                tvRight?.visibility = View.VISIBLE
            }
            //商家名称
            tvTradeShopName?.text = data.tmercName
            //是否关注
            if (data.isAttenFlag == "1") {
                tvTradeShopName?.setTextColor(resources.getColor(R.color.colorAccent))
                isAttention = true
            } else {
                tvTradeShopName?.setTextColor(resources.getColor(R.color.common_text_color))
                isAttention = false
            }
            // If data is null the apply block is skipped, and shopIsAttention keeps its previous
            // value.
            shopIsAttention = isAttention
            // replace removes every dot, so a value "12.34" becomes "1234".
            date=data.tradeDate.replace(".","")
            number=data.logNo

            // The branch rows appear only when branchName is not empty. A null termphyNo shows as
            // empty text.
            if(!StringUtils.isEmpty(data.branchName)){
                llTradeBranchName?.show()
                llTradeBranchTerminalNo?.show()
                tvTradeBranchName?.text = data.branchName
                tvTradeBranchTerminalNo?.text = data.termphyNo ?: ""
            }

            // Only "0" hides the insurance button. Any other status, null included, shows it.
            if (data.insuranceStatus == "0") {//未购买
                tvCheckInsurance.visibility = View.GONE
            } else {
                tvCheckInsurance.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The new colour is chosen from the state before the flip: followed goes to the normal colour,
     * unfollowed goes to the accent colour. The response data is ignored.
     */
    override fun attentionShopSuccess(data: Any) {
        if (shopIsAttention) {
            tvTradeShopName?.setTextColor(resources.getColor(R.color.common_text_color))
        } else {
            tvTradeShopName?.setTextColor(resources.getColor(R.color.colorAccent))
        }
        shopIsAttention = !shopIsAttention
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun showToast(msg: String?) {
        // A null message shows no toast.
        msg?.apply { toast(this) }
    }

    companion object {
        /**
         * These extra keys must match the keys callers use to start this screen. KEY_TYPE fills
         * flag, and KEY_TRADE_TYPE fills type.
         */
        const val KEY_TYPE = "type"
        const val KEY_NO = "logNo"
        const val KEY_TRADE_TYPE = "trade_type"
        const val TAG = "TradeDetailsActivity"
    }
}
