/*
 * Runs a three-step scan-payment opening flow, showing one step fragment at a time in the
 * container and changing the top step image to match. Step fragments report back through
 * OnFragmentPageListener. onFragmentPageOver moves forward by creating a new fragment and
 * replacing the container, while onFragmentResume only updates the image and the current step when
 * a step is shown again. Every step is pushed onto the back stack, so back returns to the previous
 * step. When only one entry is left, the activity finishes instead. initViews stores the fragment
 * manager, and showFragment needs it to run any transaction.
 */
package com.talnevel.bigpos.ui.scan

import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.talnevel.bigpos.R
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.widget.fragment.OnFragmentPageListener

/**
 * 扫码交易开通界面
 */
class ScanJiaoBankActivity : UenBaseActivity(), OnFragmentPageListener {

    /**
     * Set in initViews. Until then every safe call in showFragment and onBackPressed falls through
     * to null, so no fragment is shown.
     */
    private var fragmentManager: FragmentManager? = null

    /**
     * Holds only the latest transaction, because each showFragment call overwrites it before
     * committing.
     */
    private var fragmentTransaction: FragmentTransaction? = null

    //当前所选fragment
    private var mCurrentFragment = FRAGMENT_MERCHANTS

    //是否正在清除任务栈
    private var isCleaningBackTask = false

    /**
     * Read only in onBackPressed, which hides the keyboard only when this is non-null.
     */
    private var imm: InputMethodManager? = null

    /**
     * These step ids are also the ids that step fragments pass back through the listener
     * callbacks. Any value outside 1 to 3 is ignored by both selectTab and selectFragment.
     */
    companion object {
        //开通商户信息
        const val FRAGMENT_MERCHANTS = 1
        //开通法人信息
        const val FRAGMENT_LEGAL_PERSION = 2
        //信用卡信息
        const val FRAGMENT_CREDIT_CARD = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runs before super.onCreate, and only on API 23 and later.
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_scan_jiao_bank
    }

    override fun onRegisterSuccess(phone: String, pwd: String) {

    }

    override fun initViews() {
        //设置标题
        val tvTitle = findViewById(R.id.tvCenter) as TextView
        tvTitle.setText("开通扫码")
        fragmentManager = supportFragmentManager
        // Starts on the merchants step, so the first fragment is also the first back-stack entry
        // and the count becomes 1.
        selectFragment(mCurrentFragment, null)
    }

    override fun initListeners() {

    }

    private fun selectTab(fragment: Int) {
        when (fragment) {
            FRAGMENT_MERCHANTS -> (findViewById(R.id.ivAuthTop) as ImageView).setImageResource(R.mipmap.bg_auth_step_one)
            FRAGMENT_LEGAL_PERSION -> (findViewById(R.id.ivAuthTop) as ImageView).setImageResource(R.mipmap.bg_auth_step_two)
            FRAGMENT_CREDIT_CARD -> (findViewById(R.id.ivAuthTop) as ImageView).setImageResource(R.mipmap.bg_auth_step_three)
        }
    }

    /**
     * Always builds a new fragment instance, even for a step that is already shown. An unknown id
     * returns without starting a transaction.
     */
    private fun selectFragment(fragmentId: Int, bundle: Bundle?) {
        var fragment: Fragment? = null
        when (fragmentId) {
            FRAGMENT_MERCHANTS -> fragment = MerchantsInformationFragment.newInstance()
            FRAGMENT_LEGAL_PERSION -> fragment = LegalPersonFragment.newInstance()
            FRAGMENT_CREDIT_CARD -> fragment = CreditCardFragment.newInstance()
        }
        if (fragment == null) {
            return
        }
        showFragment(fragment, bundle)
    }

    private fun showFragment(fragment: Fragment, bundle: Bundle?) {
        fragmentTransaction = fragmentManager?.beginTransaction()
        if (bundle != null) {
            // Arguments are attached before the transaction commits, while the new fragment is not
            // yet added.
            fragment.setArguments(bundle)
        }
        fragmentTransaction?.replace(R.id.flAuthContainer, fragment)
        // Each step, including the first, becomes a back-stack entry. After moving to step 3 the
        // count is 3, and one back press shows step 2.
        fragmentTransaction?.addToBackStack(null)
        fragmentTransaction?.commit()
        if ((isCleaningBackTask)) {
            isCleaningBackTask = false
        }
    }


    override fun initBundleData() {

    }

    /**
     * The step is recorded and the image updated before the new fragment replaces the container.
     */
    override fun onFragmentPageOver(fragmentId: Int, bundle: Bundle?) {
        mCurrentFragment = fragmentId
        selectTab(fragmentId)
        selectFragment(fragmentId, bundle)
    }

    /**
     * Called when a step fragment returns to the screen, for example after a back press pops the
     * step above it. No new fragment is created.
     */
    override fun onFragmentResume(fragmentId: Int) {
        selectTab(fragmentId)
        mCurrentFragment = fragmentId
    }

    override fun onBackPressed() {
        //隐藏输入框
        if (null != imm) {
            imm!!.hideSoftInputFromWindow((findViewById(R.id.rlTopBar) as RelativeLayout).getWindowToken(), 0)
        }
        // This is null if fragmentManager was never set. Null is not equal to 1, so that case
        // falls through to super.onBackPressed.
        val backStackCount = fragmentManager?.backStackEntryCount
        // A count of 1 means only the first step is left. Finishing here keeps the pop from
        // leaving an empty container.
        if (backStackCount == 1 && !isCleaningBackTask) {
            finish()
        } else {
            super.onBackPressed()
        }
    }


    override fun back(view: View) {
        // The toolbar back button uses the same keyboard and back-stack handling.
        onBackPressed()
    }

    /**
     * 商户信息提交成功返回到功能界面
     */
    override fun onShopInfoSuccess() {
       // Finishes directly, whatever steps are on the back stack.
       finish()
    }


}
