/*
 * Shows a merchant's trade screen: today's trade amount, activity status, a voice-broadcast
 * toggle, and two tabs that swap day and history trade lists inside flTrade. In onCreateViewLazy
 * it binds the widgets, adds the tabs, registers on the EventBus and asks a TradePresenter for the
 * amount and, with a shop id, the activity info. Answers come back through the TradeContract.View
 * methods. EventBus messages can overwrite the amount or trigger both queries again, and
 * registration ends in onDestroyViewLazy.
 */
package com.talnevel.bigpos.ui.main.trade

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.EventCode
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.eventbus.CommonEvent
import com.talnevel.bigpos.entity.response.ActivityInfoResponse
import com.talnevel.bigpos.ui.base.UenBaseFragment
import com.talnevel.bigpos.ui.branch.BranchActivityActivity
import com.talnevel.bigpos.ui.business.trade.DayOrHistoryFragment
import com.talnevel.bigpos.util.UenSPHelper
import com.talnevel.bigpos.util.extension.inflate
import com.talnevel.bigpos.util.extension.rightIcon

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class TradeFragment : UenBaseFragment(), TabLayout.OnTabSelectedListener, TradeContract.View, View.OnClickListener {

    private var presenter: TradePresenter? = null
    private lateinit var tvTodayTradeAmount: TextView
    private lateinit var tradeTabLayout: TabLayout
    private lateinit var flTrade: FrameLayout
    /**
     * Holds the fragment currently shown in flTrade, so the next tab switch can hide it first.
     */
    private var selectStatisticsFragment: Fragment? = null
    private lateinit var rlBranchActivity: RelativeLayout
    private var tvUserFullStatus : TextView?=null
    private var tvUserUnFullAmount : TextView?=null
    private var tvPromptInfo1 : TextView?=null
    private var tvPromptInfo2 : TextView?=null
    private var tvPromptInfo3 : TextView?=null
    private lateinit var tvVoiceBroadcast : TextView
    companion object {

        const val TAG = "TradeFragment"

        /**
         * The lazy-load flag goes into the arguments under the key "intent_boolean_lazyLoad", so
         * it must be read with that same key.
         */
        fun newInstance(isLazyLoad: Boolean): TradeFragment = TradeFragment().apply {
            arguments = Bundle().apply {
                putBoolean("intent_boolean_lazyLoad", isLazyLoad)
            }
        }
    }

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        contentView = activity?.inflate(R.layout.fragment_trade)
        // EventBus rejects a second register of the same subscriber, so each onCreateViewLazy must
        // be matched by onDestroyViewLazy, which unregisters.
        EventBus.getDefault().register(this)
        tvTodayTradeAmount = contentView.findViewById(R.id.tvTodayTradeAmount) as TextView
        tradeTabLayout = contentView.findViewById(R.id.tradeTabLayout) as TabLayout
        flTrade = contentView.findViewById(R.id.flTrade) as FrameLayout
        rlBranchActivity = contentView.findViewById(R.id.rlBranchActivity) as RelativeLayout
        tvVoiceBroadcast = contentView.findViewById(R.id.tvVoiceBroadcast) as TextView
        tvVoiceBroadcast.setOnClickListener(this)
        // The icon mirrors the stored voice status: ic_voice_open when on, ic_audio when off;
        // onClick keeps the same pairing.
        if(UenSPHelper.getVoiceStatus(activity)){
            tvVoiceBroadcast.rightIcon(R.mipmap.ic_voice_open)
        }else{
            tvVoiceBroadcast.rightIcon(R.mipmap.ic_audio)
        }
        // The listener is added before the tabs, so adding the first tab as selected fires
        // onTabSelected and shows the day list at once; flTrade must already be bound because
        // changeStatisticsTab compares against it.
        tradeTabLayout.addOnTabSelectedListener(this)
        // Each tab's text is also the tag of its fragment in changeStatisticsTab, so renaming a
        // tab changes which stored fragment is found.
        tradeTabLayout.addTab(tradeTabLayout.newTab().setText("当日交易"), true)
        tradeTabLayout.addTab(tradeTabLayout.newTab().setText("历史交易"))
        tvUserFullStatus = contentView.findViewById(R.id.tvUserFullStatus) as TextView
        tvUserUnFullAmount = contentView.findViewById(R.id.tvUserUnFullAmount) as TextView
        tvPromptInfo1 = contentView.findViewById(R.id.tvPromptInfo1) as TextView
        tvPromptInfo2 = contentView.findViewById(R.id.tvPromptInfo2) as TextView
        tvPromptInfo3 = contentView.findViewById(R.id.tvPromptInfo3) as TextView
        presenter = TradePresenter(this, this)
        // Today's amount is always requested, while the activity info is requested only when a
        // shop id is set.
        presenter?.queryMerchantTodayTradeAmount()
        if (User.shopId != null) {
            presenter?.queryActivityInfo()
        }
        // With odName "uhf" the branch-activity row is hidden, though its click listener is still
        // attached below.
        if (AppConfig.odName=="uhf")
            rlBranchActivity.visibility = View.GONE
        rlBranchActivity.setOnClickListener {
            startActivity<BranchActivityActivity>()
        }

    }

    override fun queryMerchantTodayTradeAmountSuccess(amount: String?) {
        // A null amount is shown as "0.00".
        tvTodayTradeAmount.text = amount ?: "0.00"
    }

    override fun onClick(v: View?) {
        if(v == tvVoiceBroadcast){
            // Each click flips the stored status and swaps the icon, so on becomes off with
            // ic_audio, and off becomes on with ic_voice_open.
            if(UenSPHelper.getVoiceStatus(activity)){
                tvVoiceBroadcast.rightIcon(R.mipmap.ic_audio)
                UenSPHelper.setVoiceStatus(activity,false)
            }else{
                tvVoiceBroadcast.rightIcon(R.mipmap.ic_voice_open)
                UenSPHelper.setVoiceStatus(activity,true)
            }
        }
    }

    override fun queryActivityInfoSuccess(response: ActivityInfoResponse?) {

        response?.let {
            // With hasTerm "1" all five fields are filled, for example "押金：" followed by mercCash.
            // Any other value writes only the first prompt, and the other fields keep their
            // earlier text. A null response changes nothing.
            if(it.hasTerm=="1"){
                tvUserFullStatus?.text = response.cashStatus
                tvUserUnFullAmount?.text = response.notReachAmounts
                tvPromptInfo1?.text = "押金：${response.mercCash}"
                tvPromptInfo2?.text = "天数：${response.reachDays}"
                tvPromptInfo3?.text = "金额：${response.reachAmounts}"
            }else {
                tvPromptInfo1?.text = "未参与活动"
            }
        }

    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab != null) {
            changeStatisticsTab(tab)
        }
    }

    private fun changeStatisticsTab(tab: TabLayout.Tab) {

        val ft = activity?.supportFragmentManager?.beginTransaction()
        selectStatisticsFragment?.run {
            ft?.hide(this)
        }
        var fragment: Fragment?
        fragment = activity?.supportFragmentManager?.findFragmentByTag(tab.text.toString())
        if (fragment != null && fragment.view != null && fragment.view?.parent != flTrade) {
            // A fragment whose view sits in a container from an earlier trade view is replaced.
            ft?.remove(fragment)
            fragment = null
        }
        if (fragment != null) {
            ft?.show(fragment)
        } else {
            // The tab position, 0 for the day tab added first and 1 for history, selects the list
            // that DayOrHistoryFragment builds.
            fragment = DayOrHistoryFragment.newInstance(tab.position)
            ft?.add(R.id.flTrade, fragment, tab.text.toString())
            ft?.show(fragment)
        }
        selectStatisticsFragment = fragment
        // The previous fragment is hidden and the new one shown in one transaction, and commit
        // schedules it rather than running it immediately.
        ft?.commit()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CommonEvent) {
        when (event.code) {
            // Unlike the success callback, this path writes the event's msg directly with no
            // "0.00" fallback.
            EventCode.CODE_REFRESH_TODAY_TRADE_AMOUNT -> tvTodayTradeAmount.text = event.msg
            EventCode.CODE_REFRESH_PUSH_MESSAGE -> {
                // A push refresh re-queries both the amount and the activity info, but only when a
                // shop id is set.
                if (User.shopId != null) {
                    presenter?.queryMerchantTodayTradeAmount()
                    presenter?.queryActivityInfo()
                }
            }
            else -> {
            }
        }
    }

    override fun onDestroyViewLazy() {
        super.onDestroyViewLazy()
        EventBus.getDefault().unregister(this)
    }

    override fun showToast(msg: String?) {
        // A null message shows no toast.
        msg?.run {
            toast(this)
        }
    }

}
