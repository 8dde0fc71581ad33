/*
 * Hosts a five-step merchant authentication flow in one container. Each step fragment reports
 * through OnFragmentPageListener: onFragmentPageOver records the next step id, swaps the header
 * step image and replaces the shown fragment, pushing it on the back stack, while onFragmentResume
 * resyncs the image when a popped step comes back. initViews must set the fragment manager before
 * showing the first step, then queries the account status and closes the screen unless the status
 * is "1".
 */
package com.talnevel.bigpos.ui.account.auth

import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.service.model.AccountModel
import com.talnevel.bigpos.service.model.IAccountModel
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.widget.fragment.OnFragmentPageListener

import kotlinx.android.synthetic.main.account_activity_auth.*

class ShopAuthActivity : UenBaseActivity(), OnFragmentPageListener {

    // Built on first use, which is inside checkUserStatus after initViews, so this activity is
    // fully created by then.
    private val accountModel: IAccountModel by lazy { AccountModel(this) }

    // 所有的界面片段编号
    companion object {
        /**
         * Step ids matched by selectTab and selectFragment; any other id changes neither the image
         * nor the fragment.
         */
        const val FRAGMENT_AUTH_UPLOAD_IMAGE: Int = 1
        const val FRAGMENT_AUTH_VERIFY_INFO: Int = 2
        const val FRAGMENT_AUTH_SHOP_INFO: Int = 3
        const val FRAGMENT_AUTH_BANK_CARD_SCAN: Int = 4
        const val FRAGMENT_AUTH_BANK_INFO: Int = 5
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
    }

    override fun getContentViewId(): Int {
        return R.layout.account_activity_auth
    }

    override fun initBundleData() {

    }

    // 当前界面片段
    private var mCurrentFragment: Int = FRAGMENT_AUTH_UPLOAD_IMAGE

    // Null until initViews; every transaction call uses safe calls, so a step requested before
    // then is silently not shown.
    private var fragmentManager: FragmentManager? = null
    private var fragmentTransaction: FragmentTransaction? = null


    override fun initListeners() {

    }

    /**
     * 选择每个步骤所显示的小图
     *
     * @param fragment
     */
    private fun selectTab(fragment: Int) {
        // Steps map to three header images: ids 1 and 2 show step one, 3 shows step two, 4 and 5
        // show step three.
        when (fragment) {
            FRAGMENT_AUTH_UPLOAD_IMAGE -> ivAuthTop.setImageResource(R.mipmap.bg_auth_step_one)

            FRAGMENT_AUTH_VERIFY_INFO -> ivAuthTop.setImageResource(R.mipmap.bg_auth_step_one)

            FRAGMENT_AUTH_SHOP_INFO -> ivAuthTop.setImageResource(R.mipmap.bg_auth_step_two)

            FRAGMENT_AUTH_BANK_CARD_SCAN -> ivAuthTop.setImageResource(R.mipmap.bg_auth_step_three)

            FRAGMENT_AUTH_BANK_INFO -> ivAuthTop.setImageResource(R.mipmap.bg_auth_step_three)
        }
    }

    /**
     * 展示界面片段
     *
     * @param fragment
     */
    private fun selectFragment(fragment: Int, bundle: Bundle?) {
        var showFragment: Fragment? = null
        when (fragment) {
            FRAGMENT_AUTH_UPLOAD_IMAGE -> showFragment = ShopAuthUpLoadImageFragment.newInstance()

            FRAGMENT_AUTH_VERIFY_INFO -> showFragment = ShopAuthVerifyInfoFragment.newInstance()

            FRAGMENT_AUTH_SHOP_INFO -> showFragment = ShopAuthInfoFragment.newInstance()

            FRAGMENT_AUTH_BANK_CARD_SCAN -> showFragment = ShopAuthBankScanFragment.newInstance()

            FRAGMENT_AUTH_BANK_INFO -> showFragment = ShopAuthBankInfoFragment.newInstance()
        }

        if (showFragment != null) {
            showFragment(showFragment, bundle)
        }
    }

    private var isCleaningBackTask: Boolean = false

    private var imm: InputMethodManager? = null

    private fun showFragment(fragment: Fragment, bundle: Bundle?) {
        fragmentTransaction = fragmentManager?.beginTransaction()

        if (bundle != null) {
            fragment.arguments = bundle
        }

        // Every step, the first included, adds a back stack entry, so after steps 1, 2 and 3 the
        // count is 3 and back returns to step 2.
        fragmentTransaction?.replace(R.id.flAuthContainer, fragment)
        fragmentTransaction?.addToBackStack(null)
        fragmentTransaction?.commit()
        if (isCleaningBackTask) {
            isCleaningBackTask = false
        }
    }

    override fun onFragmentPageOver(fragmentId: Int, bundle: Bundle?) {
        mCurrentFragment = fragmentId

        selectTab(fragmentId)

        selectFragment(fragmentId, bundle)
    }


    override fun onRegisterSuccess(phone: String, pwd: String) {

    }

    override fun onFragmentResume(fragmentId: Int) {
        selectTab(fragmentId)

        mCurrentFragment = fragmentId
    }

    override fun onBackPressed() {
        //隐藏软键盘
        imm?.hideSoftInputFromWindow(rlTopBar.windowToken, 0)

        // At one entry only the first step remains, so back closes the activity rather than
        // popping to an empty container.
        if (fragmentManager?.backStackEntryCount == 1 && !isCleaningBackTask) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun back(view: View) {
        this.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()

        // 退出时将AppConfig.authUserName置为空
        AppConfig.authUserName = ""
    }

    override fun onShopInfoSuccess() {
        // Sets the local user status to "2" and closes the flow.
        User.userStatus = "2"
        finish()
    }

    override fun initViews() {
        tvCenter.text = "开通商户"
        fragmentManager = supportFragmentManager
        selectFragment(mCurrentFragment, null)

        checkUserStatus()
    }

    private fun checkUserStatus() {
        accountModel.userStatus {
            start {

            }
            success {
                User.updateUserStatus(it)

                // Status is refreshed from the response first; any value other than "1" shows a
                // toast and closes the flow.
                if (User.userStatus != "1") {
                    Toast.makeText(this@ShopAuthActivity, "用户状态更新", Toast.LENGTH_SHORT).apply {
                        this.show()
                    }
                    finish()
                }
            }
            error {

            }
        }
    }
}
