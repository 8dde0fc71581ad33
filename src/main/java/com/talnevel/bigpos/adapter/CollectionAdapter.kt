/*
 * Renders saved merchant numbers. Each row shows the name, a fixed "已收藏" star label, pay-method
 * icons chosen by convenienceFlg and a follow state chosen by type. Star and follow views are
 * registered as child clicks, so the list's item-child click listener receives them with the view
 * id.
 */
package com.talnevel.bigpos.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talnevel.bigpos.App
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.PayType
import com.talnevel.bigpos.entity.response.MerchantNoInfo
import java.util.ArrayList

class CollectionAdapter(data: ArrayList<MerchantNoInfo>?): BaseQuickAdapter<MerchantNoInfo, BaseViewHolder>(R.layout.item_collection, data) {

    /**
     * Refers to the same list object handed to the adapter.
     */
    val dataList = data

    override fun convert(helper: BaseViewHolder?, item: MerchantNoInfo?) {
        // A null item leaves the recycled row untouched.
        item?.let {
            helper?.setText(R.id.tvMerchantNoName, it.shopnoName)
            helper?.addOnClickListener(R.id.tvStar)
            helper?.addOnClickListener(R.id.tvFollow)

            helper?.getView<TextView>(R.id.tvStar)?.text = "已收藏"

            val ivQuickPass = helper?.getView<ImageView>(R.id.ivQuickPass)
            val ivSwipeCard = helper?.getView<ImageView>(R.id.ivSwipeCard)

            // RECEIVE_ shows only the swipe-card icon and QUICK_PASS_ shows both icons; any other
            // flag keeps the recycled visibility.
            when(item.convenienceFlg) {
                PayType.RECEIVE_ -> {
                    ivQuickPass?.visibility = View.GONE
                    ivSwipeCard?.visibility = View.VISIBLE
                }
                PayType.QUICK_PASS_ -> {
                    ivQuickPass?.visibility = View.VISIBLE
                    ivSwipeCard?.visibility = View.VISIBLE
                }
            }

            // Only type "3" counts as followed; every other value, null included, shows the
            // unfollowed icon and text. setBounds is required because setCompoundDrawables draws
            // nothing without bounds.
            if(item.type == "3"){
                val followIcon = ContextCompat.getDrawable(App.getApplication(), R.drawable.ic_follow_fill)
                followIcon?.setBounds(0, 0, followIcon.intrinsicWidth, followIcon.intrinsicHeight)
                helper?.getView<TextView>(R.id.tvFollow)
                        ?.setCompoundDrawables(null, followIcon, null, null)
                helper?.getView<TextView>(R.id.tvFollow)?.text = "已关注"
            }else{
                val followIcon = ContextCompat.getDrawable(App.getApplication(), R.drawable.ic_follow)
                followIcon?.setBounds(0, 0, followIcon.intrinsicWidth, followIcon.intrinsicHeight)
                helper?.getView<TextView>(R.id.tvFollow)
                        ?.setCompoundDrawables(null, followIcon, null, null)
                helper?.getView<TextView>(R.id.tvFollow)?.text = "未关注"
            }
        }
    }
}
