/*
 * Lists merchant numbers near the shop's location so the user can follow one, and lets them
 * collect or uncollect any row. initViews creates the presenter and adapter, registers for
 * location updates and asks for location permission. A located or picked region, or a search,
 * leads to queryMerchant, and the presenter answers through the View callbacks, which rewrite row
 * flags and the followed-number header. Each row's operateType moves between four states through
 * the callbacks: NONE for neither, "1" for collected only, "2" for followed only and "3" for both.
 * mPosition, currentPage and attentionShopNoResponse are shared between click handlers and those
 * callbacks.
 */
package com.talnevel.bigpos.ui.merchant

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.talnevel.bigpos.R
import com.talnevel.bigpos.adapter.MerchantNoListAdapter
import com.talnevel.bigpos.constant.NONE
import com.talnevel.bigpos.constant.PayType
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.JoinCollectAttention
import com.talnevel.bigpos.entity.request.JoinCollectAttentionInfo
import com.talnevel.bigpos.entity.request.MerchantQuery
import com.talnevel.bigpos.entity.response.AttentionShopNoResponse
import com.talnevel.bigpos.entity.response.MerchantList
import com.talnevel.bigpos.entity.response.MerchantNoInfo
import com.talnevel.bigpos.service.model.AddressSelectModel
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.extension.drawable
import com.talnevel.bigpos.util.extension.hide
import com.talnevel.bigpos.util.extension.setDrawableEnd
import com.talnevel.bigpos.util.extension.show
import com.talnevel.loclib.LocationManager
import com.talnevel.loclib.LocationPlatform
import com.talnevel.loclib.ULocationResult
import com.talnevel.loclib.ULocationResultListener
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop

import java.util.ArrayList
import java.util.Collections

import kotlinx.android.synthetic.main.merchant_activity_choose_no.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates getLocationInfoWithPermissionCheck and the two-argument
 * onRequestPermissionsResult used below from the annotated methods of this class.
 */
@RuntimePermissions
class ChooseMerchantNoActivity : UenBaseActivity(),
    ChooseMerchantNoContract.View, ULocationResultListener,
    View.OnClickListener {
    companion object {
        const val OPERATE_TYPE_ATTENTION = "0" //关注
        const val OPERATE_TYPE_ATTENTION_CANCEL = "1" //取消
        /**
         * Sent as the first MerchantQuery argument in queryMerchant.
         */
        const val PAGE_SIZE = 10
        const val START_PAGE = 1
        /**
         * Request code for CollectionActivity; onActivityResult reloads only when it comes back
         * with this code and RESULT_OK.
         */
        const val CODE_COLLECTION = 100
        /**
         * Sentinel compared with currentPage in the load-more listener; when equal, loading stops
         * without a query.
         */
        const val FINISHLOAD = -1
        const val TAG = "ChooseMerchantNoActivity"
        /**
         * Intent extra key; its value is compared with PayType.QUICK_PASS to build the boolean in
         * each MerchantQuery.
         */
        const val PAY_TYPE = "payType"
    }

    /**
     * Name filter reused by every queryMerchant call, including location, region and collection
     * reloads, so a search stays applied until cleared.
     */
    private var shopName = ""
    private var payType: String? = null
    private lateinit var adapter: MerchantNoListAdapter
    /**
     * Number currently followed, as last passed to queryAttentionShopNoSuccess; the tvAttention
     * click unfollows it and does nothing while it is null.
     */
    private var attentionShopNoResponse: AttentionShopNoResponse? = null
    private val merchantNoList = ArrayList<MerchantNoInfo>()
    private lateinit var presenter: ChooseMerchantNoContract.Presenter
    /**
     * Region filter; only the names reach the query, and county is dropped when its code is "-1".
     */
    private var province: Address? = null
    private var city: Address? = null
    private var county: Address? = null

    /**
     * Row last tapped for follow or unfollow; changeAttentionSuccess builds the header from it,
     * and it stays -1 until a row is tapped.
     */
    private var mPosition = -1
    private var currentPage = 1//当前加载页数
    private var startPage = 1//拉取数据起始页数


    override fun onCreate(savedInstanceState: Bundle?) {
        // Status bar colour is set only on API 23 and above, and before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏底色颜色
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        //设置沉浸及状态栏文字颜色
        setSystemBarLightStyle(false)
    }

    //获取传递的参数
    override fun initBundleData() {
        // Null when the extra is absent, in which case every query sends false for quick pass.
        payType = intent.getStringExtra(PAY_TYPE)
    }


    //初始化view
    override fun initViews() {
        tvCenter?.text = "收单管理"
        tvRight.text = "收藏"
        tvRight.setDrawableEnd(drawable(R.drawable.ic_star_white_stroke))
        presenter = ChooseMerchantNoPresenter(this, this)
        initAdapter()
        // Registered before location starts so the result reaches onSuccess/onError; onDestroy
        // removes it.
        LocationManager.getInstance().addLocationListener(this)
        getLocationInfoWithPermissionCheck()
    }

    private fun initAdapter() {
        adapter = MerchantNoListAdapter(merchantNoList)
        // The empty layout is shown while the list holds no rows, for example after the
        // setNewData(ArrayList()) calls that precede reloads.
        adapter.setEmptyView(R.layout.common_view_empty, rcvMerchants?.parent as ViewGroup?)
        rcvMerchants.layoutManager = LinearLayoutManager(this)
        rcvMerchants.adapter = adapter
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(drawable(R.drawable.line))
        rcvMerchants.addItemDecoration(itemDecoration)
    }

    //初始化监听
    override fun initListeners() {
        tvLocation.setOnClickListener(this)
        tvSwitchLocation.setOnClickListener(this)
        tvSearch?.setOnClickListener(this)
        ivClear?.setOnClickListener(this)
        tvRight?.setOnClickListener(this)
        tvChangeRandom?.setOnClickListener(this)
        tvAttention?.setOnClickListener(this)
        // Row child clicks: follow/unfollow on the name or follow button, collect/uncollect on the
        // star; the row index is passed on so the success callback can update that row.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvFollow, R.id.tvMerchantNoName -> {
                    // Cast to nullable, so a non-MerchantNoInfo item gives null fields in the
                    // request rather than a crash.
                    val item = adapter?.data?.get(position) as MerchantNoInfo?
                    mPosition = position
                    // "2"/"3": already followed, so the request cancels it
                    val operateType =
                            if (item?.operateType == "2" || item?.operateType == "3") {
                                OPERATE_TYPE_ATTENTION_CANCEL
                            } else {
                                OPERATE_TYPE_ATTENTION
                            }
                    presenter.changeAttention(
                            JoinCollectAttention(
                                    shopId = User.shopId,
                                    operateType = operateType,
                                    joinCollectAttentionInfo = JoinCollectAttentionInfo(
                                            shopnoId = item?.shopnoId,
                                            shopnoName = item?.shopnoName,
                                            convenienceFlg = item?.convenienceFlg
                                    )
                            )
                            , position
                    )
                }
                // Star toggles collection: "1" or "3" means already collected, so it is cancelled;
                // otherwise it is added, both with request operateType "1".
                R.id.tvStar -> {
                    val item = adapter?.data?.get(position) as MerchantNoInfo?
                    if (item?.operateType == "1" || item?.operateType == "3") {
                        presenter.cancelCollectionAttention(
                                JoinCollectAttention(
                                        shopId = User.shopId,
                                        operateType = "1",
                                        joinCollectAttentionInfo = JoinCollectAttentionInfo(
                                                shopnoId = item.shopnoId,
                                                shopnoName = item.shopnoName,
                                                convenienceFlg = item.convenienceFlg
                                        )
                                )
                                , position)
                    } else {
                        presenter.joinCollectAttention(
                                JoinCollectAttention(
                                        shopId = User.shopId,
                                        operateType = "1",
                                        joinCollectAttentionInfo = JoinCollectAttentionInfo(
                                                shopnoId = item?.shopnoId,
                                                shopnoName = item?.shopnoName,
                                                convenienceFlg = item?.convenienceFlg
                                        )
                                ), position)
                    }
                }
            }
        }
        // Pull-to-refresh resets startPage so merchantQueryError can tell a failed refresh from a
        // failed load-more.
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                startPage = START_PAGE
                queryMerchant(shopName, startPage)
            }
        })
        refreshLayout?.setOnLoadmoreListener(object : OnLoadmoreListener{
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                if (currentPage == FINISHLOAD){
                    refreshLayout.finishLoadmore()
                }else{
                    queryMerchant(shopName, currentPage+1)
                }
            }
        })
        // Both refresh and load-more gestures are switched off here, so these two listeners fire
        // only if they are enabled again.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadmore(false)

    }

    override fun onResume() {
        super.onResume()
        // Re-reads the followed number every time the screen resumes; skipped while User.shopId is
        // null.
        User.shopId?.let { presenter.queryAttentionShopNo(it) }
    }

    override fun onClick(v: View?) {
        when (v) {
            tvRight -> {
                startActivityForResult<CollectionActivity>(
                        CODE_COLLECTION
                )
            }
            // Clears the search, so shopName becomes "" and page 1 is reloaded with no name
            // filter.
            ivClear -> {
                etSearch?.setText("")
                shopName = etSearch?.text?.toString()?.trim() ?: ""
                adapter.setNewData(ArrayList())
                queryMerchant(shopName, START_PAGE)
            }
            tvLocation -> getLocationInfoWithPermissionCheck()
            tvSwitchLocation -> showSelectAddressDialog()
            tvSearch -> {
                // shopName is updated even when blank, but only a non-blank search clears the list
                // and queries; a blank search leaves the list as it is.
                shopName = etSearch?.text?.trim()?.toString() ?: ""
                shopName?.let {
                    if (it.isNotBlank()) {
                        adapter.setNewData(ArrayList())
                        queryMerchant(shopName, START_PAGE)
                    }
                }
            }
            // Asks for the next page; merchantQuerySuccess wraps back to page 1 when that page is
            // empty, e.g. currentPage 3, page 4 empty, then page 1 again.
            tvChangeRandom -> {
                queryMerchant(shopName, currentPage+1)
            }
            // Sends request operateType "1", which equals OPERATE_TYPE_ATTENTION_CANCEL, so
            // changeAttentionSuccess clears the row flags and hides the header; mPosition may
            // still be -1 here.
            tvAttention -> {//取消关注后走关注接口操作项为1
                attentionShopNoResponse?.let {
                    presenter.changeAttention(
                            JoinCollectAttention(
                                    shopId = User.shopId,
                                    operateType = "1",//取消
                                    joinCollectAttentionInfo = JoinCollectAttentionInfo(
                                            shopnoId = it?.shopNoId,
                                            shopnoName = it?.shopNoName,
                                            convenienceFlg = it?.convenienceFlg
                                    )
                            )
                            , mPosition
                    )
                }
            }

        }
    }

    /**
     * Run by the generated wrapper only once the permission is granted.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun getLocationInfo() {
        // Placeholder until onSuccess or onError replaces it.
        tvLocation.text = "定位中..."
        LocationManager.getInstance().startLocation()
    }

    override fun onSuccess(platform: LocationPlatform?, res: ULocationResult?) {
        // Province and city use the place name as both fields of Address; county is cleared.
        tvLocation.text = res?.city
        province = Address(res?.province, res?.province)
        city = Address(res?.city, res?.city)
        county = null
        // A new region empties the list and restarts at page 1.
        adapter.setNewData(ArrayList())
        queryMerchant(shopName, START_PAGE)
    }

    override fun onError(platform: LocationPlatform?, code: Int, msg: String?) {
        // Previous region values are kept; tapping tvLocation starts location again.
        tvLocation.text = "定位失败，点击重试"
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    /**
     * Opens with the located province preset and province choice disabled, so the user picks a
     * city and county within that province.
     */
    private fun showSelectAddressDialog() {
        val selectAddressPop = SelectAddressPop()
        selectAddressPop.addressModel = AddressSelectModel(this)
        selectAddressPop.isSelectProvinceEnable = false
        selectAddressPop.setAddress(province, null, null)
        selectAddressPop.show(supportFragmentManager, "address")
        selectAddressPop.setListener(object : SelectAddressPop.OnAddressSelectSuccessListener {
            override fun onSelected(
                province: Address?,
                city: Address?,
                county: Address?,
                street: Address?
            ) {
                this@ChooseMerchantNoActivity.province = province
                this@ChooseMerchantNoActivity.city = city
                this@ChooseMerchantNoActivity.county = county
                // The picked region replaces the old one and the list restarts at page 1.
                adapter.setNewData(ArrayList())
                queryMerchant(shopName, START_PAGE)
            }
        })
    }

    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    fun rationaleForCamera(request: PermissionRequest) {
        // Not cancelable, so the permission request continues only through the button's
        // request.proceed().
        val dialog = alert("请确认提供定位权限以便进行后续操作", "提示") {
            positiveButton("我知道了") { request.proceed() }
        }.build()
        dialog.setCancelable(false)
        dialog.show()
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    fun deniedForCamera() {
        // Only a toast is shown; no location starts and nothing is queried from this path.
        toast("拒绝定位权限将无法进行商编选择,您可以前往设置页打开权限")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to the generated dispatcher so getLocationInfo runs after a grant or
        // deniedForCamera after a denial.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    //查询商户列表
    override fun merchantQuerySuccess(data: CommonResponse<MerchantList>?,pageNumber: Int) {
        // Stored even when the page is empty, so the next tvChangeRandom asks for pageNumber + 1.
        currentPage = pageNumber
        if (data != null) {
            val list = data.result?.shopTermNoInfoList
            if (list != null && list.isNotEmpty()) {
                // Rows are shuffled, and each page replaces the list instead of being appended.
                Collections.shuffle(list)
                adapter.setNewData(list)
            } else if (currentPage != START_PAGE) {
                // An empty later page wraps to page 1; an empty page 1 stops here, so an empty
                // result cannot loop, and the empty view stays.
                queryMerchant(shopName, START_PAGE)
            }
        }
    }

    override fun merchantQueryError(pageNumber: Int) {
        // Matches the page against startPage to close the right indicator: a failed refresh closes
        // the refresh spinner, any other page the load-more one.
        if (pageNumber == startPage) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadmore(false)
        }
    }


    override fun changeAttentionSuccess(operaType: String?, position: Int) {
        // Every row first loses its follow flag ("2" becomes NONE, "3" becomes "1"), so after a
        // follow at most one row carries it.
        adapter.data.forEachIndexed { index, merchantNoInfo ->
            if (merchantNoInfo.operateType == "2" || merchantNoInfo.operateType == "3" ) {
                when (merchantNoInfo.operateType) {
                    "2" -> merchantNoInfo.operateType = NONE
                    "3" -> merchantNoInfo.operateType = "1"
                }
                adapter.notifyItemChanged(index)
            }
        }
        if (operaType == OPERATE_TYPE_ATTENTION) {
            // The header is built from the row at mPosition, the last one tapped, and shown
            // through queryAttentionShopNoSuccess as if the server had returned it.
            val item = adapter?.getItem(mPosition)
            val attentionShopNoResponse =
                    AttentionShopNoResponse(
                            item?.shopnoId,
                            item?.shopnoName,
                            item?.convenienceFlg
                    )
            queryAttentionShopNoSuccess(attentionShopNoResponse)
            // Adds the follow flag to the tapped row: NONE becomes "2", "1" becomes "3".
            if (adapter?.data?.get(position)?.operateType == NONE) {
                adapter?.data?.get(position)?.operateType =
                        "2"
            } else if (adapter?.data?.get(position)?.operateType == "1") {
                adapter?.data?.get(position)?.operateType =
                        "3"
            }
            adapter.notifyItemChanged(position)
        } else if (operaType == OPERATE_TYPE_ATTENTION_CANCEL) {
            // After an unfollow no row keeps the follow flag and the header returns to the
            // automatic choice text.
            cancelAttention()
        }
    }

    override fun joinCollectionSuccess(position: Int) {
        // Adds the collect flag while keeping the follow flag: NONE becomes "1", "2" becomes "3".
        if (adapter.data[position]?.operateType == NONE) {
            adapter.data[position]?.operateType = "1"
        } else if (adapter.data[position]?.operateType == "2") {
            adapter.data[position]?.operateType = "3"
        }
        adapter.notifyItemChanged(position)
    }

    override fun cancelCollectionSuccess(position: Int) {
        // Removes the collect flag while keeping the follow flag: "1" becomes NONE, "3" becomes
        // "2"; other values are left unchanged.
        when (adapter.data[position]?.operateType) {
            "1" -> adapter.data[position]?.operateType =
                    NONE
            "3" -> adapter.data[position]?.operateType =
                    "2"
        }
        adapter.notifyItemChanged(position)
    }

    override fun queryAttentionShopNoSuccess(data: AttentionShopNoResponse?) {
        // Stored even when null or blank, but the header changes only for a non-blank name, so an
        // empty answer leaves the previous header showing.
        attentionShopNoResponse = data
        if (data?.shopNoName?.isNotBlank() == true) {
            tvMerchantsName?.text = data?.shopNoName
            tvAttention?.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the collection screen with OK reloads both the followed header and page 1
        // of the list.
        if (requestCode == CODE_COLLECTION && resultCode == Activity.RESULT_OK) {
            adapter.setNewData(ArrayList())
            User.shopId?.let { presenter.queryAttentionShopNo(it) }
            queryMerchant(shopName, START_PAGE)
        }
    }

    private fun cancelAttention() {
        tvMerchantsName?.text = "已为您智能选择商户"
        tvAttention?.hide()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocationManager.getInstance().removeLocationListener(this)
    }

    override fun getContentViewId(): Int {
        return R.layout.merchant_activity_choose_no
    }

    /**
     * Arguments are positional: page size, a fixed code, the quick-pass flag, page number, a fixed
     * 10, name and region names; the page is also passed separately so the callbacks know which
     * page answered.
     */
    private fun queryMerchant(shopName: String, pageNum: Int) {
        presenter.merchantQuery(
                MerchantQuery(
                        PAGE_SIZE,
                        "HK002",
                        payType == PayType.QUICK_PASS,
                        pageNum,
                        10,
                        shopName,
                        province?.name,
                        city?.name,
                        if (county?.code == "-1") "" else county?.name
                ),pageNum
        )
    }

    override fun showToast(msg: String?) {
        // Null messages are ignored.
        msg?.let {
            toast(it)
        }
    }

}
