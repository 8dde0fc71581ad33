/*
 * Gates UI actions on the registration and review state held in the global User object. Each
 * Activity extension reads User fields when called and either runs the caller's lambda or
 * redirects with a toast, an alert dialog, or a registration or auth screen. Being inline, the
 * lambdas can return from the calling function.
 */
package com.talnevel.bigpos.util.extension

import android.app.Activity
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.H5_BASE_URL_ONE
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.ui.account.auth.ShopAuthActivity
import com.talnevel.bigpos.ui.account.register.unique.MerchantTypeSelectionActivity
import com.talnevel.bigpos.ui.account.register.unique.ReceiveCardActivity
import com.talnevel.bigpos.ui.web.CommonWebActivity
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Runs method only when userStatus is "3". Statuses "1" and "2" show the same toast. "4" picks its
 * toast text by whether mercType is "2". Any other value, including null, does nothing.
 */
inline fun Activity.checkAuth(method: () -> Unit) {
    when (User.userStatus) {
        "3" -> method()
        "1" -> toast("用户审核中")
        "2" -> toast("用户审核中")
        "4" -> if (User.mercType == "2") toast("用户资质有误") else toast("商户开通失败")
        else -> {}
    }
}

/**
 * mercType picks the branch, then regFlag or userStatus decides whether to open a registration
 * screen, run method, or run method2. method2 is reached only for mercType "0"/"1" with userStatus
 * "4". Unmatched values do nothing.
 */
inline fun Activity.checkStep(method: () -> Unit, method2: () -> Unit) = when (User.mercType) {
    "2" -> {
        when (User.regFlag) {
            "0" -> startActivity<MerchantTypeSelectionActivity>()
            "1" -> startActivity<ReceiveCardActivity>()
            "2" -> method()
            else -> {
            }
        }
    }
    "0", "1" -> {
        when (User.userStatus) {

            "1" -> {
                // For userStatus "1", regFlag "1" or "3" opens the upload web page, passing
                // appKey, accessToken, mercType and a Math.random() value in the query.
                when (User.regFlag) {
                    "0" -> startActivity<MerchantTypeSelectionActivity>()
                    "1", "3" -> startActivity<CommonWebActivity>(
                            "set" to "1",
                            "url" to H5_BASE_URL_ONE + "/H5/merchant/index.html#/upload" + "?appKey=${AppConfig.appKey}&accessToken=${AppConfig.accessToken}&mercType=${User.mercType}&random=${Math.random()}"
                    )
                    "2" -> method()
                    else -> {
                    }
                }
            }
            "2","3" -> method()
            "4" -> method2()
            else -> {
            }
        }

    }
    // A null mercType uses the same regFlag routing as userStatus "1" above; the template writes
    // mercType=null into the URL.
    null -> {
        when (User.regFlag) {
            "0" -> startActivity<MerchantTypeSelectionActivity>()
            "1", "3" -> startActivity<CommonWebActivity>(
                    "set" to "1",
                    "url" to H5_BASE_URL_ONE + "/H5/merchant/index.html#/upload" + "?appKey=${AppConfig.appKey}&accessToken=${AppConfig.accessToken}&mercType=${User.mercType}&random=${Math.random()}"
            )
            "2" -> method()
            else -> {
            }
        }
    }
    else -> {
    }
}

/**
 * Any relationMechanismState other than "1", including null, shows a one-button dialog instead of
 * running method.
 */
inline fun Activity.checkRelated(method: () -> Unit) {
    when (User.relationMechanismState) {
        "1" -> method()
        else -> {
            alert {
                title = "提示"
                message = "未关联机构"
                negativeButton("确定") {}
                show()
            }
        }
    }
}

/**
 * A null, empty or whitespace-only shopId shows a dialog whose positive button opens
 * ShopAuthActivity; method runs only when shopId has content.
 */
inline fun Activity.checkOpenShop(method: () -> Unit) {
    when {
        User.shopId.isNullOrBlank() -> {
            alert {
                title = "提示"
                message = "去开通商户"
                positiveButton("去开通") { startActivity<ShopAuthActivity>() }
                negativeButton("暂不开通") { }
                show()
            }
        }
        else -> method()
    }
}
