/*
 * Home screen of the app, built in onCreateViewLazy and torn down in onDestroyViewLazy. It shows a
 * grid of Feature entries filtered by user flags, an image banner, a headline ticker and a message
 * icon, with content loaded through HomePresenter whose callbacks come back as the
 * HomeContract.View overrides. Location runs as a chain: getLastLocal fetches the shop's saved
 * city, getLastLocalSuccess stores it and asks for the location permission, getLocationInfo starts
 * a fix, and onSuccess hands the result to dealLocationInfo, which offers to switch cities.
 * EventBus events arriving in onMessageEvent show prompts or add and remove grid entries.
 */
package com.talnevel.bigpos.ui.main.home

import android.Manifest
import android.app.Dialog
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.socks.library.KLog
import com.talnevel.bigpos.R
import com.talnevel.bigpos.adapter.HomeGridAdapter
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.EventCode
import com.talnevel.bigpos.constant.H5_BASE_URL_ONE
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.Feature
import com.talnevel.bigpos.entity.eventbus.CommonEvent
import com.talnevel.bigpos.entity.request.LocalRequest
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.request.ShopLocalRequest
import com.talnevel.bigpos.entity.response.AdResponse
import com.talnevel.bigpos.entity.response.BannerAdvertisingResponse
import com.talnevel.bigpos.entity.response.HeadlinesResponse
import com.talnevel.bigpos.entity.response.LocalResponse
import com.talnevel.bigpos.service.model.ImageModel
import com.talnevel.bigpos.ui.account.auth.ShopAuthActivity
import com.talnevel.bigpos.ui.account.auth.freeze.ReUploadShopInfoActivity
import com.talnevel.bigpos.ui.account.register.unique.HandIdCardActivity
import com.talnevel.bigpos.ui.account.register.unique.UpLoadShopInfoActivity
import com.talnevel.bigpos.ui.base.UenBaseFragment
import com.talnevel.bigpos.ui.card.AccountCardChangeActivity
import com.talnevel.bigpos.ui.home.message.MessageActivity
import com.talnevel.bigpos.ui.web.CommonWebActivity
import com.talnevel.bigpos.util.UenSPHelper
import com.talnevel.bigpos.util.extension.checkStep
import com.talnevel.bigpos.util.extension.inflate
import com.talnevel.bigpos.util.pic.PicassoImageLoader
import com.talnevel.bigpos.widget.dialog.CommonDialog
import com.talnevel.loclib.LocationManager
import com.talnevel.loclib.LocationPlatform
import com.talnevel.loclib.ULocationResult
import com.talnevel.loclib.ULocationResultListener
import com.talnevel.tgb.service.manager.UserInfoCacheManager
import com.youth.banner.Banner
import com.youth.banner.BannerConfig

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

/**
 * 首页
 */
@RuntimePermissions
class HomeFragment : UenBaseFragment(), BaseQuickAdapter.OnItemClickListener, View.OnClickListener, HomeContract.View, ULocationResultListener {
    /**
     * Rejection dialog, rebuilt on every call to showSubmitDismiss.
     */
    private var dialogStyle: Dialog? = null
    private var adapter: HomeGridAdapter? = null
    private var bannerHomeTop: Banner? = null
    private var tvMainHomeBroadcast: TextView? = null
    private var ivHomeMessage: ImageView? = null
    private var presenter: HomePresenter? = null
    private var rvHomeFeature: RecyclerView? = null
    private var tvLocation: TextView? = null
    /**
     * Shop location last returned by the server; dealLocationInfo does nothing while it is null,
     * so location fixes that arrive before getLastLocalSuccess are ignored.
     */
    private var shopLocalInfo: LocalResponse? = null
    /**
     * Created on the first city change and then reused; its listener is replaced on each use so it
     * captures the latest province and city.
     */
    private var dialogLocal: CommonDialog? = null
    private var dialogFreeze: CommonDialog? = null

    // 功能列表
    private val features = arrayListOf(
            Feature.REGISTER_MERCHANT,
            Feature.TERMINAL_MANAGER,
            Feature.SCAN_TYPE,
            Feature.LIMIT_CARD_AUTH,
            Feature.CARD_AUTH,
            Feature.MY_MERCHANT,
            Feature.CAPITAL_SECURITY
    )
    /**
     * Created eagerly, unlike the other dialogs, because onCreateViewLazy may show it straight
     * away depending on User.userStatus.
     */
    private var dialog: CommonDialog? = CommonDialog.newInstance()
    /**
     * Lazy, so the model is only built when getStatus first needs it.
     */
    private val capitalSecurityModel: ImageModel by lazy { ImageModel(this) }

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        // Every view lookup below depends on this inflated layout.
        contentView = activity?.inflate(R.layout.home_fragment)
        rvHomeFeature = contentView.findViewById(R.id.rvHomeFeature)
        bannerHomeTop = contentView.findViewById(R.id.bannerHomeTop)
        tvMainHomeBroadcast = contentView.findViewById(R.id.tvMainHomeBroadcast)
        ivHomeMessage = contentView.findViewById(R.id.ivHomeMessage)
        tvLocation = contentView.findViewById(R.id.tvLocation)

        // 控制资金安全是否显示
        getStatus()

        // Paired with the unregister in onDestroyViewLazy, so events stop once the view is gone.
        EventBus.getDefault().register(this)
        initAdapter()
        initBanner()

        //注册位置更新接口监
        LocationManager.getInstance().addLocationListener(this)
        dialog?.setCancelText("暂不开通")
        dialog?.setConfirmText("去开通")
        dialog?.setMessage("去开通商户")
        dialog?.setListener(object: CommonDialog.OnClickListener{
            override fun confirm() {
                activity?.startActivity<ShopAuthActivity>()
            }
            override fun cancel() {
                dialog?.dismiss()
            }
        })
        dialogFreeze?.setCancelText("取消")
        dialogFreeze?.setConfirmText("去提交")
        dialogFreeze?.setMessage("资质有误，请重新提交")
        dialogFreeze?.setListener(object : CommonDialog.OnClickListener{
            override fun confirm() {
                activity?.startActivity<ReUploadShopInfoActivity>()
            }
            override fun cancel() {
                dialogFreeze?.dismiss()
            }
        })

        // Only userStatus "1" shows the prompt; "4" and any other value show nothing.
        when(User.userStatus){
            "4" -> {
            }
            "1" -> dialog?.show(fragmentManager, "HomeDialog")
        }

        initListener()
        // Must exist before getLastLocal and the requests below, because all of them call through
        // presenter?. and would silently do nothing while it is null.
        presenter = HomePresenter(this,this)
        // When regFlag is "2" the location chain starts at once; otherwise it starts only when
        // tvLocation is tapped.
        if(User.regFlag == "2"){
            getLastLocal()
        }
        // The same R.string.odName value is sent with the headline, banner and ad requests.
        presenter?.headLines(resources.getString(R.string.odName))
        presenter?.getBanner(resources.getString(R.string.odName))
        presenter?.getAdImg(resources.getString(R.string.odName))
    }

    private fun getStatus() {
        // A missing result or onoffStatus becomes "", which keeps the capital security entry.
        capitalSecurityModel.userStatus { success { val status = it.result?.onoffStatus ?: ""
            isStstus = status
            isShowAndHidden(isStstus)
        } }
    }

    /**
     * 是否显示资金安全入口
     */
    private fun isShowAndHidden(status: String) {
        // Only "0" removes CAPITAL_SECURITY. The list is shared with initAdapter, so removals made
        // there carry over into this rebuilt adapter.
        when(status){
            "0" -> features.remove(Feature.CAPITAL_SECURITY)
        }
        adapter = HomeGridAdapter(features)
        // Three columns, so the seven default features fill rows of 3, 3 and 1.
        rvHomeFeature?.layoutManager = GridLayoutManager(activity, 3)
        rvHomeFeature?.adapter = adapter
        adapter?.setOnItemClickListener(this)
    }

    private fun initListener() {
        tvLocation?.setOnClickListener(this)
        tvMainHomeBroadcast?.setOnClickListener(this)
        ivHomeMessage?.setOnClickListener(this)
    }

    /**
     * 初始化Adapter
     */
    private fun initAdapter() {
        // Both checks edit the shared features list before the first adapter is built.
        if (User.isOpen == "0") {
            features.remove(Feature.MY_MERCHANT)
        }
        if (User.mercType == "2") {
            features.remove(Feature.BIG_SHOP)
        }

        adapter = HomeGridAdapter(features)
        rvHomeFeature?.layoutManager = GridLayoutManager(activity, 3)
        rvHomeFeature?.adapter = adapter
        adapter?.setOnItemClickListener(this)
    }

    private fun initBanner() {
        // Outline clipping needs API 21 (Lollipop); older devices keep square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // 添加圆角
            bannerHomeTop?.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // The radius is 20 pixels, not dp, so the rounding looks smaller on dense
                    // screens.
                    outline.setRoundRect(0, 0, view.width, view.height, 20f)
                }
            }
            bannerHomeTop?.clipToOutline = true
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Two lambdas are passed to checkStep: the first opens the tapped Feature, taken from the
        // adapter's data at that position; the second shows the rejection dialog.
        activity?.checkStep({
            launch(adapter!!.data[position] as Feature)
        },{
            showSubmitDismiss()
        })
    }

    override fun onClick(v: View?) {
        when (v) {
            tvLocation -> getLastLocal()
            tvMainHomeBroadcast -> {
                // A headline with no url leaves the ticker inert.
                if(headlinesUrl.isNullOrEmpty()) return
                startActivity<CommonWebActivity>("set" to "2", "url" to headlinesUrl.toString())

            }

            ivHomeMessage -> startActivity<MessageActivity>()
        }
    }

    /**
     * 驳回
     */
    fun showSubmitDismiss(){
        // Built afresh on every call, and nothing dismisses an earlier instance first.
        dialogStyle = Dialog(activity, R.style.DialogTheme)
        val view = inflater!!.inflate(R.layout.dialog_submit_dismiss, null, false)
        val tvSubmit = view?.findViewById<TextView>(R.id.tv_submit)
        val tvResults = view?.findViewById<TextView>(R.id.tv_results)
        // Shows AppConfig.checkRemark as the reason text.
        tvResults?.text = "驳回原因：" + AppConfig.checkRemark
        dialogStyle?.setContentView(view)

        val window = dialogStyle?.window!!
        window.setGravity(Gravity.CENTER)
        val windowManager = window.windowManager
        val defaultDisplay = windowManager.defaultDisplay
        val attributes = window.attributes
        // The dialog takes 80% of the display width; for example, a 1080-pixel-wide display gives
        // 864.
        attributes.width = (defaultDisplay.width * 0.8).toInt()
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
        dialogStyle?.show()
        tvSubmit?.setOnClickListener {
            // The page gets the app key, access token and merchant type as query parameters;
            // Math.random() makes each opened URL different.
            val submit = "${H5_BASE_URL_ONE}/H5/merchant/index.html#/upload?appKey=${AppConfig.appKey}&accessToken=${AppConfig.accessToken}&mercType=${User.mercType}&random=${Math.random()}&pageType=resubmit"
            KLog.d(TAG, "[showSubmitDismiss] open resubmit page")
            startActivity<CommonWebActivity>("set" to "1", "url" to submit)
            dialogStyle?.dismiss()
        }
    }



    /**
     * 通过判断权限信息，再获取位置信息
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun getLocationInfo() {
        // Runs only once PermissionsDispatcher has confirmed ACCESS_FINE_LOCATION, through
        // getLocationInfoWithPermissionCheck and onRequestPermissionsResult.
        KLog.d(TAG, "[getLocationInfo]  ")
        LocationManager.getInstance().startLocation()
    }

    /**
     * 定位成功后的处理函数
     */
    override fun onSuccess(platform: LocationPlatform?, res: ULocationResult?) {
        // A missing result, province or city becomes "", which counts as a different place from
        // any saved non-empty name.
        val provinceStr = res?.province?: ""
        val cityStr = res?.city?: ""
        dealLocationInfo(provinceStr, cityStr)
    }


    private fun getLastLocal() {
        val shopId = User.shopId
        // Nothing is requested while User.shopId is null.
        shopId?.let { presenter?.getLastLocal(ShopLocalRequest(pmmerId = AppConfig.pmmerId, shopId = shopId)) }
    }

    private fun dealLocationInfo(provinceStr: String, cityStr: String) {

        if(shopLocalInfo == null) return
        // Cities are compared by exact string; for example, a saved "A" with a fix of "A" returns
        // here, while a fix of "B" opens the prompt.
        if (shopLocalInfo?.provinceName == provinceStr && shopLocalInfo?.cityName == cityStr) {
            // 定位信息未发生变化
            return
        }

        if (dialogLocal == null) {
            dialogLocal = CommonDialog.newInstance()
        }
        dialogLocal?.setCancelText("取消")
        dialogLocal?.setConfirmText("确定")
        dialogLocal?.setTitle("是否切换为${cityStr}?")
        dialogLocal?.setMessage("您的当前定位为" + cityStr)
        dialogLocal?.setListener(object : CommonDialog.OnClickListener{
            override fun cancel() {
                // Cancel puts back the saved city name.
                tvLocation?.text = shopLocalInfo?.cityName
                dialogLocal?.dismiss()
            }

            override fun confirm() {
                val shopId = User.shopId
                shopId?.let {
                    // The server is updated only when a shop id exists, but the label changes in
                    // either case and is not rolled back if the update fails.
                    presenter?.updateLocal(LocalRequest(pmmerId = AppConfig.pmmerId,  shopId = it, provinceName = provinceStr, cityName = cityStr))
                }
                tvLocation?.text = cityStr
            }
        })
        dialogLocal?.show(fragmentManager, "dialogLocal")
    }

    override fun getLastLocalSuccess(response: LocalResponse?) {
        // Storing the response first lets the dealLocationInfo check pass for fixes that come
        // after this.
        shopLocalInfo = response
        tvLocation?.text = response?.cityName
        // 获取地理权限
        getLocationInfoWithPermissionCheck()
    }

    override fun getLastLocalFail() {

    }

    /**
     * 头条播报
     */
    private var headlinesUrl: String? = ""
    /**
     * Only the first headline is used: its text replaces the ticker only when not blank, but its
     * url is always taken, even if blank.
     */
    override fun headlinesSuccess(headlines: List<HeadlinesResponse>?) {
        if (headlines != null && headlines.isNotEmpty()) {
            if (headlines[0].msgContent.isNotBlank())
                tvMainHomeBroadcast?.text = headlines[0].msgContent
            headlinesUrl = headlines[0].url
        }
    }
    /**
     * Holds the last onoffStatus reported by getStatus.
     */
    private var isStstus =""

    override fun showToast(msg: String?) {
        if (msg != null) {
            val toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun onError(platform: LocationPlatform?, code: Int, msg: String?) {

    }

    override fun updateLocalSuccess() {
        // 无需处理
    }

    override fun updateLocalFail() {
    }

    override fun bannerAdvertisingSuccess(banners: List<BannerAdvertisingResponse>?) {
        bannerHomeTop?.setIndicatorGravity(BannerConfig.CENTER)
        bannerHomeTop?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        bannerHomeTop?.setImageLoader(PicassoImageLoader())
        val localList: ArrayList<Int> = ArrayList<Int>()
        // Server banners replace the local fallback image only when the list has entries.
        if (banners != null && banners.isNotEmpty()) {
            bannerHomeTop?.setImages(banners)
            bannerHomeTop?.setOnBannerClickListener { position ->
                if(banners.size > position-1 && banners[position - 1].linkUrl != null){//有跳转则进入
                    val linkUrl = banners[position - 1].linkUrl
                    if(linkUrl != null && linkUrl.isNotBlank())
                        startActivity<CommonWebActivity>("set" to "2", "url" to linkUrl)
                }
            }
        }else{
            localList.add(R.mipmap.home_banner_1)
            bannerHomeTop?.setImages(localList)
        }
        // Starts rotation for either image source.
        bannerHomeTop?.start()
    }
    override fun bannerAdvertisingFail(){
        // Falls back to the single local banner image with the same indicator style.
        bannerHomeTop?.setIndicatorGravity(BannerConfig.CENTER)
        bannerHomeTop?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        bannerHomeTop?.setImageLoader(PicassoImageLoader())
        val localList: ArrayList<Int> = ArrayList<Int>()
        localList.add(R.mipmap.home_banner_1)
        bannerHomeTop?.setImages(localList)
    }


    override fun getAdSuccess(data: AdResponse?) {
        // The ad URL is saved to preferences only when present.
        data?.adsUrl?.let {UenSPHelper.setAdUrl(activity, it) }
    }


    companion object {
        @JvmStatic
        fun newInstance(isLazyLoad: Boolean) =
                HomeFragment().apply {
                    arguments = Bundle().apply {
                        // The lazy-load flag is stored in the arguments under this key.
                        putBoolean("intent_boolean_lazyLoad", isLazyLoad)
                    }
                }
        const val TAG = "HomeFragment"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CommonEvent) {
        when (event.code) {
            EventCode.MSGFILINGIMG -> {
                val localDialog = CommonDialog.newInstance()
                localDialog?.setConfirmText("去报备")
                localDialog?.setCancelText("以后再说")
                localDialog?.setMessage("检测到有照片信息未报备，是否去报备?")
                localDialog?.setListener(object: CommonDialog.OnClickListener{
                    override fun confirm() {
                        // OnlyShopIdRequest is built from AppConfig.pmmerId.
                        presenter?.agentMerchantUploadImage(OnlyShopIdRequest(AppConfig.pmmerId))
                    }
                    override fun cancel() {
                        localDialog?.dismiss()
                    }
                })
                localDialog?.show(fragmentManager, "localDialog")
            }
            EventCode.MSGUPDAYEMERCIMG -> {
                val localDialog = CommonDialog.newInstance()
                localDialog?.setConfirmText("前往补充")
                // No cancel text is set, so the cancel button keeps the dialog's default.
                localDialog?.setMessage("为响应监管要求，请补录完善实名信息，可开启继续交易")
                localDialog?.setListener(object: CommonDialog.OnClickListener{
                    override fun confirm() {
                        // 前往照片补充页面
                        when(AppConfig.imgFlag){
                            "1","2" -> {                //UpLoadShopInfoActivity
                                activity?.startActivity<UpLoadShopInfoActivity>("fromeType" to 1)
                            }
                            "3" -> {                    //对公
                                activity?.startActivity<AccountCardChangeActivity>("fromeType" to 1)
                            }
                            "4","5" -> {                //补充法人
                                activity?.startActivity<HandIdCardActivity>("fromeType" to 1)
                            }
                        }
                        localDialog?.dismiss()
                    }
                    override fun cancel() {
                        localDialog?.dismiss()
                    }
                })
                localDialog?.show(fragmentManager, "localDialog")
            }
            EventCode.CODE_HOME_MSG_ALL_READ -> {
                ivHomeMessage?.setImageResource(R.mipmap.icon_home_info)
                val userInfo = UserInfoCacheManager.get()
                // When the cached user info still reports hasMsg == 1 nothing more happens;
                // otherwise the personal information query event is posted.
                if (userInfo != null && userInfo.result?.hasMsg == 1) {
                    return
                } else {
                    EventBus.getDefault().post(EventCode.CODE_QUERY_PERSONAL_INFORMATION)
                }
            }
            EventCode.CODE_HIDE_BRANCH_FEATURE -> {
                adapter?.apply {
                    // The contains check keeps a missing entry from triggering a needless refresh.
                    if (featureList?.contains(Feature.MERCHANT_BRANCH) == true) {
                        featureList?.remove(Feature.MERCHANT_BRANCH)
                        notifyDataSetChanged()
                    }
                }
            }
            EventCode.CODE_SHOW_BRANCH_FEATURE -> {
                // When odName is "uhf" the branch entry is never added.
                if(AppConfig.odName == "uhf") return
                adapter?.apply {
                    // Checking for false rather than not-true skips the add when featureList is
                    // null, and also stops duplicates.
                    if (featureList?.contains(Feature.MERCHANT_BRANCH) == false) {
                        featureList?.add(Feature.MERCHANT_BRANCH)
                        notifyDataSetChanged()
                    }
                }
            }
            EventCode.CODE_SHOW_BIG_SHOP_FEATURE -> {
                // The big shop entry follows the same "uhf" rule and the same duplicate check.
                if(AppConfig.odName == "uhf") return
                adapter?.apply {
                    if (featureList?.contains(Feature.BIG_SHOP) == false) {
                        featureList?.add(Feature.BIG_SHOP)
                        notifyDataSetChanged()
                    }
                }
            }
            else -> {}
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun onDestroyViewLazy() {
        super.onDestroyViewLazy()
        // Without this, EventBus would keep a reference to the fragment and keep delivering events
        // to views that no longer exist.
        EventBus.getDefault().unregister(this)
        LocationManager.getInstance().removeLocationListener(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to PermissionsDispatcher, which calls getLocationInfo only when the
        // permission was granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
