/*
 * Shows each bank card authentication record with its bank name, card type and card number. A card
 * background is picked from the bank name.
 */
package com.talnevel.bigpos.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talnevel.bigpos.R
import com.talnevel.bigpos.entity.response.CardRecordResponse
import com.talnevel.bigpos.util.card.BankCardUtil

/**
 * 银行卡认证记录
 *
 */
class CardAuthRecordAdapter(data: List<CardRecordResponse>?): BaseQuickAdapter<CardRecordResponse, BaseViewHolder>(R.layout.item_card_record, data) {
    override fun convert(helper: BaseViewHolder?, item: CardRecordResponse?) {
        helper?.setText(R.id.tvBankName, item?.bankName)
        helper?.setText(R.id.tvCardType, item?.cardType)
        helper?.setText(R.id.tvCardNum, item?.bankCard)
        
        // The background depends only on bankName, which is null when item is null, and is applied
        // as a background resource on ivCardBg.
        val image = BankCardUtil.getResid(item?.bankName)

        helper?.setBackgroundRes(R.id.ivCardBg, image)
    }
}
