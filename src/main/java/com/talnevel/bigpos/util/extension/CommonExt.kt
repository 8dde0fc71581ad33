/*
 * Extension helpers for string and color resources, delayed actions, dp-to-px conversion, layout
 * inflation and Picasso image loading. Most image loaders prefix the server-relative path with
 * PICTURE_BASE_URL and log the resulting path through KLog before loading.
 */
package com.talnevel.bigpos.util.extension

import android.content.Context
import android.os.Handler
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.socks.library.KLog
import com.squareup.picasso.Picasso
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.PICTURE_BASE_URL

/**
 * 公共拓展
 */

/**
 * 获取color colorId 可获取当前主题模式下的颜色值Id
 */
fun Context.takeColor(@ColorRes colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}

fun Context.get(@StringRes resId: Int): String {
    return this.getString(resId)
}

fun Fragment.get(@StringRes resId: Int): String {
    return this.getString(resId)
}

/**
 * 延迟执行
 */
fun delay(milliseconds: Long, action: () -> Unit) {
    // The no-argument Handler binds to the calling thread's Looper, so this must be called from a
    // thread that has one, usually the main thread, where the action then runs.
    Handler().postDelayed({
        action()
    }, milliseconds)
}

/**
 * Converts a dp size to px size.
 */
fun Int.toPx(context: Context): Int = run {
    // Multiplies by screen density and truncates: 16 dp at density 2.0 gives 32 px, while 1 dp at
    // 1.5 gives 1, not 2.
    return (this * context.resources.displayMetrics.density).toInt()
}

fun ImageView.showImage(url: String?) {
    // A null or empty url leaves whatever the view already shows unchanged.
    if (url.isNullOrEmpty())
        return
    Picasso.get().load(url).into(this)
}

fun ImageView.showImage(@DrawableRes drawableRes: Int) {
    Picasso.get().load(drawableRes).into(this)
}

/**
 * 广告图
 */
fun ImageView.showAdvertisingImg(tag: String?, url: String?) {
    KLog.e(tag, "path = $url")
    if (url.isNullOrEmpty())
        return
    Picasso.get().load(url).into(this)
}

/**
 * 用户头像
 */
fun ImageView.showHeadPortraitImg(tag: String?, url: String?, @DrawableRes errorRes: Int = R.drawable.iv_head) {
    // Logging happens before the null check, so a null url is logged as the base URL followed by
    // "null".
    KLog.e(tag, "path = $PICTURE_BASE_URL$url")
    if (url.isNullOrEmpty())
        return
    Picasso.get().load("$PICTURE_BASE_URL$url").error(errorRes).into(this)
}

/**
 * 服务商头像
 */
fun ImageView.showServiceProvidersImg(tag: String, url: String?) {
    KLog.e(tag, "path = $PICTURE_BASE_URL$url")
    if (url.isNullOrEmpty())
        return
    Picasso.get().load("$PICTURE_BASE_URL$url").into(this)
}


/**
 * 填充布局 无需传入parent
 */
fun Context.inflate(@LayoutRes layoutId: Int): View {
    // With a null parent, the layout_ attributes on the XML root are not applied to the returned
    // view.
    return LayoutInflater.from(this).inflate(layoutId, null)
}


/**
 * 银行卡头像
 */
fun ImageView.showBankCardImg(tag: String?, url: String?, @DrawableRes errorRes: Int = R.drawable.logo_default_bank) {
    KLog.e(tag, "path = $PICTURE_BASE_URL$url")
    // Unlike the other loaders, a missing url still shows the fallback drawable instead of leaving
    // the view untouched.
    if (url.isNullOrEmpty()) {
        Picasso.get().load(errorRes).into(this)
        return
    }
    Picasso.get().load("$PICTURE_BASE_URL$url").error(errorRes).into(this)
}
