/*
 * Binds timely messages to rows with an icon chosen from titleType, a title, creation time and
 * content. It also shows or hides a tvYesterdayMessage header based on readStatus. The header is
 * hidden on rows with readStatus "0". It is shown on other rows that are first in the list or
 * follow a row with readStatus "0".
 */
package com.talnevel.bigpos.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talnevel.bigpos.R
import com.talnevel.bigpos.entity.response.TimelyMessageResponse

class TimelyMessageAdapter(val data: ArrayList<TimelyMessageResponse>) : BaseQuickAdapter<TimelyMessageResponse, BaseViewHolder>(R.layout.item_user_timely_message, data) {
    override fun convert(helper: BaseViewHolder?, item: TimelyMessageResponse?) {
        if (item?.readStatus == "0"){
            helper?.setGone(R.id.tvYesterdayMessage,false)
        } else {
            // This is the same neighbour check as in the official message list, but keyed on
            // readStatus. The previous item comes from mData at adapterPosition minus one.
            if (helper != null && ( (mData.isNotEmpty() && helper.adapterPosition == 0) || mData[helper.adapterPosition - 1].readStatus == "0")) {
                helper.setVisible(R.id.tvYesterdayMessage, true)
            } else {
                helper?.setGone(R.id.tvYesterdayMessage, false)
            }
        }
        // Whatever titleType holds, null included, getMessagePicture returns the launcher icon.
        helper?.setImageResource(R.id.ivTimelyPicture, getMessagePicture(item?.titleType))
        helper?.setText(R.id.tvTimelyType,item?.contentTitle)
        helper?.setText(R.id.tvTimelyTime,item?.createTime)
        helper?.setText(R.id.tvTimelyMessageContext,item?.content)
    }

    /**
     * Icon for a message title type; every type currently uses the launcher icon.
     */
    private fun getMessagePicture(titleType: String?) : Int {
      return when(titleType){
            "1" -> R.mipmap.ic_launcher
            "2" -> R.mipmap.ic_launcher
            "3" -> R.mipmap.ic_launcher
          "4" -> R.mipmap.ic_launcher
          "5" -> R.mipmap.ic_launcher
          "6" -> R.mipmap.ic_launcher
            else -> R.mipmap.ic_launcher
        }

    }

}
