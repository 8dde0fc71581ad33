/*
 * Lists the merchant and its branches. Row 0 with a blank branchName stands for the merchant's own
 * shop and shows mercNo with User.shopName; every other row shows a branch number and name.
 */
package com.talnevel.bigpos.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.response.BranchesListResponse

/**
 * 选择机构
 *
 */
class BranchesListAdapter(data: List<BranchesListResponse>?): BaseQuickAdapter<BranchesListResponse, BaseViewHolder>(R.layout.item_discount_coupons, data) {

    override fun convert(helper: BaseViewHolder?, item: BranchesListResponse?) {
        // Reads data[0], which at position 0 is the same entry as item; both null and empty count
        // as blank.
        if (helper?.adapterPosition == 0 && (data[0].branchName == "" || data[0].branchName == null)) {
            helper.setImageResource(R.id.ivItemCouponIcon, R.drawable.icon_shop_my)
            helper.setText(R.id.tvBranchCode, item?.mercNo)
            val branchName = User.shopName
            // When shopName is null the name view keeps whatever text the recycled view held.
            if(branchName!=null){
                helper.setText(R.id.tvBranchName, branchName)
            }
        } else {
            helper?.setImageResource(R.id.ivItemCouponIcon, R.drawable.icon_shop_branch)
            helper?.setText(R.id.tvBranchCode, item?.branchNo)
            helper?.setText(R.id.tvBranchName, item?.branchName)
        }
    }
}
