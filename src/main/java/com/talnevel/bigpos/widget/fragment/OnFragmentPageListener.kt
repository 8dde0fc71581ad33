package com.talnevel.bigpos.widget.fragment

import android.os.Bundle

/**
 * Callbacks a fragment uses to report page events to its host; fragmentId tells the host which
 * page fired.
 */
interface OnFragmentPageListener {
    /**
     * 注册成功
     */
    fun onRegisterSuccess(phone: String, pwd: String)

    /**
     * 页面结束
     * @param fragmentId 页面ID
     * @param bundle 页面数据
     */
    fun onFragmentPageOver(fragmentId: Int, bundle: Bundle?)

    /**
     * 店铺信息填写成功
     */
    fun onShopInfoSuccess()

    /**
     * 页面显示
     */
    fun onFragmentResume(fragmentId: Int)
}
