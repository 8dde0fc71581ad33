/*
 * Shows each style's name as the row text.
 */
package com.talnevel.bigpos.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talnevel.bigpos.R
import com.talnevel.bigpos.entity.response.ChooseStyleResponse

class ChooseStyleAdapter(data: List<ChooseStyleResponse>?): BaseQuickAdapter<ChooseStyleResponse, BaseViewHolder>(R.layout.item_choose_style, data) {
    override fun convert(helper: BaseViewHolder?, item: ChooseStyleResponse?) {
        // setText casts the view to TextView, so ivCardBg in item_choose_style must be a TextView.
        helper?.setText(R.id.ivCardBg, item?.name)
    }
}
