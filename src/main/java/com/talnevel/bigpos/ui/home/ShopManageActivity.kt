/*
 * Gives the base activity its layout to inflate; the bundle, view and listener hooks do nothing,
 * so no setup beyond that layout runs.
 */
package com.talnevel.bigpos.ui.home

import com.talnevel.bigpos.R
import com.talnevel.bigpos.ui.base.UenBaseActivity

class ShopManageActivity : UenBaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.home_activity_shop_manage
    }

    override fun initBundleData() {
    }

    override fun initViews() {
    }

    override fun initListeners() {
    }
}
