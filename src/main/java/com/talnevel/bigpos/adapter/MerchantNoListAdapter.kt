/*
 * Renders a selectable merchant-number row with its name, payment-type icons, and star and follow
 * toggles whose icon and text reflect operateType. Clicks on the name, star and follow views are
 * registered as child clicks, so the hosting screen handles them through the adapter's child-click
 * listener, not here. Rows are recycled, so each bind first resets both toggle icons to their
 * unselected drawables and then overrides them according to operateType.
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

class MerchantNoListAdapter(data: ArrayList<MerchantNoInfo>?) : BaseQuickAdapter<MerchantNoInfo, BaseViewHolder>(R.layout.item_merchant_choose,data){
    override fun convert(helper: BaseViewHolder?, item: MerchantNoInfo?) {
        item?.let {
            helper?.setText(R.id.tvMerchantNoName,item.shopnoName)
            helper?.addOnClickListener(R.id.tvMerchantNoName)
            helper?.addOnClickListener(R.id.tvStar)
            helper?.addOnClickListener(R.id.tvFollow)

            val quickPass = helper?.getView<ImageView>(R.id.ivQuickPass)
            val swipeCard = helper?.getView<ImageView>(R.id.ivSwipeCard)
            // Only the two PayType constants change visibility. RECEIVE_ shows the swipe-card icon
            // alone, and QUICK_PASS_ shows both icons. Any other flag leaves both icons as they
            // already are on the view.
            when(it.convenienceFlg){
                PayType.RECEIVE_ -> {
                    quickPass?.visibility = View.GONE
                    swipeCard?.visibility = View.VISIBLE
                }

                PayType.QUICK_PASS_ -> {
                    quickPass?.visibility = View.VISIBLE
                    swipeCard?.visibility = View.VISIBLE
                }
            }

            // setCompoundDrawables draws nothing unless the drawable has bounds, so each drawable
            // here gets setBounds to its intrinsic size first.
            val followUnselect = ContextCompat.getDrawable(App.getApplication(), R.drawable.ic_follow)
            followUnselect?.setBounds(0,0,followUnselect.intrinsicWidth,followUnselect.intrinsicHeight)
            (helper?.getView<TextView>(R.id.tvFollow))?.setCompoundDrawables(null, followUnselect, null, null)

            val collectUnselect = ContextCompat.getDrawable(App.getApplication(), R.drawable.ic_star_white_fill)
            collectUnselect?.setBounds(0,0,collectUnselect.intrinsicWidth,collectUnselect.intrinsicHeight)
            (helper?.getView<TextView>(R.id.tvStar))?.setCompoundDrawables(null, collectUnselect, null, null)

            // operateType "1" selects only the star, "2" only the follow, and "3" both. Any other
            // value, null included, keeps the unselected icons set above and shows both unselected
            // labels.
            when(it.operateType){
                "1" -> {
                    // The follow icon is not touched in this branch, so it stays the unselected
                    // ic_follow set before this when.
                    val select = ContextCompat.getDrawable(App.getApplication(), R.drawable.ic_star_yellow_fill)
                    select?.setBounds(0,0,select.intrinsicWidth,select.intrinsicHeight)
                    (helper?.getView<TextView>(R.id.tvStar))?.setCompoundDrawables(null, select, null, null)

                    helper?.getView<TextView>(R.id.tvFollow)?.text = "未关注"
                    helper?.getView<TextView>(R.id.tvStar)?.text = "已收藏"
                }
                "2" -> {
                    val select = ContextCompat.getDrawable(App.getApplication(), R.drawable.ic_follow_red_fill)
                    select?.setBounds(0,0,select.intrinsicWidth,select.intrinsicHeight)
                    (helper?.getView<TextView>(R.id.tvFollow))?.setCompoundDrawables(null, select, null, null)
                    // Each branch sets text on both toggles, so a recycled row does not keep a
                    // label from another item.
                    helper?.getView<TextView>(R.id.tvStar)?.text = "未收藏"
                    helper?.getView<TextView>(R.id.tvFollow)?.text = "已关注"

                }
                "3" -> {
                    val select = ContextCompat.getDrawable(App.getApplication(), R.drawable.ic_follow_red_fill)
                    select?.setBounds(0,0,select.intrinsicWidth,select.intrinsicHeight)
                    (helper?.getView<TextView>(R.id.tvFollow))?.setCompoundDrawables(null, select, null, null)
                    helper?.getView<TextView>(R.id.tvFollow)?.text = "已关注"

                    val collectSelect = ContextCompat.getDrawable(App.getApplication(), R.drawable.ic_star_yellow_fill)
                    collectSelect?.setBounds(0,0,collectSelect.intrinsicWidth,collectSelect.intrinsicHeight)
                    (helper?.getView<TextView>(R.id.tvStar))?.setCompoundDrawables(null, collectSelect, null, null)
                    helper?.getView<TextView>(R.id.tvStar)?.text = "已收藏"
                }
                else -> {
                    helper?.getView<TextView>(R.id.tvFollow)?.text = "未关注"
                    helper?.getView<TextView>(R.id.tvStar)?.text = "未收藏"
                }
            }
        }

    }
}
