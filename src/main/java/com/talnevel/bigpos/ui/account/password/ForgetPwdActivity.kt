/*
 * Runs the forgotten-password reset screen: the user enters a phone number, requests an SMS code,
 * then submits the code with a new password twice. Both requests go through the presenter, which
 * reports back via codeSendSuccess and forgetPwdSuccess. A successful send starts a 60-second
 * countdown that locks the send button. All four inputs use the custom keyboard from KeyboardUtil
 * instead of the system one. That keyboard is hidden by a background tap, by submission or by the
 * back key, and both password fields are emptied whenever the screen stops.
 */
package com.talnevel.bigpos.ui.account.password

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import com.talnevel.bigpos.R
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.UenSPHelper
import com.talnevel.bigpos.widget.keyboard.KeyboardUtil
import com.talnevel.tgb.util.EditFormatUtil
import com.talnevel.tgb.util.VerifyUtils

import kotlinx.android.synthetic.main.account_activity_pwd_forget.*

import java.lang.ref.WeakReference

/**
 * @Description: 忘记登录密码
 */
class ForgetPwdActivity : UenBaseActivity(), ForgetPwdContract.View,View.OnClickListener,View.OnTouchListener {
    /**
     * Created in initViews; until then every presenter?. call is silently skipped.
     */
    private var presenter: ForgetPwdContract.Presenter? = null
    private var mKeyboardUtil: KeyboardUtil? = null
    /**
     * Replaced by a new timer on each successful code send and cancelled in onDestroy.
     */
    private var timeCounter: TimeCount? = null
    private var imm: InputMethodManager? = null
    override fun initBundleData() {

    }

    override fun getContentViewId(): Int = R.layout.account_activity_pwd_forget

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun initViews() {
        tvCenter.text = "找回登录密码"
        // The phone field is formatted with spaces, so every read of it strips them again.
        EditFormatUtil.phoneNumAddSpace(etPhone)
        presenter = ForgetPwdPresenter(this, this)

        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays,
        // since it shows passwords.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initMoveKeyBoard()
    }


    override fun initListeners() {
        btnSendCode.setOnClickListener(this)
        btnComplete.setOnClickListener(this)
        relBgPwd.setOnClickListener(this)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun codeSendSuccess() {
        val toast = Toast.makeText(this, "验证码发送成功", Toast.LENGTH_SHORT)
        toast.show()
        //倒计时
        changeCodeState()
    }

    override fun onDestroy() {
        super.onDestroy()
        timeCounter?.cancel()
    }


    private fun sendSmsCode() {
        // Spaces inserted by the formatter are removed, e.g. "138 0013 8000" becomes "13800138000"
        // before validation.
        val phone = etPhone.text.trim().toString().replace(" ", "")
        if (phone.isBlank()) {
            val toast = Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if (!VerifyUtils.verifyPhoneNumber(phone)) {
            val toast = Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        // The request is reached only after both the blank check and the format check pass.
        presenter?.sendMsgValidator("100002", phone)



    }

    override fun onClick(v: View?) {
        // The clicked view is matched by equality against the synthetic view properties.
        when(v){
            btnSendCode->{
                sendSmsCode()
            }
            btnComplete->{
                // Hides the system soft input and then the custom keyboard before the form is
                // validated and sent.
                imm?.hideSoftInputFromWindow(v?.windowToken, 0)
                clearFocusAll()
                setForgetPwd()
            }
            relBgPwd->{
                imm?.hideSoftInputFromWindow(v?.windowToken, 0)
                clearFocusAll()
            }
        }
    }


    /**
     * Each check shows a toast and returns on the first failure, in a fixed order. For example,
     * the password "abc12" (5 characters) fails the length check before the special-character
     * check runs. The presenter is called only when every check passes.
     */
    private fun setForgetPwd() {
        val phone = etPhone.text.trim().toString().replace(" ", "")
        val smsCode = etCode.text.trim().toString()
        val pwd_login = etPwd.text.trim().toString()
        val pwd_confirm = etPwdConfirm.text.trim().toString()

        if (phone.isBlank()) {
            val toast = Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if (!VerifyUtils.verifyPhoneNumber(phone)) {
            val toast = Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if (smsCode.isBlank()) {
            val toast = Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        // The code must be exactly 6 characters after trimming, so "12345" is rejected here.
        if (smsCode.length != 6) {
            val toast = Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT)
            toast.show()
            return
        }

        // The allowed range is 6 to 12 characters inclusive, measured after trimming.
        if (pwd_login.length < 6 || pwd_login.length > 12) {
            val toast = Toast.makeText(this, "密码长度只能为6~12位", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if(!VerifyUtils.verifyPassword(pwd_login)){
            val toast = Toast.makeText(this, "密码不能含有特殊字符", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        // Any difference, including letter case, counts as a mismatch.
        if (pwd_login.compareTo(pwd_confirm) != 0) {
            val toast = Toast.makeText(this, "登录密码和确认密码不一致", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        // A true result from verifyPwdStrength is treated as "too simple" and blocks the submit.
        if(VerifyUtils.verifyPwdStrength(pwd_login)){
            val toast = Toast.makeText(this, "密码过于简单，请重新设置", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        presenter?.setForgetPwd(smsCode, pwd_login, pwd_confirm, phone)
    }


    /**
     * 更改获取验证码的状态
     */
    private fun changeCodeState() {
        // 60000 ms in total with a tick every 1000 ms; each tick shows the remaining whole
        // seconds.
        timeCounter = TimeCount(WeakReference(this),60000, 1000)
        timeCounter?.start()
    }


    /**
     * This is a nested class, not an inner one, so it holds the activity only through a
     * WeakReference. Once the activity is collected, get() returns null and the updates are
     * skipped.
     */
    class TimeCount (val activity:WeakReference<Activity>,millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {//计时完毕时触发
            activity.get()?.let {
                it.btnSendCode?.text = "重新获取"
                it.btnSendCode?.setTextColor(ContextCompat.getColor(it, R.color.colorAccent))
                it.btnSendCode?.isClickable = true
            }
        }

        @SuppressLint("NewApi", "SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {//计时过程显示
            // Integer division truncates the remaining time, e.g. 59400 ms is shown as 59.
            activity.get()?.btnSendCode?.text =  (millisUntilFinished / 1000).toString()+"秒后重新获取"
            activity.get()?.btnSendCode?.setTextColor(Color.parseColor("#C5C5CB"))
            // While ticking, the button cannot be clicked, so no second code request can start
            // until onFinish re-enables it.
            activity.get()?.btnSendCode?.isClickable = false
        }
    }

    override fun forgetPwdSuccess() {
        // Saves the space-stripped phone number before the screen closes.
        UenSPHelper.setUserPhone(applicationContext, etPhone.text.trim().toString().replace(" ", ""))
        val toast = Toast.makeText(this, "恭喜您，修改密码成功!", Toast.LENGTH_SHORT)
        toast.show()
        finish()

    }


    /**
     * The keyboard is built over the input_keyboard view. All four inputs route their touches to
     * onTouch.
     */
    private fun initMoveKeyBoard() {
        //初始化自定义键盘
        mKeyboardUtil = KeyboardUtil(this, input_keyboard)
        mKeyboardUtil?.setKeyBoardTitle("安全键盘")
        mKeyboardUtil?.setABCPreviewEnable(false)
        etPwd.setOnTouchListener(this)
        etPwdConfirm.setOnTouchListener(this)

        etPhone.setOnTouchListener(this)
        etCode.setOnTouchListener(this)

    }


    override fun onStop() {
        super.onStop()
        // Clearing both password fields when the screen stops means they are never kept filled
        // while it is in the background.
        etPwd.setText("")
        etPwdConfirm.setText("")
    }

    /**
     * 收起自定义键盘
     */
    private fun clearFocusAll() {
        // Hides the custom keyboard only if it is currently showing.
        if (mKeyboardUtil != null && mKeyboardUtil?.keyboardState == true) {
            mKeyboardUtil?.hideKeyboardLayout()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var flag = true
        // Back first closes a visible custom keyboard; only when none is showing does it finish
        // the screen. Both cases consume the key by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mKeyboardUtil != null && mKeyboardUtil?.keyboardState == true) {
                mKeyboardUtil?.hideKeyboardLayout()
                flag = true
            } else {
                finish()
            }
        } else {
            flag = super.onKeyDown(keyCode, event)
        }
        return flag
    }
    /**
     * Acts only on ACTION_UP. Phone and code fields use random state 0 and mode 2, while password
     * fields use random state 1 and mode 6. If the keyboard has no field or a different field
     * bound, it is shown for the touched one. Otherwise only the cursor is repositioned.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            if (v== etCode || v== etPhone){
                mKeyboardUtil?.setRandomState(0)
                if (mKeyboardUtil?.ed != null) {
                    if (v?.id != mKeyboardUtil?.ed?.id) {
                        // 显示自定义键盘
                        mKeyboardUtil?.showKeyBoardLayout(v as EditText,2,-1)
                        return false
                    }
                }
                if (mKeyboardUtil?.ed == null) {
                    // 显示自定义键盘
                    mKeyboardUtil?.showKeyBoardLayout(v as EditText,2,-1)
                    return false
                }
                // 设置光标位置
                mKeyboardUtil?.setKeyBoardCursorNew(v as EditText)
            } else if (v== etPwd || v== etPwdConfirm){
                mKeyboardUtil?.setRandomState(1)
                if (mKeyboardUtil?.ed != null) {
                    if (v?.id!= mKeyboardUtil?.ed?.id) {
                        // 显示自定义键盘
                        mKeyboardUtil?.showKeyBoardLayout(v as EditText,6,-1)
                        return false
                    }
                }
                if (mKeyboardUtil?.ed == null) {
                    // 显示自定义键盘
                    mKeyboardUtil?.showKeyBoardLayout(v as EditText,6,-1)
                    return false
                }
                // 设置光标位置
                mKeyboardUtil?.setKeyBoardCursorNew(v as EditText)
            }}
        // Returns false in every path so the EditText still processes the touch itself.
        return false
    }

    override fun showToast(msg: String?) {
        // Null messages are ignored rather than shown.
        msg?.let { Toast.makeText(this,it, Toast.LENGTH_SHORT).show() }
    }



}
