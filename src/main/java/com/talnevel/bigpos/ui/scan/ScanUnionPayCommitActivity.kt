/*
 * Final step of opening UnionPay scan payments. It shows the merchant name and prefilled business
 * address from the UnionpayMercInfoResponse passed in, collects a short name and an address, and
 * submits a report through the presenter. The region names and codes, the email and the category
 * id are not entered here; they are read from the starting intent's extras under the
 * ScanUnionPayAddActivity keys. The presenter reports back through the View methods, and of the
 * results only scanpayReportSuccess does anything here.
 */
package com.talnevel.bigpos.ui.scan

import android.app.Activity
import android.os.Build
import android.os.Bundle
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.ScanpayReportRequest
import com.talnevel.bigpos.entity.request.UnionpayMercInfoResponse
import com.talnevel.bigpos.entity.response.UnionpayMccResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.extension.takeText
import kotlinx.android.synthetic.main.activity_scan_union_commit.*
import org.jetbrains.anko.toast

/**
 * Describe: 开通银联 - 提交（商户简称、经营地址），提交成功返回 RESULT_OK
 */
class ScanUnionPayCommitActivity : UenBaseActivity(), ScanUnionpayContract.View {

    /**
     * Created in initViews and null before that, so a commit before then sends no request.
     */
    private var presenter: ScanUnionpayContract.Presenter? = null
    /**
     * Read from the SHOP_INFO extra. If the extra is absent, the name label stays blank and the
     * address field starts empty.
     */
    private var shopInfo: UnionpayMercInfoResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Bar colouring is set before super.onCreate and only on Android M (API 23) and newer. The
        // light-style call after super runs on every level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun getContentViewId(): Int = R.layout.activity_scan_union_commit

    override fun initBundleData() {
        shopInfo = intent?.getParcelableExtra(ScanUnionPayAddActivity.SHOP_INFO)
    }

    override fun initViews() {
        tvCenter?.text = "开通银联"
        tvScanUnionShopName?.text = shopInfo?.mercName
        etScanUnionBusAddress?.setText(shopInfo?.busAddress)
        presenter = ScanUnionpayPresenter(this, this)
    }

    override fun initListeners() {
        btnScanUnionCommit?.setOnClickListener { commit() }
    }

    private fun commit() {
        val shortName = etScanUnionShortName.takeText()
        val busAddress = etScanUnionBusAddress.takeText()
        // Checks run in order: an empty short name is reported first, then an empty address. The
        // request is sent only when both are non-empty.
        when {
            shortName.isEmpty() -> showToast("请输入商户简称")
            busAddress.isEmpty() -> showToast("请输入经营地址")
            else -> intent.run {
                presenter?.scanpayReport(ScanpayReportRequest(AppConfig.pmmerId,
                        getStringExtra(ScanUnionPayAddActivity.PROVINCE_NAME),
                        getStringExtra(ScanUnionPayAddActivity.PROVINCE_CODE),
                        getStringExtra(ScanUnionPayAddActivity.CITY_NAME),
                        getStringExtra(ScanUnionPayAddActivity.CITY_CODE),
                        getStringExtra(ScanUnionPayAddActivity.COUNTY_NAME),
                        getStringExtra(ScanUnionPayAddActivity.COUNTY_CODE),
                        getStringExtra(ScanUnionPayAddActivity.EMAIL),
                        getStringExtra(ScanUnionPayAddActivity.CATEGORY_ID),
                        shortName, busAddress))
            }
        }
    }

    /**
     * RESULT_OK tells the screen that started this one for a result that the report went through,
     * and finish returns to it.
     */
    override fun scanpayReportSuccess() {
        showToast("提交成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getMercInfoSuccess(response: UnionpayMercInfoResponse?) {
    }

    override fun getUnionpayMccError() {
    }

    override fun getUnionpayMccSuccess(response: CommonResponse<List<UnionpayMccResponse>>?, pageNumber: Int) {
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    /**
     * Null messages are dropped instead of being shown as an empty toast.
     */
    override fun showToast(msg: String?) {
        msg?.let { toast(it) }
    }
}
