/*
 * Runs the second registration step, where the user types the SMS code sent to the phone number
 * passed in the "phone" argument. Creating the view shows that number, watches the input and
 * starts a 60-second TimeCount that keeps the resend button disabled while counting down. Once the
 * input holds exactly six characters, the presenter verifies it and answers through
 * verifyCodeSuccess or verifyCodeFail. After a resend it answers through sendRegisterCodeSuccess.
 * Success hands the phone number to the host listener so it can open the third step.
 */
package com.talnevel.bigpos.ui.account.register

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.talnevel.bigpos.R
import com.talnevel.bigpos.ui.base.UenBaseFragment
import com.talnevel.bigpos.widget.fragment.OnFragmentPageListener
import com.talnevel.bigpos.widget.view.InputView

/**
 * Reference:    第二步注册 输入短信验证码
 */
class RegisterFragment2 : UenBaseFragment(), View.OnClickListener, RegisterContract.View {
    companion object {
        fun newInstance(): RegisterFragment2 {
            return RegisterFragment2()
        }
    }

    private var tvRegisterCodePhone: TextView? = null
    private var etCodeInput: InputView? = null //验证码
    private var btnGetVerifyCodeAgain: Button? = null //重新获取验证码按钮
    /**
     * Holds the current countdown, which is replaced on each successful resend and cancelled on
     * detach.
     */
    private var time: TimeCount? = null
    private var presenter: RegisterPresenter? = null
    private var listener: OnFragmentPageListener? = null
    /**
     * Filled from the "phone" argument and sent with both the resend and the verify requests; it
     * stays empty if no arguments were given.
     */
    private var phone: String = ""

    override fun onClick(v: View?) {
        when (v) {
            btnGetVerifyCodeAgain -> {
                presenter?.getRegisterCode("1", phone)
                // Cancelling stops the ticks without running onFinish, so the button stays
                // unclickable until sendRegisterCodeSuccess starts a fresh 60-second count.
                time?.cancel()
            }
        }
    }

    override fun sendRegisterCodeSuccess() {
        time = TimeCount(60000L, 1000)//构造CountDownTimer对象
        time?.start()//开始计时
    }

    override fun registerSuccess() {
    }

    override fun verifyCodeSuccess() {
        val bundle: Bundle = Bundle()
        bundle.putString("phone", phone)
        // Clearing fires afterTextChanged with length zero, so it does not start another
        // verification.
        etCodeInput?.text?.clear()
        // Calling onFinish directly restores the resend button's text and clickability, and cancel
        // keeps later ticks from disabling it again.
        time?.onFinish()
        time?.cancel()
        listener?.onFragmentPageOver(RegisterActivity.FRAGMENT_REGISTER_THIRD, bundle)
    }

    override fun verifyCodeFail() {
        // Clearing lets the user type a new code, and ending the timer unlocks the resend button
        // at once.
        etCodeInput?.text?.clear()
        etCodeInput?.setText("")
        time?.cancel()
        time?.onFinish()
    }

    override fun loginSuccess(phone: String, pwd: String) {
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }




    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnFragmentPageListener) {
            listener = context
        } else {
            // The host must implement OnFragmentPageListener, and any other context fails at
            // attach time.
            throw RuntimeException(context!!.toString() + " must implement " + "OnFragmentPageListener")
        }
    }


    override fun onResumeLazy() {
        super.onResumeLazy()
        listener?.onFragmentResume(RegisterActivity.FRAGMENT_REGISTER_SECOND)
    }


    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(LayoutInflater.from(activity).inflate(R.layout.fragment_account_register2, null))
        btnGetVerifyCodeAgain = contentView.findViewById(R.id.btnGetVerifyCodeAgain) as Button
        btnGetVerifyCodeAgain?.setOnClickListener(this)
        tvRegisterCodePhone = contentView.findViewById(R.id.tvRegisterCodePhone) as TextView
        etCodeInput = contentView.findViewById(R.id.etCodeInput) as InputView
        etCodeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // This fires whenever the length becomes exactly six, so deleting one character
                // and retyping it sends a new verification.
                if ((s != null) && (s.toString().length == 6)) {
                    presenter?.verifyCode(s.toString(), phone)
                }
            }

        })
        if (arguments != null) {
            phone = arguments!!.getString("phone")
            tvRegisterCodePhone?.text = "验证码已发送至手机+86 " + phone
        }
        presenter = RegisterPresenter(this, activity as RegisterActivity)
        // Starts the lockout as soon as the step is shown, so the resend button is disabled for
        // the first 60 seconds.
        time = TimeCount(60000L, 1000)//构造CountDownTimer对象
        time?.start()//开始计时
    }



    override fun onDetach() {
        super.onDetach()
        // Stops ticks from updating the button after the fragment leaves its activity.
        time?.cancel()
    }

    override fun showToast(msg: String?) {
        if (msg != null) {
            val toast: Toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }


    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {//计时完毕时触发
            btnGetVerifyCodeAgain?.text = ("重新获取")
            btnGetVerifyCodeAgain?.isClickable = true
        }

        @SuppressLint("NewApi")
        override fun onTick(millisUntilFinished: Long) {//计时过程显示
            btnGetVerifyCodeAgain?.isClickable = false
            // Integer division truncates, so 59,400 ms remaining shows as 59s.
            btnGetVerifyCodeAgain?.text = ("获取验证码 " + millisUntilFinished / 1000 + "s")
        }

    }

}
