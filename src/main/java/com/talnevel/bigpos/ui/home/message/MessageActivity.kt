/*
 * Hosts the message notification screen. It sets the page title, fills a view pager with pages
 * from MessagePagerAdapter (built on the support fragment manager) and links a tab layout to that
 * pager, so tabs and pages switch together.
 */
package com.talnevel.bigpos.ui.home.message

import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.widget.ImageView
import android.widget.TextView

import com.talnevel.bigpos.R
import com.talnevel.bigpos.adapter.MessagePagerAdapter
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.widget.UenViewPager

/**
 *@Package: com.talnevel.bigpos.ui.home.message
 *@Description: 消息通知容器页面
 */
class MessageActivity : UenBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The system bar colour call runs before super.onCreate, while the light style call runs
        // after it; keep that order when changing either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun initBundleData() {

    }

    override fun initViews() {
        findViewById<TextView>(R.id.tvCenter)?.setText("消息通知")
        findViewById<UenViewPager>(R.id.messageViewPager)?.adapter = MessagePagerAdapter(supportFragmentManager)
        // A limit of 2 keeps up to two pages on each side of the current one alive, where the
        // ViewPager default keeps one.
        findViewById<UenViewPager>(R.id.messageViewPager)?.offscreenPageLimit = 2
        // setupWithViewPager reads tab titles from the pager's adapter, so the adapter must
        // already be set, as it is above.
        findViewById<TabLayout>(R.id.messageTabLayout)?.setupWithViewPager(findViewById(R.id.messageViewPager))
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.ivRight)?.setOnClickListener {

        }
    }

    override fun getContentViewId(): Int {
        return R.layout.home_activity_message
    }
}
