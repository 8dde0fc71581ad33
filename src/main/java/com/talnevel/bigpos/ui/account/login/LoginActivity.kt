/*
 * Runs the phone-and-password login screen: it checks the typed input, passes the credentials to
 * the presenter made in initViews, and reacts through the LoginContract.View callbacks. Both text
 * fields are typed on an in-app KeyboardUtil keyboard opened from onTouch, and clicks and the back
 * key close it again when it is showing. The phone is shown with spaces, which are stripped before
 * checking and saving. On success the phone and password are saved with UenSPHelper and
 * MainActivity replaces this screen; onResume refills the saved phone and onStop empties the
 * password.
 */
package com.talnevel.bigpos.ui.account.login

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.talnevel.bigpos.R
import com.talnevel.bigpos.ui.account.password.ForgetPwdActivity
import com.talnevel.bigpos.ui.account.register.unique.RegisterAccountActivity
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.main.MainActivity
import com.talnevel.bigpos.util.UenSPHelper
import com.talnevel.bigpos.util.extension.hide
import com.talnevel.bigpos.util.extension.show
import com.talnevel.bigpos.widget.SimpleTextWatcher
import com.talnevel.bigpos.widget.keyboard.KeyboardUtil
import com.talnevel.tgb.util.EditFormatUtil
import com.talnevel.tgb.util.VerifyUtils

import kotlinx.android.synthetic.main.account_activity_login.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class LoginActivity : UenBaseActivity(), LoginContract.View, View.OnClickListener, View.OnTouchListener {

    /**
     * Stays null until initViews runs, so login() does nothing before then.
     */
    private var presenter: LoginContract.Presenter? = null

    private var mKeyboardUtil: KeyboardUtil? = null

    private var imm: InputMethodManager? = null

    override fun getContentViewId(): Int {
        return R.layout.account_activity_login
    }

    override fun initBundleData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun initViews() {
        // The activity is passed twice, once as the context and once as the view that gets the
        // callbacks.
        presenter = LoginPresenter(this, this)

        // From here on the phone field holds spaced text, which is why every read of it strips
        // spaces.
        EditFormatUtil.phoneNumAddSpace(etPhone)
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initMoveKeyBoard()
        if ("sfb" != "sfb") {
            tvRegister.visibility = View.GONE
            viewDividerLine.visibility = View.GONE
        }
    }

    override fun initListeners() {
        llContainer.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        tvRegister.setOnClickListener(this)
        tvPwdForget.setOnClickListener(this)
        ivClear.setOnClickListener(this)

        // Shows the clear icon only while the phone field holds text; a null or empty value hides
        // it.
        etPhone.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    ivClear.hide()
                    return
                }
                if (TextUtils.isEmpty(s.toString())) {
                    ivClear.hide()
                } else {
                    ivClear.show()
                }
            }
        })
    }


    /**
     * Every branch hides the system soft keyboard and the in-app keyboard before doing its own
     * work.
     */
    override fun onClick(v: View?) {
        when (v) {
            btnLogin -> {
                imm?.hideSoftInputFromWindow(v?.windowToken, 0)
                //清空软键盘焦点
                clearFocusAll()
                //执行登录
                login()
            }

            llContainer -> {
                imm?.hideSoftInputFromWindow(v?.windowToken, 0)
                //清空软键盘焦点
                clearFocusAll()
            }

            tvRegister -> {
                imm?.hideSoftInputFromWindow(v?.windowToken, 0)
                //清空软键盘焦点
                clearFocusAll()
                startActivity<RegisterAccountActivity>()
            }
            tvPwdForget -> {
                imm?.hideSoftInputFromWindow(v?.windowToken, 0)
                //清空软键盘焦点
                clearFocusAll()
                startActivity<ForgetPwdActivity>()
            }
            ivClear -> {
                imm?.hideSoftInputFromWindow(v?.windowToken, 0)
                //清空软键盘焦点
                clearFocusAll()
                // Emptying the text also fires the watcher above, which hides this clear icon.
                etPhone.setText("")
            }
        }
    }

    private fun initMoveKeyBoard() {
        mKeyboardUtil = KeyboardUtil(this, input_keyboard)
        mKeyboardUtil?.setKeyBoardTitle("安全键盘")
        mKeyboardUtil?.setABCPreviewEnable(false)

        etPhone.setOnTouchListener(this)
        etPassword.setOnTouchListener(this)
    }

    /**
     * Hides the in-app keyboard only when keyboardState reports it as showing.
     */
    private fun clearFocusAll() {
        if (mKeyboardUtil != null && mKeyboardUtil!!.keyboardState) {
            mKeyboardUtil?.hideKeyboardLayout()
        }
    }

    /**
     * Called after the presenter accepts the login; the values are read again from the fields,
     * with spaces stripped from the phone.
     */
    override fun loginSuccess() {
        UenSPHelper.setUserPhone(getApplicationContext(), etPhone.text.toString().trim().replace(" ", ""))

        UenSPHelper.setLoginPwdStr(getApplicationContext(), etPassword.text.toString().trim())

        startActivity<MainActivity>(MainActivity.IK_IS_FROM_REGISTER to false)

        // finish() takes the login screen off the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }

    /**
     * The checks run in order and stop at the first failure, each with its own toast.
     */
    private fun login() {
        // For example, "138 1234 5678" becomes "13812345678" before it is checked.
        val phone = etPhone.text.toString().trim().replace(" ", "")
        val pwd = etPassword.text.toString().trim()
        if (phone.isBlank()) {
            showToast("手机号不能为空")
            return
        }

        if (!VerifyUtils.verifyPhoneNumber(phone)) {
            showToast("请输入正确的手机号码")
            return
        }

        if (pwd.isBlank()) {
            showToast("请输入密码")
            return
        }

        // Both ends count as valid: 6 and 12 characters pass, while 5 or 13 are rejected.
        if (pwd.length < 6 || pwd.length > 12) {
            showToast("请输入6~12位密码")
            return
        }

        presenter?.login(phone, pwd)
    }

    override fun onResume() {
        super.onResume()
        // Refills the phone field each time the screen comes back, but only when the saved value
        // passes the phone check.
        val userPhone = UenSPHelper.getUserPhone(getApplicationContext())
        if (VerifyUtils.verifyPhoneNumber(userPhone)) {
            val sb = StringBuffer(userPhone)
            // Inserting at 7 before 3 keeps the first index right: "13812345678" becomes "1381234
            // 5678", then "138 1234 5678".
            sb.insert(7, ' ')
            sb.insert(3, ' ')
            etPhone?.let { it.setText(sb.toString()) }
            etPhone?.let { it.setSelection(sb.toString().length) }
        }
    }

    /**
     * Shows the message in a dialog that can only be closed with its button; a null message shows
     * nothing.
     */
    override fun passwordMistakeError(msg: String?) {
        msg?.let {
            alert {
                message = it
                isCancelable = false
                positiveButton("确认") {
                    it.dismiss()
                }
            }.show()
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    /**
     * Back closes the in-app keyboard if it is showing, otherwise it finishes the activity; either
     * way the key counts as handled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var handled = true
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mKeyboardUtil != null && mKeyboardUtil!!.keyboardState) {
                mKeyboardUtil?.hideKeyboardLayout()
                handled = true
            } else finish()
        } else handled = super.onKeyDown(keyCode, event)
        return handled
    }

    /**
     * Clears the password whenever the screen is no longer visible, so it has to be typed again on
     * return.
     */
    override fun onStop() {
        super.onStop()
        etPassword.setText("")
    }

    /**
     * Acts only on ACTION_UP; it opens the in-app keyboard for the touched field, or moves its
     * cursor if that field already owns it.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_UP) {
            if (v == etPhone) {
                mKeyboardUtil?.setRandomState(0)
                // A different field, or none, owning the keyboard means the keyboard is opened for
                // the touched field.
                if (mKeyboardUtil?.ed == null || v?.id != mKeyboardUtil?.ed?.id) {
                    mKeyboardUtil?.showKeyBoardLayout(v as EditText, 2, -1)
                    return false
                }
                if (mKeyboardUtil?.ed == null) {
                    mKeyboardUtil?.showKeyBoardLayout(v as EditText, 2, -1)
                    return false
                }
                mKeyboardUtil?.setKeyBoardCursorNew(v as EditText)

            } else if (v == etPassword) {
                mKeyboardUtil?.setRandomState(1)
                if (mKeyboardUtil?.ed == null || v?.id != mKeyboardUtil?.ed?.id) {
                    mKeyboardUtil?.showKeyBoardLayout(v as EditText, 6, -1)
                    return false
                }
                if (mKeyboardUtil?.ed == null) {
                    mKeyboardUtil?.showKeyBoardLayout(v as EditText, 6, -1)
                    return false
                }
                mKeyboardUtil?.setKeyBoardCursorNew(v as EditText)
            }
        }
        // Returning false lets the EditText handle the touch as usual as well.
        return false
    }

    /**
     * A null message is ignored instead of being shown.
     */
    override fun showToast(msg: String?) {
        msg?.let {
            toast(msg)
        }
    }
}
