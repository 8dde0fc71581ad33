/*
 * Binds each Trading record to one row of the item_trade layout for a transaction list.
 * BaseQuickAdapter inflates that layout and calls convert once for each visible position, passing
 * the record at that position.
 */
package com.talnevel.bigpos.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talnevel.bigpos.R
import com.talnevel.bigpos.entity.response.Trading

/**
 * 当日/历史交易列表
 *
 */
class TradeAdapter(data: List<Trading>?) : BaseQuickAdapter<Trading, BaseViewHolder>(R.layout.item_trade, data) {
    override fun convert(helper: BaseViewHolder?, item: Trading?) {
        // The amount is shown after a yuan sign; type, time, status and serial number are copied
        // into their views as they are.
        helper?.setText(R.id.tvTradeAmount, "¥ ${item?.tradeAmount}")
        helper?.setText(R.id.tvTradeType, item?.tradeType)
        helper?.setText(R.id.tvTradeTime, item?.tradeTime)
        helper?.setText(R.id.tvTradeStatus, item?.tradeStatus)
        helper?.setText(R.id.tvTradeSerialNo, item?.serialNo)
    }
}
