/*
 * Binds each branch's activity record into a row: the fixed fields are set first, then cashStatus
 * picks the status icon and which of two optional sections show.
 */
package com.talnevel.bigpos.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talnevel.bigpos.R
import com.talnevel.bigpos.entity.response.BranchActivityResponse
import com.talnevel.bigpos.util.extension.drawable

/**
 * 门店绑定的机构活动
 *
 */
class BranchActivityAdapter(data: ArrayList<BranchActivityResponse>) : BaseQuickAdapter<BranchActivityResponse, BaseViewHolder>(R.layout.item_branch_activity_status,data) {

    /**
     * Refers to the same list object handed to the adapter.
     */
    val dataList = data

    override fun convert(helper: BaseViewHolder?, item: BranchActivityResponse?) {
        helper?.setText(R.id.tvBranchName, item?.branchName)
        helper?.setText(R.id.tvBranchCode, item?.branchNo)
        helper?.setText(R.id.tvBranchTerminalNumber, item?.termphyNo)
        // A null item prints "null元"; the same happens with "天" below.
        helper?.setText(R.id.tvBranchDeposit, "${item?.mercCash}元")
        // A null reachAmount shows the text "null".
        helper?.setText(R.id.tvBranchReachedSum, item?.reachAmount.toString())
        helper?.setText(R.id.tvBranchReachedDeadLine, "${item?.reachDays}天")

        // setGone(id, true) shows a view and false hides it. Only "02" shows llUnReachedActivity
        // and only "04" shows rlBranchTotalSum. Every listed case sets both, so recycled rows do
        // not keep stale visibility, but any other status leaves the previous row's state.
        when(item?.cashStatus) {
            "01"->{ //未激活
                helper?.setGone(R.id.llUnReachedActivity, false)
                helper?.setGone(R.id.rlBranchTotalSum, false)
                helper?.setImageDrawable(R.id.ivActivityStatus, drawable(mContext, R.mipmap.icon_branch_activity_unactive))
            }
            "02"->{ //已激活未达标
                helper?.setGone(R.id.llUnReachedActivity, true)
                helper?.setGone(R.id.rlBranchTotalSum, false)
                helper?.setImageDrawable(R.id.ivActivityStatus, drawable(mContext, R.mipmap.icon_branch_activity_active))
                // item is known non-null here because a non-null code matched.
                helper?.setText(R.id.tvBranchReachedSumClose, "${item.restAmount}")
                helper?.setText(R.id.tvBranchReachedDeadLineClose, "${item.restDays}天")
            }
            "03"->{ //已达标
                helper?.setGone(R.id.llUnReachedActivity, false)
                helper?.setGone(R.id.rlBranchTotalSum, false)
                helper?.setImageDrawable(R.id.ivActivityStatus, drawable(mContext, R.mipmap.icon_branch_activity_reached))
            }
            "04"->{ //已过期
                helper?.setGone(R.id.llUnReachedActivity, false)
                helper?.setGone(R.id.rlBranchTotalSum, true)
                helper?.setImageDrawable(R.id.ivActivityStatus, drawable(mContext, R.mipmap.icon_branch_activity_over_date))
                helper?.setText(R.id.tvBranchTotalSum, "${item.totalAmount}元")
            }
        }
    }
}
