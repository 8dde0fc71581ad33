/*
 * Binds official announcements to rows showing title, time, optional content and an unread marker.
 * The header tvOfficialYesterdayMessage appears on rows whose isToday is not "0" when they are
 * first in the list or follow a row whose isToday is "0". It therefore marks where that group
 * begins.
 */
package com.talnevel.bigpos.adapter

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talnevel.bigpos.App
import com.talnevel.bigpos.R
import com.talnevel.bigpos.entity.response.OfficialMessageResponse

class OfficialMessageAdapter(val data: ArrayList<OfficialMessageResponse>) : BaseQuickAdapter<OfficialMessageResponse, BaseViewHolder>(R.layout.item_user_official_message, data) {
    override fun convert(helper: BaseViewHolder?, item: OfficialMessageResponse?) {
        // setGone with false hides the header, so rows with isToday "0" never show it.
        if (item?.isToday == "0"){
            helper?.setGone(R.id.tvOfficialYesterdayMessage,false)
        } else {
            // For any row after the first, the header depends on the isToday of the previous item,
            // read from mData at adapterPosition minus one.
            if (helper != null && ( (mData.isNotEmpty() && helper.adapterPosition == 0) || mData[helper.adapterPosition - 1].isToday == "0")) {
                helper.setVisible(R.id.tvOfficialYesterdayMessage, true)
            } else {
                helper?.setGone(R.id.tvOfficialYesterdayMessage, false)
            }
        }

        helper?.setText(R.id.tvOfficialMessageTitle,item?.msgTitle)
        helper?.setText(R.id.tvOfficialMessageTime,item?.msgTime)
        helper?.setText(R.id.tvOfficialMessageContent,item?.msgContent)

        helper?.setGone(R.id.tvOfficialMessageContent, !TextUtils.isEmpty(item?.msgContent))

        var hasMsgIcon: Drawable? = null
        if (item?.readStatus == "0") {
            hasMsgIcon = ContextCompat.getDrawable(App.getApplication(), R.mipmap.ic_msg_flag)
        }
        helper?.setGone(R.id.ivHasMsg, item?.readStatus == "0")
        helper?.getView<TextView>(R.id.tvOfficialMessageTitle)?.setCompoundDrawables(hasMsgIcon, null, null, null)
    }

}
