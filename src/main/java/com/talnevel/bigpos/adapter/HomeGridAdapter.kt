/*
 * Fills the home grid with each Feature's title and icon.
 */
package com.talnevel.bigpos.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talnevel.bigpos.R
import com.talnevel.bigpos.entity.Feature
import java.util.ArrayList

class HomeGridAdapter(data: ArrayList<Feature>): BaseQuickAdapter<Feature, BaseViewHolder>(R.layout.item_simple_grid, data){

    val featureList = data

    override fun convert(helper: BaseViewHolder?, item: Feature?) {
        helper?.setText(R.id.tvItem, item?.title)
        // A null item or icon throws NullPointerException while binding the row.
        helper?.setImageResource(R.id.ivItem, item?.icon!!)
    }

}
