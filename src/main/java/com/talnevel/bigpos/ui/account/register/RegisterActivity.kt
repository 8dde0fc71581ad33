/*
 * Runs the multi-step account registration screen by swapping step fragments into
 * flRegisterContainer. initViews shows step 1. Each step calls onFragmentPageOver with the next
 * step number and a Bundle, and selectFragment and showFragment then replace the container and
 * push a back-stack entry. When a step becomes visible again it reports itself through
 * onFragmentResume, which keeps mCurrentFragment in line with what is on screen. After
 * registration, onRegisterSuccess asks the presenter to log in, and loginSuccess stores the phone
 * and password and opens MainActivity.
 */
package com.talnevel.bigpos.ui.account.register

import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.talnevel.bigpos.R
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.main.MainActivity
import com.talnevel.bigpos.util.UenSPHelper
import com.talnevel.bigpos.widget.fragment.OnFragmentPageListener

import org.jetbrains.anko.startActivity

class RegisterActivity : UenBaseActivity(), OnFragmentPageListener, RegisterContract.View {

    companion object {
        const val FRAGMENT_REGISTER_FIRST     = 1
        const val FRAGMENT_REGISTER_SECOND     = 2
        const val FRAGMENT_REGISTER_THIRD     = 3
    }

    private var fragmentManager: FragmentManager? = null
    private var fragmentTransaction: FragmentTransaction? = null
    private var isCleaningBackTask = false

    private var presenter: RegisterPresenter? = null
    private var mCurrentFragment = FRAGMENT_REGISTER_FIRST

    private  var imm: InputMethodManager?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The bar colour is set only on API 23 (M) and later, and before super.onCreate runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
    }

    override fun getContentViewId() = R.layout.account_activity_register

    override fun initViews() {
        findViewById<TextView>(R.id.tvCenter).text = "注册账号"
        // This must be assigned before selectFragment, because showFragment reaches the manager
        // through safe calls and would show nothing while it is null.
        fragmentManager = supportFragmentManager
        selectFragment(mCurrentFragment, null)
        presenter = RegisterPresenter(this, this)

    }

    override fun initBundleData() {

    }

    override fun initListeners() {

    }

    /**
     * 跳转到对应的fragment
     * @param fragment 要显示的fragment
     * */
    private fun selectFragment(fragment: Int, bundle: Bundle?) {
        // Step numbers other than 1 to 3 give null, and the step already on screen stays. For
        // example, 4 changes nothing.
        val fragment = when (fragment) {
            FRAGMENT_REGISTER_FIRST->{
                RegisterFragment1.newInstance()
            }
            FRAGMENT_REGISTER_SECOND->{
                RegisterFragment2.newInstance()
            }
            FRAGMENT_REGISTER_THIRD->{
                RegisterFragment3.newInstance()
            }
            else -> null
        }
        fragment?.let { showFragment(it, bundle) }
    }

    private fun showFragment(fragment: Fragment, bundle: Bundle?) {
        // Every step replaces the container and adds a back-stack entry, so Back pops to the
        // previous step. The Bundle becomes the new fragment's arguments before commit, which is
        // how step 1's phone reaches step 2.
        fragmentTransaction = fragmentManager?.beginTransaction()
        bundle?.let {
            fragment.arguments = it
        }
        fragmentTransaction?.replace(R.id.flRegisterContainer, fragment)
        fragmentTransaction?.addToBackStack(null)
        fragmentTransaction?.commit()
        if (isCleaningBackTask) {
            isCleaningBackTask = false
        }
    }

    override fun onFragmentPageOver(fragment: Int, bundle: Bundle?) {
        // The step is recorded before it is shown.
        mCurrentFragment = fragment
        selectTab(mCurrentFragment)
        selectFragment(mCurrentFragment, bundle)
    }

    override fun onFragmentResume(fragment: Int) {
        // This is called when a step resumes, including after Back pops to it, so mCurrentFragment
        // follows the visible step.
        selectTab(fragment)
        mCurrentFragment = fragment
    }

    override fun showToast(msg: String?) {
        // A null message is ignored.
        msg?.let {
            val toast = Toast.makeText(this, it, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun back(view: View) {
        onBackPressed()
    }

    override fun onBackPressed() {
        //关闭键盘
        if(imm!=null){
            imm!!.hideSoftInputFromWindow(findViewById<RelativeLayout>(R.id.rlTopBar).windowToken,0)
        }
        // With one entry left, only step 1 is showing, and popping it would leave an empty
        // container, so the activity finishes instead. At step 2 the count is 2, so super pops
        // back to step 1.
        if (fragmentManager?.backStackEntryCount == 1 && !isCleaningBackTask) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    private fun selectTab(fragment: Int) {

    }

    override fun registerSuccess() {

    }

    override fun sendRegisterCodeSuccess() {
    }

    override fun verifyCodeFail() {

    }

    override fun verifyCodeSuccess() {

    }

    override fun loginSuccess(phone: String, pwd: String) {
        // Phone and password are saved before MainActivity starts. IK_IS_FROM_REGISTER set to true
        // marks the arrival, and finish removes registration from the task.
        UenSPHelper.setUserPhone(applicationContext, phone)
        UenSPHelper.setLoginPwdStr(applicationContext, pwd)
        startActivity<MainActivity>(MainActivity.IK_IS_FROM_REGISTER to true)
        finish()
    }

    override fun onRegisterSuccess(phone: String, pwd: String) {
        // The new account is logged in at once with the same phone and password.
        presenter?.login(phone, pwd)
    }

    override fun onShopInfoSuccess() {

    }
}
