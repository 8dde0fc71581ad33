/*
 * Entry screen for choosing a merchant number. It sets the page title and opens
 * ChooseMerchantNoActivity with a "payType" extra: PayType.QUICK_PASS from one row and
 * PayType.RECEIVE from the other.
 */
package com.talnevel.bigpos.ui.merchant

import android.os.Build
import android.os.Bundle
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.PayType
import com.talnevel.bigpos.ui.base.UenBaseActivity
import kotlinx.android.synthetic.main.merchant_activity_type.*
import org.jetbrains.anko.startActivity

class ChooseMerchantTypeActivity : UenBaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        // The bar-colour call runs before super.onCreate and only on API 23 or later. The
        // light-style call runs after super.onCreate on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun getContentViewId()=R.layout.merchant_activity_type
    override fun initBundleData() {
    }

    override fun initViews() {
        tvCenter?.text="选商编"
    }

    override fun initListeners(){
        rlTypeQuickPass?.setOnClickListener {
            // The key "payType" matches CollectionActivity.PAY_TYPE in value.
            startActivity<ChooseMerchantNoActivity>("payType" to PayType.QUICK_PASS)
        }
        rlTypeReceive?.setOnClickListener {
            startActivity<ChooseMerchantNoActivity>("payType" to PayType.RECEIVE)
        }
    }
}
