/*
 * Creates one CardView holding an ImageView per path when ViewPager asks for a page, and removes
 * it when the page is destroyed. The card itself is the page key, and a click reports the page
 * position to the listener.
 */
package com.talnevel.bigpos.widget.viewpager

import android.content.Context
import android.graphics.BitmapFactory
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.CardView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * Shows each image file of [imgList] on a card; the list is shared with the caller, so images it
 * adds show after notifyDataSetChanged.
 */
class CardPagerAdapter(private val context: Context, private val imgList: ArrayList<String>) : PagerAdapter() {

    private var maxElevationFactor = 1
    private var listener: OnCardItemClickListener? = null

    interface OnCardItemClickListener {
        fun onClick(position: Int)
    }

    fun setMaxElevationFactor(factor: Int) {
        maxElevationFactor = factor
    }

    fun setOnCardItemClickListener(listener: OnCardItemClickListener) {
        this.listener = listener
    }

    override fun getCount() = imgList.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val density = context.resources.displayMetrics.density
        val card = CardView(context)
        // Elevation in px is factor × density / 10, e.g. 3 px for factor 10 at density 3. It only
        // affects pages created after setMaxElevationFactor is called.
        card.maxCardElevation = maxElevationFactor * density / 10
        card.cardElevation = card.maxCardElevation
        card.radius = 8 * density
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        // decodeFile gives null for a path it can't read, which leaves the card blank.
        image.setImageBitmap(BitmapFactory.decodeFile(imgList[position]))
        card.addView(image)
        card.setOnClickListener { listener?.onClick(position) }
        container.addView(card)
        return card
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Every page counts as changed, so notifyDataSetChanged rebuilds all pages from the current
     * list.
     */
    override fun getItemPosition(obj: Any) = POSITION_NONE
}
