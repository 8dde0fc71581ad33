/*
 * Binds one branch per row of item_branch_list. The name and branch number go straight into text
 * views, and the status label and its color come from two string codes. checkStatus is read first,
 * and branchStatus decides the label only when checkStatus is "1".
 */
package com.talnevel.bigpos.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talnevel.bigpos.R
import com.talnevel.bigpos.entity.response.MerchantBranchStatResponse
import com.talnevel.bigpos.util.extension.takeColor

class MerchantBranchStatAdapter(val data: ArrayList<MerchantBranchStatResponse>) : BaseQuickAdapter<MerchantBranchStatResponse, BaseViewHolder>(R.layout.item_branch_list, data) {
    override fun convert(helper: BaseViewHolder?, item: MerchantBranchStatResponse?) {
        val checkStatus = item?.checkStatus
        helper?.setText(R.id.tvMerchantName, item?.branchName)
        helper?.setText(R.id.tvBranchCode, item?.branchNo)
        // Any checkStatus other than "0", "1" or "2", null included, sets no status text or color,
        // so tvStatus keeps whatever the layout or a previously bound item left there.
        when(checkStatus){
            "0" -> {
                helper?.setText(R.id.tvStatus,"审核中")
                helper?.setTextColor(R.id.tvStatus, mContext.takeColor(R.color.branch_under_review_text))
            }
            "1" -> {
                val branchStatus = item?.branchStatus
                // Branch status "2" reuses the color resource of a rejected review. Any other
                // branchStatus value leaves tvStatus untouched.
                when(branchStatus){
                    "0" -> {
                        helper?.setText(R.id.tvStatus,"未绑定")
                        helper?.setTextColor(R.id.tvStatus, mContext.takeColor(R.color.branch_unbind_text))
                    }
                    "1" -> {
                        helper?.setText(R.id.tvStatus,"已绑定")
                        helper?.setTextColor(R.id.tvStatus, mContext.takeColor(R.color.branch_bind_text))
                    }
                    "2" -> {
                        helper?.setText(R.id.tvStatus,"冻结")
                        helper?.setTextColor(R.id.tvStatus, mContext.takeColor(R.color.branch_unpass_text))
                    }
                }
            }
            "2" -> {
                helper?.setText(R.id.tvStatus,"未通过")
                helper?.setTextColor(R.id.tvStatus, mContext.takeColor(R.color.branch_unpass_text))
            }
        }

    }

}
