/*
 * Runs the account sign-up screen, where the user enters a phone number, a picture code made on
 * the device, an SMS code, the password twice and an optional recommend code. onClick sends each
 * tap to a step. sendVerifyCode checks the phone and picture code here, then asks the presenter
 * for an SMS code, and its success callback starts a 60-second TimeCount. nextStep checks every
 * field and sends RegisterAccountRequest. registerSuccess then logs in with the saved phone and
 * pwd, and loginSuccess stores them and opens MainActivity. A custom KeyboardUtil keyboard opens
 * on field touches and is hidden by taps, the back key and the action buttons.
 */
package com.talnevel.bigpos.ui.account.register.unique

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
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

import com.just.agentweb.AgentWebConfig
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.H5_BASE_URL_ONE
import com.talnevel.bigpos.entity.request.RegisterAccountRequest
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.main.MainActivity
import com.talnevel.bigpos.ui.web.CommonWebActivity
import com.talnevel.bigpos.ui.web.H5UrlRouter
import com.talnevel.bigpos.ui.web.Url
import com.talnevel.bigpos.util.RandomCharUtil
import com.talnevel.bigpos.util.UenSPHelper
import com.talnevel.bigpos.widget.keyboard.KeyboardUtil
import com.talnevel.tgb.util.EditFormatUtil
import com.talnevel.tgb.util.VerifyUtils
import com.talnevel.utilslib.tools.URegexUtils

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.account_activity_register_new.*
import org.jetbrains.anko.startActivity

/**
 * 注册账户界面
 */
class RegisterAccountActivity : UenBaseActivity(), View.OnClickListener, RegisterAccountContract.View, View.OnTouchListener {

    /**
     * These five fields are filled only by nextStep; registerSuccess reads phone and pwd later, so
     * they must still hold the submitted values when the presenter calls back.
     */
    private var smsCode: String? = null
    private var pwd: String? = null
    private var pwdAgain: String? = null
    private var phone: String? = null
    private var recommendCode: String? = null
    /**
     * The picture code shown in tvShapeVerifyCode and compared with the typed code; a new one is
     * made on tap, on mismatch and in registerError.
     */
    private var shapeVerifyCode: String = ""
    private var presenter: RegisterAccountPresenter? = null
    /**
     * Made fresh on each SMS-code success and cancelled in onDestroy.
     */
    private var timeCounter: TimeCount? = null
    private var mKeyboardUtil: KeyboardUtil? = null
    private var imm: InputMethodManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The bar colour call happens before super.onCreate and only on API 23 or later, while the
        // light style is set after it on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }
    override fun getContentViewId(): Int = R.layout.account_activity_register_new

    override fun initBundleData() {

    }

    override fun initViews() {
        shapeVerifyCode = RandomCharUtil.getRandomCode()
        tvShapeVerifyCode?.text = shapeVerifyCode
        // FLAG_SECURE stops screenshots and screen recording of this screen, which holds
        // passwords.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initMoveKeyBoard()
        tvCenter?.text = "注册"
        // sendVerifyCode and nextStep remove every space from this field's text before checking
        // it, so any spaces added for display never reach the checks.
        etRegisterPhone?.let { EditFormatUtil.phoneNumAddSpace(it) }
        // The presenter is built last, once the views it may call back into are set up.
        presenter = RegisterAccountPresenter(this, this)
    }

    override fun initListeners() {
        tvShapeVerifyCode?.setOnClickListener(this)
        btnRegisterSendCode?.setOnClickListener(this)
        btnRegisterAccount?.setOnClickListener(this)
        tvRegisterProtocol?.setOnClickListener(this)
        relBg?.setOnClickListener(this)
        tvRegisterInsurance?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Each branch matches v against one view by equality; a click on any other view does
        // nothing.
        when (v) {
            //刷新图形验证码
            tvShapeVerifyCode -> {
                shapeVerifyCode = RandomCharUtil.getRandomCode()
                tvShapeVerifyCode?.text = shapeVerifyCode
            }
            //发送注册验证码
            btnRegisterSendCode -> sendVerifyCode()
            //完成注册
            btnRegisterAccount -> {
                // Both the system input method and the custom keyboard are closed before the
                // fields are read.
                imm?.hideSoftInputFromWindow(v?.windowToken, 0)
                clearFocusAll()
                nextStep()
            }
            //注册协议界面
            tvRegisterProtocol -> {
                imm?.hideSoftInputFromWindow(v?.windowToken, 0)
                clearFocusAll()
                toProtocolPage()
            }
            //空白区域
            relBg -> {
                imm?.hideSoftInputFromWindow(v?.windowToken, 0)
                clearFocusAll()
            }
            //保障服务协议
            tvRegisterInsurance -> {
                startActivity<CommonWebActivity>(
                        "set" to "2",
                        "url" to "${H5_BASE_URL_ONE}/H5/shb/insurance/index.html",
                        "title" to "保障服务协议"
                )
            }
        }
    }

    /**
     * 对比输入的图形码，正确才可以发送验证码
     */
    private fun sendVerifyCode(){
        // Trims, then drops inner spaces, e.g. "123 4567 8901" becomes "12345678901".
        val phoneNum = etRegisterPhone?.text?.trim()?.toString()?.replace(" ","")

        if (!VerifyUtils.verifyPhoneNumber(phoneNum)) {
            Toast.makeText(this,"输入正确的手机号",Toast.LENGTH_SHORT).show()
            return
        }

        // This block rejects a null or blank code first, so the `it!!` in the next block cannot
        // fail.
        etShapeVerifyCode?.text?.toString()?.trim().let {
            if (it.isNullOrBlank()) {
                Toast.makeText(this,"请先输入图形验证码",Toast.LENGTH_SHORT).show()
                return
            }
        }

        etShapeVerifyCode?.text?.toString()?.trim().let {
            // On a mismatch a new code replaces the old one, so the user must type the new one to
            // retry.
            if (!RandomCharUtil.compareCode(shapeVerifyCode, it!!)) {
                Toast.makeText(this,"图形验证码有误，请重新输入",Toast.LENGTH_SHORT).show()
                shapeVerifyCode = RandomCharUtil.getRandomCode()
                tvShapeVerifyCode?.text = shapeVerifyCode
                return
            }
        }


        sendCode(phoneNum!!)

    }

    /**
     * 发送注册验证码
     */
    private fun sendCode(phoneNum: String) {
        presenter?.getRegisterCode(phoneNum)
    }

    /**
     * 点击完成注册事件
     */
    private fun nextStep() {

        // The phone loses its spaces here too, so the 11-character check below counts digits only.
        phone = etRegisterPhone?.text?.toString()?.trim()?.replace(" ","")
        smsCode = etRegisterCode?.text?.toString()?.trim()
        pwd = etRegisterLoginPwd?.text?.toString()?.trim()
        pwdAgain = etRegisterLoginPwdConfirm?.text?.toString()?.trim()
        recommendCode = etRegisterRecommendCode?.text?.toString()?.trim()
        // An empty recommend code becomes "", so the request's non-null argument always has a
        // value.
        if (recommendCode.isNullOrEmpty()) {
            recommendCode = ""
        }

        // Checks run in order, and the first failure shows a toast and returns without sending
        // anything.
        if (smsCode.isNullOrEmpty()) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (phone.isNullOrEmpty()) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (phone?.length != 11) {
            Toast.makeText(this, "手机号输入有误", Toast.LENGTH_SHORT).show()
            return
        }
        if (pwd.isNullOrEmpty()) {
            Toast.makeText(this, "登录密码不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (pwdAgain.isNullOrEmpty()) {
            Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        // The minimum length is checked before equality, so a short password gets this message
        // even if the two entries differ.
        if (pwd!!.length < 6) {
            Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show()
            return
        }
        if (pwd != pwdAgain) {
            Toast.makeText(this, "登录密码与确认密码不一致", Toast.LENGTH_SHORT).show()
            return
        } else if (!URegexUtils.isMatch("^[a-zA-Z0-9]{6,12}$",pwd)) {
            Toast.makeText(this,"密码不能含有特殊字符",Toast.LENGTH_SHORT).show()
            return
        } else if (URegexUtils.isMatch("^[0-9]{6,10}$",pwd) || URegexUtils.isMatch("^[a-zA-Z]{6,10}$",pwd)) {
            Toast.makeText(this,"密码过于简单，请重新设置",Toast.LENGTH_SHORT).show()
             return
        }
        //清除网页磁盘缓存
        AgentWebConfig.clearDiskCache(this@RegisterAccountActivity)
        // Every `!!` here holds, because each value was checked as non-empty above and
        // recommendCode was set to "" if empty.
        presenter?.registerAccount(RegisterAccountRequest(phone!!, pwd!!, recommendCode!!, smsCode!!))

    }


    /**
     * 跳转到注册协议界面
     */
    private fun toProtocolPage() {
        startActivity<CommonWebActivity>(
                "set" to "2",
                "url" to H5UrlRouter.url(Url.REGISTER_PROTOCOL),
                "title" to "注册协议"
        )
    }

    /**
     * 开始验证码倒计时
     */
    private fun changeCodeState() {
        // 60000 ms in 1000 ms steps, so the button counts down about sixty seconds; the
        // WeakReference keeps the timer from holding the activity alive.
        timeCounter = TimeCount(WeakReference(this), 60000, 1000)
        timeCounter?.start() // 开始计时
    }


    /**
     * 接口回调成功
     */
    override fun sendRegisterCodeSuccess() {
        changeCodeState()
    }

    override fun registerSuccess() {
        // Uses the phone and pwd saved by nextStep, not what is in the fields now.
        presenter?.login(phone!!, pwd!!)
    }

    /**
     * 注册失败刷新图形验证码。
     */
    override fun registerError() {
        // A new picture code is required after a failure before another SMS code can be requested.
        shapeVerifyCode = RandomCharUtil.getRandomCode()
        tvShapeVerifyCode?.text = shapeVerifyCode
    }

    override fun loginSuccess(phone: String, pwd: String) {
        // The credentials are stored and firstRegister is set, then finish removes this screen
        // from the back stack.
        UenSPHelper.setUserPhone(applicationContext, phone)
        UenSPHelper.setLoginPwdStr(applicationContext, pwd)
        startActivity<MainActivity>()
        AppConfig.firstRegister = true
        finish()
    }

    /**
     * 初始化自定义键盘
     */
    private fun initMoveKeyBoard(){
        // The keyboard is laid out in input_keyboard, a view within this activity's layout.
        mKeyboardUtil = KeyboardUtil(this, input_keyboard)
        mKeyboardUtil?.setKeyBoardTitle("安全键盘")
        mKeyboardUtil?.setABCPreviewEnable(false)

        //点击输入框时弹出安全键盘
        etRegisterLoginPwd.setOnTouchListener(this)
        etRegisterLoginPwdConfirm.setOnTouchListener(this)
        etRegisterPhone.setOnTouchListener(this)
        etShapeVerifyCode.setOnTouchListener(this)
        etRegisterCode.setOnTouchListener(this)
        etRegisterRecommendCode.setOnTouchListener(this)
    }

    /**
     * 安全键盘显示时将其隐藏
     */
    private fun clearFocusAll() {
        // Hides only when keyboardState is true; a null util or state leaves things unchanged.
        if (mKeyboardUtil != null && mKeyboardUtil?.keyboardState != null && mKeyboardUtil?.keyboardState!!) {
            mKeyboardUtil?.hideKeyboardLayout()
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun showToast(msg: String?) {
        msg?.let {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun onStop() {
        super.onStop()
        // The password fields are cleared each time the screen stops, so they are empty when the
        // user comes back.
        etRegisterLoginPwd.setText("")
        etRegisterLoginPwdConfirm.setText("")
    }

    /**
     * 当安全键盘显示时隐藏键盘
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var rs: Boolean = true
        // Back closes the custom keyboard if it is open and consumes the key; otherwise it
        // finishes the activity. Other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mKeyboardUtil != null && mKeyboardUtil?.keyboardState != null && mKeyboardUtil!!.keyboardState) {
                mKeyboardUtil!!.hideKeyboardLayout()
                return rs
            } else {
                finish()
            }
        } else {
            rs = super.onKeyDown(keyCode, event)
        }
        return rs
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks after the screen is gone.
        timeCounter?.cancel()
    }

    /**
     * 点击输入框触发键盘事件
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Only ACTION_UP does anything, and false is always returned so the EditText still gets
        // focus and cursor handling.
        if (event == null) return false
        when (event.action) {
            // 手指离开屏幕时触发
            MotionEvent.ACTION_UP -> {
                // Phone and SMS fields use random state 0 and mode 2. The three cases are: the
                // keyboard is bound to another field, so show it for this one; it is not bound
                // yet, so show it; it is already bound here, so only move the cursor.
                if (v == etRegisterPhone || v == etRegisterCode){
                    mKeyboardUtil?.setRandomState(0)
                    if (mKeyboardUtil!= null && mKeyboardUtil?.ed != null && v?.id != mKeyboardUtil?.ed?.id) {
                        mKeyboardUtil?.showKeyBoardLayout(v as EditText, 2, -1)
                        return false //不消费事件，继续传递
                    }

                    if (mKeyboardUtil != null && mKeyboardUtil?.ed == null) {
                        mKeyboardUtil?.showKeyBoardLayout(v as EditText, 2, -1)
                        return false
                    }

                    if (mKeyboardUtil != null) {
                        mKeyboardUtil?.setKeyBoardCursorNew(v as EditText)
                    }

                }else if (v == etShapeVerifyCode || v == etRegisterLoginPwd || v == etRegisterLoginPwdConfirm || v == etRegisterRecommendCode){
                    // The picture-code, password and recommend fields follow the same three cases
                    // with random state 1 and mode 6.
                    mKeyboardUtil?.setRandomState(1)
                    if (mKeyboardUtil!= null && mKeyboardUtil?.ed != null && v?.id != mKeyboardUtil?.ed?.id) {
                        mKeyboardUtil?.showKeyBoardLayout(v as EditText, 6, -1)
                        return false //不消费事件，继续传递
                    }

                    if (mKeyboardUtil != null && mKeyboardUtil?.ed == null) {
                        mKeyboardUtil?.showKeyBoardLayout(v as EditText, 6, -1)
                        return false
                    }

                    if (mKeyboardUtil != null) {
                        mKeyboardUtil?.setKeyBoardCursorNew(v as EditText)
                    }

                }
            }
        }
        return false
    }

    /**
     * If the activity has been collected, get() returns null and each callback does nothing.
     */
    class TimeCount(val activity: WeakReference<Activity>, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Brings back the button's text, accent colour and clickability so a new code can be
         * requested.
         */
        override fun onFinish() {//计时完毕时触发
            activity.get()?.let {
                it.btnRegisterSendCode?.text = "重新获取"
                it.btnRegisterSendCode?.setTextColor(ContextCompat.getColor(it, R.color.colorAccent))
                it.btnRegisterSendCode?.isClickable = true
            }

        }

        @SuppressLint("NewApi", "SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {//计时过程显示
            // Integer division, e.g. 59500 ms shows 59.
            activity.get()?.btnRegisterSendCode?.text = "${millisUntilFinished / 1000}秒后重新获取"
            activity.get()?.btnRegisterSendCode?.setTextColor(0xffc5c5cb.toInt())
            activity.get()?.btnRegisterSendCode?.isClickable = false
        }
    }

}
