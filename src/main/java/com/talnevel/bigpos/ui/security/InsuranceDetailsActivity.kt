/*
 * Shows the details of one insured transaction record. initBundleData reads a flag and a record
 * number from the launching intent. Through a newly made presenter, it then asks for either the
 * current-day or the history details. The presenter answers through getSelectDayDetailsReturn or
 * getselectHistoryReturn, and both fill the same TextViews via setData. A tap on the claims link
 * opens a web page in CommonWebActivity.
 */
package com.talnevel.bigpos.ui.security

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.H5_BASE_URL_ONE
import com.talnevel.bigpos.entity.response.InsuranceDetailsResponse
import com.talnevel.bigpos.entity.response.SelectOneDayResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.web.CommonWebActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import unnamed.InsuranceDetailsContract

class InsuranceDetailsActivity : UenBaseActivity(), View.OnClickListener, InsuranceDetailsContract.View {

    /**
     * Chooses the query in initBundleData. 0 is the default when the extra or the intent is
     * absent, and it selects the current-day details; any other value, such as 1, selects history.
     */
    private var flag = 0

    /**
     * Record number from the LOG_NO extra; it may be null and is passed on unchanged in the
     * request body.
     */
    private var logNo: String? = null

    private var presenter: InsuranceDetailsContract.Presenter? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        // On API 23 and above the system bar colour is set before the base onCreate runs; the
        // light style is set after it on every version.
        if (Build.VERSION.SDK_INT >= 23) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun getContentViewId() = R.layout.activity_insurance_details

    override fun initViews() {
        val tvCenter = findViewById<TextView>(R.id.tvCenter)
        tvCenter.text = "保单详情"
        val tvClaimsThat = findViewById<TextView>(R.id.tvClaimsThat)
        tvClaimsThat.setOnClickListener(this)
    }

    override fun initListeners() {

    }

    override fun initBundleData() {
        val intent = intent
        if (intent != null) {
            flag = intent.getIntExtra(LOG_FLAG, 0)
            logNo = intent.getStringExtra(LOG_NO)
        }
        if (flag == 0) {
            selectOneDay()
        } else {
            selectHistory()
        }
    }

    /**
     * 当日单详情信息接口
     */
    private fun selectOneDay() {
        presenter = InsuranceDetailsPresenter(this, this)
        presenter?.getSelectDayDetails(SelectOneDayResponse(logNo))
    }

    /**
     * 历史单详情信息接口
     */
    private fun selectHistory() {
        presenter = InsuranceDetailsPresenter(this, this)
        presenter?.getselectHistory(SelectOneDayResponse(logNo))
    }

    override fun onClick(v: View?) {
        // The clicked view is matched by comparing it to the view looked up by id, so only the
        // claims link opens the web page.
        when (v) {
            findViewById<TextView>(R.id.tvClaimsThat) -> startActivity<CommonWebActivity>("set" to "2", "url" to H5_BASE_URL_ONE + "/H5/agreement/1.html", "title" to "理赔说明")
        }
    }

    /**
     * Amounts get a currency prefix and repayDay gets a day suffix. Both tradTime and appTime show
     * insurancePaytime.
     */
    private fun setData(s: InsuranceDetailsResponse) {
        val tradAmount = findViewById<TextView>(R.id.tradAmount)
        tradAmount.text = "￥ " + s.tradeAmount
        val tradTime = findViewById<TextView>(R.id.tradTime)
        tradTime.text = s.insurancePaytime
        val plyno = findViewById<TextView>(R.id.plyno)
        plyno.text = s.insuranceNo
        val prm = findViewById<TextView>(R.id.prm)
        prm.text = "￥ " + s.insuranceFee
        val appTime = findViewById<TextView>(R.id.appTime)
        appTime.text = s.insurancePaytime
        val insBeginTime = findViewById<TextView>(R.id.insBeginTime)
        insBeginTime.text = s.insuranceStarttime
        val insEndTime = findViewById<TextView>(R.id.insEndTime)
        insEndTime.text = s.insuranceEndtime
        val insDayNum = findViewById<TextView>(R.id.insDayNum)
        insDayNum.text = s.repayDay + "天"
        val comPensateAmount = findViewById<TextView>(R.id.comPensateAmount)
        comPensateAmount.text = "￥ " + s.insurancePaid

    }

    /**
     * A null reply returns early and leaves the screen unchanged.
     */
    override fun getSelectDayDetailsReturn(response: InsuranceDetailsResponse?) {
        if (response == null) {
            return
        }
        setData(response)
    }

    override fun getselectHistoryReturn(response: InsuranceDetailsResponse?) {
        if (response == null) {
            return
        }
        setData(response)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun showToast(msg: String?) {
        if (msg != null) {
            toast(msg)
        }
    }

    companion object {
        const val TAG = "InsuranceDetailsActivity"
        /**
         * LOG_FLAG and LOG_NO are the intent extra keys that initBundleData reads, so a screen
         * launching this one must use them.
         */
        const val LOG_FLAG = "trade_flag"
        const val LOG_NO = "trade_no"
    }

}
