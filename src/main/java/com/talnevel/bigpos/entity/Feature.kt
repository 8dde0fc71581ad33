/*
 * Lists fixed features, each pairing a display title with an image resource id; the order of
 * declaration sets each entry's ordinal.
 */
package com.talnevel.bigpos.entity

import com.talnevel.bigpos.R

enum class Feature constructor(val title: String, val icon: Int) {
    REGISTER_MERCHANT("商户管理", R.mipmap.ic_feature_shop),
    MY_MERCHANT("收单管理", R.mipmap.ic_feature_pos),
    TERMINAL_MANAGER("终端管理", R.mipmap.ic_feature_terminal),
    SCAN_TYPE("开通扫码", R.mipmap.ic_feature_scan),
    LIMIT_CARD_AUTH("提额认证", R.mipmap.ic_featrue_increase),
    CARD_AUTH("卡认证", R.mipmap.ic_featrue_card_auth),
    MERCHANT_BRANCH("网点管理", R.mipmap.ic_featrue_branch),
    BIG_SHOP("商户报备", R.mipmap.ic_featrue_big_shop),
    /**
     * Unlike the other entries, this icon comes from R.drawable rather than R.mipmap.
     */
    CAPITAL_SECURITY("资金保障服务", R.drawable.icon_bao),
}
