/*
 * Shows each deduction record with a fixed "抵扣消费" label, its date, txnAmt prefixed with "+" and
 * useCouponAmt prefixed with "-".
 */
package com.talnevel.bigpos.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talnevel.bigpos.R
import com.talnevel.bigpos.entity.response.DeductionDetailResponse

/**
 * 折让适配器
 *
 */
class DeductionDetailAdapter(data: List<DeductionDetailResponse>?):BaseQuickAdapter<DeductionDetailResponse, BaseViewHolder>(R.layout.item_deduction_detail, data) {
    override fun convert(helper: BaseViewHolder?, item: DeductionDetailResponse?) {
        helper?.setText(R.id.tvDetailName, "抵扣消费")
        // The sign is plain text, so 12.5 shows as "+12.5" and a null value shows as "+null".
        helper?.setText(R.id.tvDetailBalance, "+${item?.txnAmt}")
        helper?.setText(R.id.tvDetailDate, item?.tradeDate)
        helper?.setText(R.id.tvDetailBalanceTwo, "-${item?.useCouponAmt}")
    }
}
