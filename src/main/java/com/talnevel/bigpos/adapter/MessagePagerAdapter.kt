/*
 * Supplies a two-page message pager. Position 0 is the timely-message fragment and position 1 the
 * official-message fragment, each with a matching tab title.
 */
package com.talnevel.bigpos.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.talnevel.bigpos.ui.home.message.OfficialMessageFragment
import com.talnevel.bigpos.ui.home.message.TimelyMessageFragment

class MessagePagerAdapter (fm: FragmentManager?) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return 2
    }

    /**
     * Positions other than 0 and 1 throw, so getCount must not grow without a new case here.
     */
    override fun getItem(position: Int): Fragment = when(position){
        0 -> {
            TimelyMessageFragment.newInstance(false)
        }
        1 -> {
            OfficialMessageFragment.newInstance(true)
        }
        else -> {
            throw RuntimeException("fragment position error!")
        }
    }

    override fun getPageTitle(position: Int): CharSequence? = when(position){
        0 -> "即时消息"
        1 -> "官方公告"
        else -> ""
    }

}
