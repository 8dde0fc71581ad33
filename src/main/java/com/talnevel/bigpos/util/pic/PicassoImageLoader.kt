/*
 * Adapts the banner library's ImageLoader: Int items are drawn with showImage, and
 * BannerAdvertisingResponse items load their imgUrl through showAdvertisingImg.
 */
package com.talnevel.bigpos.util.pic

import android.content.Context
import android.widget.ImageView

import com.talnevel.bigpos.entity.response.BannerAdvertisingResponse
import com.talnevel.bigpos.util.extension.showAdvertisingImg
import com.talnevel.bigpos.util.extension.showImage
import com.youth.banner.loader.ImageLoader

class PicassoImageLoader : ImageLoader() {

    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        // Any other path type, or a null imageView, leaves the image view untouched.
        when(path) {
            is Int -> imageView?.showImage(path)
            is BannerAdvertisingResponse -> imageView?.showAdvertisingImg("HomeFragment", path.imgUrl)
        }
    }

}
