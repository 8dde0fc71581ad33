/*
 * Maps a home-screen Feature to the activity it opens, starting it from the fragment's host
 * activity. Every branch runs inside the checkOpenShop callback. SCAN_TYPE, LIMIT_CARD_AUTH,
 * CARD_AUTH and BIG_SHOP start their activity from a nested checkAuth callback, so those four
 * launch only when both callbacks run.
 */
package com.talnevel.bigpos.ui.main.home

import android.support.v4.app.Fragment
import com.talnevel.bigpos.entity.Feature
import com.talnevel.bigpos.ui.account.info.ShopInfoDetailActivity
import com.talnevel.bigpos.ui.branch.MerchantBranchStatActivity
import com.talnevel.bigpos.ui.card.CardAuthActivity
import com.talnevel.bigpos.ui.merchant.ChooseMerchantTypeActivity
import com.talnevel.bigpos.ui.scan.ScanJiaoBankActivity
import com.talnevel.bigpos.ui.scan.ScanTypeOptionActivity
import com.talnevel.bigpos.ui.security.CapitalSecurityActivity
import com.talnevel.bigpos.ui.terminal.TerminalManageActivity
import com.talnevel.bigpos.util.extension.checkAuth
import com.talnevel.bigpos.util.extension.checkOpenShop
import org.jetbrains.anko.startActivity

/**
 * 首页功能入口：每个功能都要求已开通商户；开通扫码、提额/卡认证、商户报备还要求商户审核通过
 */
fun Fragment.launch(feature: Feature) {
    // A fragment that is not attached to an activity has a null activity; in that case the call
    // returns and nothing is launched.
    val host = activity ?: return
    host.checkOpenShop {
        when (feature) {
            Feature.REGISTER_MERCHANT -> host.startActivity<ShopInfoDetailActivity>()
            Feature.MY_MERCHANT -> host.startActivity<ChooseMerchantTypeActivity>()
            // The OPEN_FROM extra tells terminal management that it was opened from the merchant
            // side.
            Feature.TERMINAL_MANAGER -> host.startActivity<TerminalManageActivity>(
                    TerminalManageActivity.OPEN_FROM to TerminalManageActivity.OPEN_FROM_MERCHANT)
            Feature.SCAN_TYPE -> host.checkAuth { host.startActivity<ScanTypeOptionActivity>() }
            // Limit raising and card authentication open the same CardAuthActivity. Only the
            // CARD_AUTH_TYPE extra (INCREASE_AUTH or CARD_AUTH) tells them apart.
            Feature.LIMIT_CARD_AUTH -> host.checkAuth {
                host.startActivity<CardAuthActivity>(CardAuthActivity.CARD_AUTH_TYPE to CardAuthActivity.INCREASE_AUTH)
            }
            Feature.CARD_AUTH -> host.checkAuth {
                host.startActivity<CardAuthActivity>(CardAuthActivity.CARD_AUTH_TYPE to CardAuthActivity.CARD_AUTH)
            }
            Feature.MERCHANT_BRANCH -> host.startActivity<MerchantBranchStatActivity>()
            Feature.BIG_SHOP -> host.checkAuth { host.startActivity<ScanJiaoBankActivity>() }
            Feature.CAPITAL_SECURITY -> host.startActivity<CapitalSecurityActivity>()
        }
    }
}
