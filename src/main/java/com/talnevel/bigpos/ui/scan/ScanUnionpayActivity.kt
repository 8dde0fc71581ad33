/*
 * Loads the current merchant's details and a paged list of UnionPay MCC categories through the
 * presenter, shows them, and collects an area, an email and a category before opening
 * ScanUnionPayAddActivity. The presenter answers through getMercInfoSuccess, getUnionpayMccSuccess
 * and getUnionpayMccError. The category list lives in a bottom Dialog that adapterInit builds
 * once. Pull-to-refresh reloads page 0, and load-more asks for the next page based on pageInfo.
 * The chosen Address objects, mccCode and shopInfo are held in fields until the add button sends
 * them as extras. The next screen's result is passed back and this screen then closes.
 */
package com.talnevel.bigpos.ui.scan

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.talnevel.bigpos.R
import com.talnevel.bigpos.adapter.ScanUnionpayAdapter
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.common.CommonPmmerIdRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.common.RequestPage
import com.talnevel.bigpos.entity.common.ResponsePage
import com.talnevel.bigpos.entity.request.UnionpayMercInfoResponse
import com.talnevel.bigpos.entity.response.UnionpayMccResponse
import com.talnevel.bigpos.service.model.AddressUnionpayCountyModel
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.common.StringUtils
import com.talnevel.bigpos.util.extension.hide
import com.talnevel.bigpos.util.extension.isEmail
import com.talnevel.bigpos.util.extension.show
import com.talnevel.bigpos.util.extension.takeText
import com.talnevel.bigpos.widget.dialog.CommonDialog
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.model.IAddressModel
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop

import java.text.SimpleDateFormat
import java.util.Date

import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class ScanUnionpayActivity : UenBaseActivity(), View.OnClickListener, ScanUnionpayContract.View {

    private var start: String? = null
    private var dialog: CommonDialog? = null
    private var provinceId: String? = null
    private var provinceName: String? = null
    private var cityId: String? = null
    private var cityName: String? = null
    private var countyId: String? = null
    private var countyName: String? = null
    private var oldCityId: String? = null
    private var oldCityName: String? = null
    private var presenter: ScanUnionpayContract.Presenter? = null
    private var addressModel: IAddressModel? = null
    private var province: Address? = null
    private var city: Address? = null
    private var county: Address? = null
    private var town: Address? = null
    /**
     * Set only when a category row is tapped, and sent as the "yinLianCategoryId" extra; stays
     * null until then.
     */
    private var mccCode: String? = null
    /**
     * Bottom sheet holding the MCC list. It is created once in adapterInit, shown by
     * showBottomMenu and dismissed when a row is picked.
     */
    private var dialogStyle: Dialog? = null
    private var adapter: ScanUnionpayAdapter? = null
    //选择列表
    private var rvChooseStyle: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var view: View? = null
    /**
     * Paging data from the last successful MCC response. While it is null, load-more just stops
     * its indicator.
     */
    private var pageInfo: ResponsePage? = null
    //商户信息
    private var shopInfo: UnionpayMercInfoResponse? = null

    override fun getContentViewId(): Int = R.layout.activity_scan_unionpay

    override fun initBundleData() {
    }

    /**
     * On API 23 and up the bar colour call runs before super.onCreate; the light style is turned
     * off after it on every API level.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    /**
     * adapterInit must run first, because the MCC callbacks use adapter and refreshLayout. The
     * presenter must exist before request, since request calls it with ?. and would otherwise do
     * nothing.
     */
    override fun initViews() {
        adapterInit()
        presenter = ScanUnionpayPresenter(this, this)
        presenter?.getMercInfo(CommonPmmerIdRequest(AppConfig.pmmerId))
        request(START_PAGE)
    }

    override fun initListeners() {
        findViewById<Button>(R.id.btnShopInfoAdd).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlScanShopArea).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.relScanShopType).setOnClickListener(this)
    }

    /**
     * The view is inflated without a parent and placed in the dialog. The casts throw if
     * layout_scan_mcc lacks rvTeams or refreshLayout.
     */
    private fun adapterInit() {
        dialogStyle = Dialog(this@ScanUnionpayActivity, R.style.DialogTheme)
        view = View.inflate(this@ScanUnionpayActivity, R.layout.layout_scan_mcc, null)
        dialogStyle?.setContentView(view)
        rvChooseStyle = view?.findViewById<View>(R.id.rvTeams) as RecyclerView
        refreshLayout = view?.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        adapter = ScanUnionpayAdapter(arrayListOf())

        val layoutManager = LinearLayoutManager(this@ScanUnionpayActivity)
        rvChooseStyle?.layoutManager = layoutManager

        rvChooseStyle?.adapter = adapter

        // 下拉刷新
        refreshLayout?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            request(START_PAGE)
        }

        // 上拉加载更多
        refreshLayout?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadmoreListener {
            if (null == pageInfo) {
                refreshLayout!!.finishLoadmore()
            } else {
                // Pages count from zero. With totalPages 3 and pageNumber 1, 3 > 2, so page 2 is
                // requested. At pageNumber 2, 3 > 3 is false, so loading stops.
                if (pageInfo?.totalPages!! > (1 + pageInfo?.pageNumber!!)) {
                    request(pageInfo?.pageNumber!! + 1)
                } else {
                    refreshLayout!!.finishLoadmore()
                }
            }
        }
    }

    /**
     * Every request uses the fixed PAGE_SIZE of 20; only the page index changes.
     */
    private fun request(page: Int) {
        presenter?.getUnionpayMcc(RequestPage(page, PAGE_SIZE))
    }

    override fun getMercInfoSuccess(response: UnionpayMercInfoResponse?) {
        shopInfo = response
        // Types "0" and "1" show the licence-number and operation-period rows. Type "2" also hides
        // the end-time row. Any other value, or a null response, leaves the layout's default
        // visibility.
        when (response?.mercType) {
            "0" -> {
                findViewById<RelativeLayout>(R.id.relLicenseNo).show()
                findViewById<RelativeLayout>(R.id.relPeriodOperation).show()
            }
            "1" -> {
                findViewById<RelativeLayout>(R.id.relLicenseNo).show()
                findViewById<RelativeLayout>(R.id.relPeriodOperation).show()
            }
            "2" -> {
                findViewById<RelativeLayout>(R.id.relLicenseNo).hide()
                findViewById<RelativeLayout>(R.id.relPeriodOperation).hide()
                findViewById<RelativeLayout>(R.id.linTimeEnd).hide()
            }
        }

        // With a null response every field is set to null text, so each shows empty.
        findViewById<TextView>(R.id.tvScanShopName)?.text = response?.mercName
        findViewById<TextView>(R.id.tvScanShopType)?.text = User.formatMerType(response?.mercType)
        findViewById<TextView>(R.id.tvScanShopTel)?.text = response?.mercTel
        findViewById<EditText>(R.id.tvScanShopEmail)?.setText(response?.lpEmail)
        findViewById<TextView>(R.id.tvScanUnionLicenseName)?.text = response?.busLicNo
        findViewById<TextView>(R.id.etScanShopAddress)?.text = response?.owAddress
        findViewById<TextView>(R.id.tvScanUnionPeriodOperation)?.text = response?.busEffeDateEnd
    }


    /**
     * Views are matched by reference against the ids registered in initListeners.
     */
    override fun onClick(p0: View?) {
        when (p0) {
        //商户所在地区
            findViewById<RelativeLayout>(R.id.rlScanShopArea) -> showSelectManageAddressDialog()
        //商户经营类型
            findViewById<RelativeLayout>(R.id.relScanShopType) -> showBottomMenu()
        //添加商户
            findViewById<Button>(R.id.btnShopInfoAdd) -> {
                // Checks run in order: area text, non-empty email, email format, category text.
                // The first failure shows a toast and stops. On success the province, city and
                // county names and codes, the trimmed email and mccCode go out as extras, with
                // RC_GET_BRANCH as the request code.
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.tvScanShopArea)?.takeText())) {
                    showToast("请选择商户所在地区")
                } else if (StringUtils.isEmpty(findViewById<EditText>(R.id.tvScanShopEmail)?.text?.trim()?.toString()))
                    showToast("请输入邮箱")
                else if (!isEmail(findViewById<EditText>(R.id.tvScanShopEmail).text.trim().toString()))
                    showToast("请填写正确的邮箱")
                else if (StringUtils.isEmpty(findViewById<TextView>(R.id.tvScanUnionType)?.takeText()))
                    showToast("请选择行业类型")
                else
                    startActivityForResult<ScanUnionPayAddActivity>(RC_GET_BRANCH,
                            "shopInfo" to shopInfo,
                            "provinceName" to province?.name,
                            "provinceCode" to province?.code,
                            "cityName" to city?.name,
                            "cityCode" to city?.code,
                            "countyName" to county?.name,
                            "countyCode" to county?.code,
                            "email" to findViewById<EditText>(R.id.tvScanShopEmail)?.text?.trim()?.toString(),
                            "yinLianCategoryId" to mccCode)
            }
        }
    }

    /**
     * Whichever indicator is active is stopped before the data is applied, so it stops even when
     * the response is null.
     */
    override fun getUnionpayMccSuccess(response: CommonResponse<List<UnionpayMccResponse>>?, page: Int) {
        refreshLayout?.let {
            if (it.isRefreshing) {
                it.finishRefresh()
            } else {
                it.finishLoadmore()
            }
        }

        // A null response leaves pageInfo and the list unchanged.
        if (null != response) {
            pageInfo = response.page
            // Page 0 replaces the list and later pages append to it. The cast throws if result is
            // not an ArrayList, including when it is null.
            if (page == START_PAGE) {
                adapter?.setNewData(response.result)
            } else {
                adapter?.addData(response.result as ArrayList<UnionpayMccResponse>)
            }
        }
        // The listener is set again on every success, replacing the old one. Before the first
        // success, tapping a row does nothing.
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // 取列表中已加载的全部数据，而不是最近一页
                val item = adapter?.getItem(position) as? UnionpayMccResponse
                mccCode = item?.mccCode
                // The category name shown here is what the add button checks for emptiness.
                findViewById<TextView>(R.id.tvScanUnionType)!!.text = item?.mccName
                dialogStyle?.dismiss()
            }
        })

    }

    /**
     * Only the indicators stop. pageInfo is unchanged, so the next load-more asks for the same
     * next page again.
     */
    override fun getUnionpayMccError() {
        refreshLayout?.let {
            if (it.isRefreshing) {
                it.finishRefresh()
            } else {
                it.finishLoadmore()
            }
        }
    }

    companion object {

        const val PAGE_SIZE = 20
        const val START_PAGE = 0
        const val TAG = "ScanUnionpayActivity"
        /**
         * Request code for ScanUnionPayAddActivity, checked in onActivityResult.
         */
        const val RC_GET_BRANCH = 100

    }

    /**
     * One CommonDialog is reused across calls. Confirming writes "9999-12-31" as the licence end
     * date. Cancelling opens the date picker instead.
     */
    private fun showDialog() {
        if (dialog == null) {
            dialog = CommonDialog.newInstance()
        }
        dialog?.setCancelText("取消")
        dialog?.setConfirmText("确认")
        dialog?.setMessage("是否为长期的营业执照")
        dialog?.setListener(object : CommonDialog.OnClickListener {
            override fun cancel() {
                dialog?.dismiss()
                dateDialogStart()
            }

            override fun confirm() {
                findViewById<TextView>(R.id.etAuthShopComLicenseDteend)!!.text = "9999-12-31"
                dialog?.dismiss()
            }
        })
        dialog?.show(supportFragmentManager, TAG)
    }

    /**
     * The picker shows only year, month and day and writes yyyy-MM-dd. The target field is the
     * operation period when start is "1", and the licence end date otherwise.
     */
    private fun dateDialogStart() {
        val pvTime = TimePickerView.Builder(this@ScanUnionpayActivity, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, pv: View?) {//选中事件回调
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                if ("1" == start) findViewById<TextView>(R.id.tvScanUnionPeriodOperation)!!.text = sdf.format(date)
                else findViewById<TextView>(R.id.etAuthShopComLicenseDteend)!!.text = sdf.format(date)
            }
        })
                . setType(booleanArrayOf(true, true, true, false, false, false))// 只显示年月日
                . setCancelText("取消")//取消按钮文字
                . setSubmitText("确认")//确认按钮文字
                . setOutSideCancelable(true)// 点击屏幕，点在控件外部范围时，是否取消显示
                . isCenterLabel(false)
                . build()
        pvTime.show()
    }

    /**
     * A new popup is made on each open, but the address model is created once and reused. The
     * popup is preset with the last chosen province, city and county.
     */
    private fun showSelectManageAddressDialog() {
        val dialog = SelectAddressPop()
        if (addressModel == null) {
            addressModel = AddressUnionpayCountyModel(this@ScanUnionpayActivity)
        }
        dialog.setAddressModel(addressModel)

        dialog.setAddress(province, city, county)
        dialog.show(supportFragmentManager, "address")
        dialog.setListener(object : SelectAddressPop.OnAddressSelectSuccessListener {

            override fun onSelected(provinceEntity: Address?, cityEntity: Address?, countyEntity: Address?, entityTown: Address?) {
                province = provinceEntity
                city = cityEntity
                county = countyEntity
                town = entityTown

                // Names are joined with no separator, and Kotlin turns a null name into the text
                // "null". For example, provinces "A" and city "B" with no county give "AB". If
                // town is set, all four parts are joined, even when county is null.
                val addressStr: String = if (town == null) {
                    if (county==null)
                        province?.name + city?.name
                    else
                        province?.name + city?.name + county?.name
                } else {
                    province?.name + city?.name + county?.name + town?.name
                }

                // This text is what the add button checks for a chosen area.
                findViewById<TextView>(R.id.tvScanShopArea)?.text = addressStr
                provinceId = province?.code
                provinceName = province?.name
                cityId = if (city?.code==oldCityName) oldCityId else city?.code
                cityName = city?.name
                countyId = countyEntity?.code
                countyName = countyEntity?.name
            }

        })
    }

    /**
     * The window is sized to full width and 1200 pixels high at the bottom before each show.
     */
    private fun showBottomMenu() {
        dialogStyle?.window?.setGravity(Gravity.BOTTOM)  //此处可以设置dialog显示的位置
        val p = dialogStyle?.window?.attributes  //获取对话框当前的参数值
        p?.width = WindowManager.LayoutParams.MATCH_PARENT   //宽度设置为全屏
        p?.height = 1200    //高度设置为1200像素
        dialogStyle?.window?.attributes = p     //设置生效
        dialogStyle?.show()
    }

    /*** 显示加载 */
    override fun showLoading() {
        showLoadingDialog()
    }

    /** 关闭加载 **/
    override fun closeLoading() {
        dismissLoadingDialog()
    }

    /**
     * Both OK and CANCELED from RC_GET_BRANCH are passed back to this screen's caller, and this
     * screen finishes. Backing out of the next screen therefore closes this one too. Other results
     * leave it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == RC_GET_BRANCH && resultCode == Activity.RESULT_OK -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
            requestCode == RC_GET_BRANCH && resultCode == Activity.RESULT_CANCELED -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun scanpayReportSuccess() {

    }

    /**
     * A null message is ignored, so no toast appears.
     */
    override fun showToast(msg: String?) {
        msg?.let {
            toast(it)
        }
    }
}
