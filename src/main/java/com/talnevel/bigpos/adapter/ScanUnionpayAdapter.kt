/*
 * Lists Unionpay MCC entries by putting each entry's mccName into an item_choose_style row.
 */
package com.talnevel.bigpos.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talnevel.bigpos.R
import com.talnevel.bigpos.entity.response.UnionpayMccResponse

class ScanUnionpayAdapter(data : MutableList<UnionpayMccResponse?>?) : BaseQuickAdapter<UnionpayMccResponse, BaseViewHolder>(R.layout.item_choose_style, data) {
    override fun convert(helper: BaseViewHolder?, item: UnionpayMccResponse?) {
        // setText casts the ivCardBg view to TextView, so that id must name a text view in the
        // layout.
        helper?.setText(R.id.ivCardBg, item?.mccName)
    }

}
