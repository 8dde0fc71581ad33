/*
 * Shows a splash ad loaded from a stored URL, counts down a skip label once per second, and opens
 * the login screen when the count ends, the label is tapped, or no image loads. initViews starts
 * the countdown only after Picasso reports success; otherwise noAd posts a short delayed jump.
 * MyHandler holds the activity weakly and keeps its own count, and onDestroy clears its queue.
 */
package com.talnevel.bigpos.ui.account.splash

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.talnevel.bigpos.R
import com.talnevel.bigpos.ui.account.login.LoginActivity
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.UenSPHelper
import com.talnevel.bigpos.util.extension.show

import java.lang.ref.WeakReference

import org.jetbrains.anko.startActivity

/**
 * @Package:        com.talnevel.bigpos.ui.account.splash
 * @ClassName:      AdActivity
 * @Description:     闪屏页广告页面
 *
 */
class AdActivity : UenBaseActivity() {
    /** 展示广告 */
    private val mHandler: MyHandler by lazy {
        // The handler reaches the activity only through a weak reference, so queued delayed
        // messages do not keep it reachable; calls on it are skipped once it is gone.
        MyHandler(WeakReference(this@AdActivity))
    }

    companion object {
        /** 广告页面的停留时间，3秒 */
        private var AD_COUNT = 3
        /**
         * MSG_SHOW_ADV is one countdown tick, and MSG_GO_NEXT leaves for login at once.
         */
        private var MSG_SHOW_ADV = 0x01
        private var MSG_GO_NEXT = 0x02
    }


    override fun getContentViewId(): Int = R.layout.account_activity_splash_ads

    override protected fun onCreate(savedInstanceState: Bundle?) {

        // The bar colour is set before super.onCreate, and only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(isWhiteColor = false)
        }

        super.onCreate(savedInstanceState)

        setSystemBarLightStyle(true)
    }

    override fun initBundleData() {
    }

    override fun initViews() {
        val adUrl = UenSPHelper.getAdUrl(this@AdActivity)
        // An empty stored URL means there is no ad, so the page moves on after 300 ms.
        if (adUrl != "") {
            Picasso.get().load(adUrl).into(findViewById<ImageView>(R.id.ivAd), object : Callback {
                override fun onSuccess() {
                    findViewById<TextView>(R.id.tvCount).show()
                    findViewById<TextView>(R.id.tvCount).text = "跳过 ${AD_COUNT}s"
                    // The first tick comes one second after the image appears.
                    mHandler.sendEmptyMessageDelayed(MSG_SHOW_ADV, 1000)
                }

                override fun onError(e: Exception?) {
                    noAd()
                }
            })
        } else {
            //没有广告图，直接进入登录页面
            noAd()
        }
    }

    override fun initListeners() {
        // Pending ticks are removed so the countdown cannot also navigate during the 300 ms delay.
        findViewById<TextView>(R.id.tvCount).setOnClickListener {
            //设置跳过
            mHandler.removeMessages(MSG_SHOW_ADV)
            mHandler.sendEmptyMessageDelayed(MSG_GO_NEXT, 300)
        }
    }

    override fun onDestroy() {
        // Drops every pending message so no navigation fires after destruction.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    //展示本地的默认广告图
    private fun setDefaultAds() {
        findViewById<ImageView>(R.id.ivAd).setImageResource(R.drawable.iv_default_ad)
        findViewById<TextView>(R.id.tvCount).show()
        findViewById<TextView>(R.id.tvCount).text = "跳过 ${AD_COUNT}s"
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_ADV, 1000)
    }

    //不要广告页面，直接启动登录页面
    private fun noAd() {
        mHandler.sendEmptyMessageDelayed(MSG_GO_NEXT, 300)
    }

    private class MyHandler(val activity: WeakReference<AdActivity>) : Handler() {
        /**
         * With AD_COUNT 3, ticks at 1 s and 2 s show 2s and 1s, and the third reaches 0 and
         * navigates.
         */
        var mCount = AD_COUNT
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_SHOW_ADV -> {
                    mCount --
                    if (mCount > 0) {
                        activity.get()?.findViewById<TextView>(R.id.tvCount)?.text = "跳过 ${mCount}s"
                        sendEmptyMessageDelayed(MSG_SHOW_ADV, 1000)
                    } else {
                        //跳转到登录页面
                        goToNextPage()
                    }
                }

                MSG_GO_NEXT -> goToNextPage()
            }
        }

        private fun goToNextPage() {
            // Clearing both message types keeps a later queued message from opening login a second
            // time.
            removeMessages(MSG_SHOW_ADV)
            removeMessages(MSG_GO_NEXT)
            activity.get()?.startActivity<LoginActivity>()
            activity.get()?.finish()
        }
    }
}
