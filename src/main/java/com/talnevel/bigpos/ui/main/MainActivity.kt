/*
 * Hosts the app's main screen: tabs read from an XML resource fill a bottom navigation bar, and
 * each tab is matched to a fragment shown in a view pager. On start it stores the push
 * configuration and binds the UDP push service. Push payloads arrive as EventBus events; each one
 * is decoded from JSON, its amount may be spoken aloud, and it is posted as a high-priority
 * notification. On every resume the presenter queries the user's status, and the success callback
 * broadcasts feature show/hide events and can show the insurance dialog at most once per activity
 * instance.
 */
package com.talnevel.bigpos.ui.main

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.XmlResourceParser
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.view.KeyEvent
import android.widget.RemoteViews
import android.widget.Toast

import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.socks.library.KLog
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.talnevel.bigpos.App
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.EventCode
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.NavigationTabItem
import com.talnevel.bigpos.entity.eventbus.CommonEvent
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.response.OpenInsuranceResponse
import com.talnevel.bigpos.entity.response.PushResponse
import com.talnevel.bigpos.service.ddpush.Util
import com.talnevel.bigpos.service.ddpush.service.UenUDPService
import com.talnevel.bigpos.ui.account.login.LoginActivity
import com.talnevel.bigpos.ui.account.register.unique.MerchantTypeSelectionActivity
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.main.home.HomeFragment
import com.talnevel.bigpos.ui.main.trade.TradeFragment
import com.talnevel.bigpos.ui.main.user.UserFragment
import com.talnevel.bigpos.util.NotificationUtils
import com.talnevel.bigpos.util.UenSPHelper
import com.talnevel.bigpos.widget.UenViewPager
import com.talnevel.bigpos.widget.dialog.InsuranceOpenDialog
import com.yzy.voice.VoicePlay

import java.io.IOException

import kotlinx.android.synthetic.main.main_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Acts as the view for MainContract. The presenter created in initViews runs status queries,
 * logout and insurance opening, and reports back through the View overrides below.
 */
class MainActivity : UenBaseActivity(), MainContract.View, BottomNavigationBar.OnTabSelectedListener {
    /**
     * Filled only by parseMainTabXml. It runs in step with fragments, so a bottom bar position, a
     * pager index and an index into this list all refer to the same tab.
     */
    private var navigationTab: MutableList<NavigationTabItem> = mutableListOf()
    private var fragments: MutableList<Fragment> = mutableListOf()
    private var presenter: MainContract.Presenter? = null

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private var exitTime = 0L
    private var isFromRegister = false//是否从注册页面进入

    /**
     * Used as the notification id. showNotification increments it twice per call, so the ids
     * posted are 1, 3, 5 and so on.
     */
    private var messageId = 0//通知的唯一id
    /**
     * 是否是第一次弹出保险的弹窗
     */
    private var isFirstInsuranceDialog = false

    /**
     * The system bar colour is set on API 23+ before super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) setSetSystemBarColor(false)
        super.onCreate(savedInstanceState)
        // Opens merchant type selection when both flags hold. Clearing isFirstRegister stops this
        // redirect from happening again on a later onCreate.
        if (User.regFlag == "0"&&AppConfig.isFirstRegister == true) {
            startActivity<MerchantTypeSelectionActivity>()
            AppConfig.isFirstRegister = false
        }
    }

    /**
     * 解析传递过来的数据
     */
    override fun initBundleData() {
        // isFirstInsuranceDialog mirrors the register extra. Arriving from registration therefore
        // suppresses the insurance dialog on the first successful status query.
        intent?.run {
            // If the extra is missing, false is read, which is treated as a normal, non-register
            // entry.
            isFromRegister = getBooleanExtra(IK_IS_FROM_REGISTER, false)
            //如果不是注册 正常状态弹窗
            if (!isFromRegister) {
                isFirstInsuranceDialog = false
            }else{
                isFirstInsuranceDialog = true
            }
        }
    }

    /**
     * Builds the tabs and pager first, then creates the presenter. presenter is nullable, so any
     * presenter call made before this point does nothing.
     */
    override fun initViews() {
        initNavigationBar()
        setSystemBarLightStyle(true)
        presenter = MainPresenter(this, this)
        presenter?.beingPushed()
        initPushConfig()
    }

    /**
     * The push identity is AppConfig.odName joined directly to the phone number. It is written
     * through Util before bindService, and BIND_AUTO_CREATE creates the service if it is not
     * already running.
     */
    private fun initPushConfig() {
        val i = Intent(this@MainActivity, UenUDPService::class.java)
        val odUser = AppConfig.odName+User.phoneNumber
        KLog.d(TAG, "odUser: "+odUser)

        Util.initPushConfig(applicationContext, odUser, "203.0.113.10", "9966", "9988")
        bindService(i, conn, Context.BIND_AUTO_CREATE)
    }

    /**
     * Runs on the main thread because the branches build notifications, alerts and dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: CommonEvent) {
        when (messageEvent.code) {
            EventCode.CODE_REFRESH_PUSH_MESSAGE -> {
                //收到推送透传消息 显示通知
                try {
                    val moshi = Moshi.Builder().build()
                    val adapter = moshi.adapter(PushResponse::class.java)
                    val msg = messageEvent.msg
                    // A null message is parsed as an empty string; a malformed body raises
                    // JsonDataException or IOException, which are caught below so one bad push does
                    // not crash the activity.
                    val response = adapter.fromJson(msg.orEmpty())
                    //设置开关是否打开
                    if (UenSPHelper.getVoiceStatus(this)) {
                        // The amount is spoken only when the stored voice switch is on and the
                        // decoded response and its amount are both non-null.
                        response?.apply {
                            amount?.apply {
                                VoicePlay.with(this@MainActivity).play(this, false)
                            }
                        }
                    }
                    // Called whether or not voice is on. A null response makes showNotification
                    // return at once.
                    showNotification(response)
                } catch (e: JsonDataException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            EventCode.CODE_LOGIN_OUT -> {
                presenter?.logout()
            }
            EventCode.MSG_QUERY_INSURANCE_CHANNEL_LIST -> {//查询商户状态
                presenter?.userStatus()
            }
            else -> {}
        }
    }

    /**
     * 显示通知
     */
    private fun showNotification(msg: PushResponse?) {
        // A JSON body that decodes to null produces no notification.
        if (null == msg) return
        KLog.d(TAG, "showNotification,content:${msg.content}")
        //判断通知权限是否开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This only warns the user with an alert that links to settings. The notification is
            // still built and posted below.
            if (!NotificationUtils.isNotificationEnabled(App.application)) {
                alert("为了提高服务质量，请您打开应用的通知管理权限,享受贴心服务", "温馨提示") {
                    positiveButton("确认") { goToSettings() }
                }.show()
            }
        }
        // This custom layout repeats the icon, app name and content, but it is attached only on
        // API 23+ at the check below. Older devices use the standard title and text.
        val view = RemoteViews(packageName, R.layout.item_push_notification)
        view.setImageViewResource(R.id.imageNo, R.mipmap.ic_launcher)
        view.setTextViewText(R.id.titleNo, getString(R.string.app_name))
        view.setTextViewText(R.id.textNo, msg.content)
        // High priority together with DEFAULT_ALL (sound, vibration, lights) is what lets the
        // notification show as heads-up on pre-O devices.
        var builder = NotificationCompat.Builder(this, PUSH_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setContentText(msg.content)
                .setContentTitle(getString(R.string.app_name))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setTicker(msg.content)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = builder.setCustomContentView(view)
        }
        val manager = NotificationManagerCompat.from(this)
        val notification = builder.build()

        // Must come before notify. On API 26+ a notification posted to a channel that does not
        // exist is not shown.
        createNotificationChannel()

        // Worked trace from 0: the log prints 0 and the value becomes 1, notify uses 1 and leaves
        // 2. The next call logs 2 and posts 3.
        KLog.d(TAG, "messageId:${messageId++}")
        //notificationId + 1,确保它们之间不会冲突。
        manager.notify(messageId++, notification)
    }

    /**
     * 创建通知渠道
     */
    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            // The id "default" is also used as the channel's visible name. Calling this again with
            // the same id keeps the existing channel instead of creating a second one.
            val channel = NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_ID, importance).apply {
                enableLights(true)

            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * 跳转到系统设置界面
     */
    fun goToSettings() {
        // Both branches open the general system settings screen.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE -> startActivity(Intent(Settings.ACTION_SETTINGS))
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> startActivity(Intent(Settings.ACTION_SETTINGS))
        }

    }

    /**
     * Hands out the prebuilt instances from fragments instead of creating new ones. Position n is
     * the fragment for navigationTab[n].
     */
    inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

    }

    /**
     * false switches pages without animation. The light bar style is kept only for the tab whose
     * action is "home".
     */
    override fun onTabSelected(position: Int) {
        viewPager.setCurrentItem(position, false)
        when (navigationTab[position].action) {
            "home" -> setSystemBarLightStyle(true)
            else -> setSystemBarLightStyle(false)
        }
    }

    override fun onTabUnselected(position: Int) {

    }

    override fun onTabReselected(position: Int) {

    }

    /**
     * Must run before the pager is used, because it fills navigationTab and fragments, which the
     * adapter reads.
     */
    private fun initNavigationBar() {
        // 读取xml
        val xmlParserMainTab = resources.getXml(R.xml.main_tab)
        // 解析xml
        parseMainTabXml(xmlParserMainTab)
        //初始化底部 Tab 状态
        var drawableId = 0
        var pressedDrawableId = 0
        for (tab in navigationTab) {
            // getIdentifier returns 0 when the drawable name in the XML has no matching resource.
            drawableId = resources.getIdentifier(tab.icon, "drawable", packageName)
            pressedDrawableId = resources.getIdentifier(tab.pressedIcon, "drawable", packageName)
            // The pressed icon is the active icon, and the plain icon is set as the inactive one.
            val itemView = BottomNavigationItem(pressedDrawableId, tab.title)
            itemView.setInactiveIconResource(drawableId)
            bottomNavigationBar.addItem(itemView)
            fragments.add(getFragmentByAction(tab.action))
        }
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED)
        bottomNavigationBar.setActiveColor(R.color.color_tab_selected)
        bottomNavigationBar.setInActiveColor(R.color.color_999999)
        // Starts on position 0, which matches the pager's starting item below.
        bottomNavigationBar.setFirstSelectedPosition(0)
        bottomNavigationBar.setTabSelectedListener(this)
        // Called after all items and settings are added, so the bar is built from them.
        bottomNavigationBar.initialise()

        // A limit equal to the page count keeps every tab's fragment alive while switching.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.setCanScroll(false)
        viewPager.adapter = PagerAdapter(supportFragmentManager)
        viewPager.setCurrentItem(0, false)
    }

    /**
     * Refreshes the user status every time the screen returns to the foreground, not only on
     * creation.
     */
    override fun onResume() {
        super.onResume()
        presenter?.userStatus()
    }

    /**
     * The hide and show branch conditions cannot both hold, since show needs bindStatus "2",
     * branch flag "1" and mercType "0"/"1". Both can also fail, for example with bindStatus "3",
     * and then neither event is posted.
     */
    override fun queryUserStatusSuccess() {
        if (User.bindStatus == "1" || User.branchHideOrShow == "0" || User.mercType == "2") {
            //隐藏分店功能
            EventBus.getDefault().post(CommonEvent(EventCode.CODE_HIDE_BRANCH_FEATURE))
        }
        if (User.bindStatus == "2" && User.branchHideOrShow == "1" && (User.mercType == "0" || User.mercType == "1")) {
            //显示分店功能
            EventBus.getDefault().post(CommonEvent(EventCode.CODE_SHOW_BRANCH_FEATURE))
        }
        // Checked on its own, so the big-shop event can go out together with either branch event.
        if ((User.mercType == "0" || User.mercType == "1") && User.userStatus == "3") {
            //显示大商户功能
            EventBus.getDefault().post(CommonEvent(EventCode.CODE_SHOW_BIG_SHOP_FEATURE))
        }
        // Posted on every successful query so that listeners reload the insurance channel list.
        EventBus.getDefault().post(CommonEvent(EventCode.MSG_REFRESH_INSURANCE_CHANNEL_LIST))
        //没有开通保险通道时显示dialog
        if (!isFirstInsuranceDialog&&AppConfig.onOffPopUp == true&&AppConfig.mercinsuranceStatus=="0"){
            //只有点击某一个按钮弹窗才消失
            val dialog=InsuranceOpenDialog.newInstance()
            dialog.show(supportFragmentManager,"InsuranceOpenDialog")
            // With cancel disabled, only the yes or no buttons dismiss the dialog. Yes also asks
            // the presenter to open insurance for mercNo.
            dialog.isCancelable=false
            dialog.onYesClickListener = {
                dialog.dismiss()
                presenter?.openInsurance(OpenInsuranceResponse(AppConfig.mercNo))
            }
            dialog.onNoClickListener = {
                dialog.dismiss()
            }
        }
        // Set whether or not the dialog was shown, so later resumes never show it in this activity
        // instance.
        isFirstInsuranceDialog = true
        // 查询商户状态
        val params = OnlyShopIdRequest(AppConfig.pmmerId)
        // Requests the merchant status with pmmerId on every successful query.
        presenter?.checkMercStatus(params)
    }

    /**
     * 查询用户失败
     */
    override fun queryUserStatusFailure() {
        // A failed query also consumes the chance, so the insurance dialog will not appear on
        // later resumes either.
        isFirstInsuranceDialog = true
    }

    /**
     * 开通保险成功
     */
    override fun openInsurance() {
        //设置当前用户已开通保险通道
        AppConfig.mercinsuranceStatus = "1"

    }

    /**
     * 退出登录
     */
    override fun logoutSuccess() {
        // Calls App's releaseData and removeAll before opening the login screen.
        App.releaseData()
        App.removeAll()
        startActivity<LoginActivity>()
    }

    /**
     * 显示加载框
     */
    override fun showLoading() {
        showLoadingDialog()
    }

    /**
     * 关闭加载框
     */
    override fun closeLoading() {
        dismissLoadingDialog()

    }


    /**
     * 解析xml
     */
    private fun parseMainTabXml(xmlParser: XmlResourceParser) {
        try {
            // j is the index of the tab being filled. It starts at -1, so the first Tab tag makes
            // it 0. Child tags must appear inside a Tab, or navigationTab[j] would be indexed at
            // -1.
            var j = -1
            var eventType = xmlParser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    when (xmlParser.name) {
                        "Main" -> {
                        }
                        "Tab" -> {
                            j++
                            navigationTab.add(NavigationTabItem())
                        }
                        "Id" -> {
                            // nextText reads the element's text content. The Id text must be an
                            // integer, or toInt throws NumberFormatException, which is not caught
                            // here.
                            navigationTab[j].id = xmlParser.nextText().toInt()
                        }
                        "Title" -> {
                            navigationTab[j].title = xmlParser.nextText()
                        }
                        "Icon" -> {
                            navigationTab[j].icon = xmlParser.nextText()
                        }
                        "PressedIcon" -> {
                            navigationTab[j].pressedIcon = xmlParser.nextText()
                        }
                        "Action" -> {
                            navigationTab[j].action = xmlParser.nextText()
                        }
                    }
                }
                // Moves to the next parse event until END_DOCUMENT. On XmlPullParserException or
                // IOException, the tabs parsed up to that point are kept.
                eventType = xmlParser.next()
            }
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * "home" passes false to its factory, while "user" and "trade" pass true. Any other action
     * gets an empty Fragment, so the tab and pager counts still line up.
     */
    private fun getFragmentByAction(action: String): Fragment {
        when (action) {
            "home" -> {
                return HomeFragment.newInstance(false)
            }
            "user" -> {
                return UserFragment.newInstance(true)
            }
            "trade" -> {
                return TradeFragment.newInstance(true)
            }
        }
        return Fragment()
    }

    private val conn = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            KLog.e(TAG, "onServiceDisconnected:" + name.toString())
        }

        // The binder is cast to UenUDPService.LocalBinder. Any other binder type would throw
        // ClassCastException here.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            KLog.d(TAG, "onServiceConnected")
            (service as UenUDPService.LocalBinder).udpService
        }
    }


    /**
     * Window in milliseconds for the double back press that exits the app.
     */
    private val WAIT_TIME: Long = 2000
    override fun getContentViewId(): Int {
        return R.layout.main_activity
    }

    override fun initListeners() {

    }

    @SuppressLint("NewApi")
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Trace: with exitTime 0, a press at 10000 shows the toast and stores 10000. A press
            // at 11500 is within 2000, so the app exits.
            KeyEvent.KEYCODE_BACK -> if (System.currentTimeMillis() - exitTime > WAIT_TIME) {
                val str = "再按一次退出程序"
                Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
                exitTime = System.currentTimeMillis()
            } else {
                // finishAffinity exists from API 16, so older devices go straight to App.exitApp.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity()
                }
                App.exitApp()
            }
            else -> return super.onKeyDown(keyCode, event)
        }
        // Returning true consumes the back key, so the default finish never runs.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the bindService call in initPushConfig.
        unbindService(conn)

    }

    /**
     * A null message is ignored, and no toast is shown.
     */
    override fun showToast(msg: String?) {
        msg?.apply {
            toast(msg)
        }
    }

    companion object {
        const val TAG = "MainActivity"

        /**
         * Intent extra key read in initBundleData. true marks entry from the registration flow.
         */
        const val IK_IS_FROM_REGISTER = "is_from_register"
        /**
         * Used both as the channel id and as the channel name on API 26+.
         */
        const val PUSH_CHANNEL_ID="default"
    }
}
