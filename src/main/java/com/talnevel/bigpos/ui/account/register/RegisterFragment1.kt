/*
 * This is the first registration step, where the user enters a phone number and requests a
 * registration code. The host must implement OnFragmentPageListener, which onAttach enforces. The
 * view is built lazily in onCreateViewLazy. onResumeLazy reports step 1 so the host's current step
 * stays correct after Back. The fragment is its own RegisterContract.View. When the code is sent,
 * the digits-only phone goes to step two through the host.
 */
package com.talnevel.bigpos.ui.account.register

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.talnevel.bigpos.R
import com.talnevel.bigpos.ui.base.UenBaseFragment
import com.talnevel.bigpos.widget.fragment.OnFragmentPageListener
import com.talnevel.tgb.util.EditFormatUtil
import com.talnevel.tgb.util.VerifyUtils

import org.jetbrains.anko.find

/**
 * 注册第一步：输入手机号并获取验证码
 */

class RegisterFragment1 : UenBaseFragment(), View.OnClickListener, RegisterContract.View {

    private var etRegisterPhone: EditText? = null
    private var btnGetVerifyCode: Button? = null
    private var listener: OnFragmentPageListener? = null
    private var presenter: RegisterPresenter? = null

    companion object {
        fun newInstance(): RegisterFragment1 = RegisterFragment1()
    }

    override fun onAttach(context: Context?) {
        // A host without the listener throws a RuntimeException here. A null context throws
        // earlier, at context!!.
        super.onAttach(context)
        if (context is OnFragmentPageListener) {
            listener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement " + "OnFragmentPageListener")
        }
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        listener?.onFragmentResume(RegisterActivity.FRAGMENT_REGISTER_FIRST)
    }



    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(LayoutInflater.from(activity).inflate(R.layout.fragment_account_register1, null))
        initView()
    }

    private fun initView() {
        btnGetVerifyCode = contentView.find(R.id.btnGetVerifyCode)
        btnGetVerifyCode?.setOnClickListener(this)
        etRegisterPhone = contentView?.find(R.id.etRegisterPhone)
        // nextStep and sendRegisterCodeSuccess strip spaces, so no spacing from this formatting
        // reaches the presenter or step 2.
        EditFormatUtil.phoneNumAddSpace(etRegisterPhone!!)
        // The presenter gets this fragment as its view. The cast throws if the host is not
        // RegisterActivity.
        presenter = RegisterPresenter(this, activity as RegisterActivity)
    }

    private fun nextStep() {
        // Trims, then removes inner spaces. For example, " 138 1234 5678 " becomes "13812345678".
        val phone = etRegisterPhone?.text?.toString()?.trim()?.replace(" ", "")
        // When the check fails, a toast is shown and no request is made, so the !! below runs only
        // on a value that passed.
        if (!VerifyUtils.verifyPhoneNumber(phone)) {
            showToast("输入正确的手机号")
            return
        }
        presenter?.getRegisterCode("1", phone!!)
    }

    override fun onClick(v: View?) {
        // Only the get-code button is handled, and other views fall through.
        when (v) {
            btnGetVerifyCode -> {
                nextStep()
            }
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun sendRegisterCodeSuccess() {
        val bundle = Bundle()
        // The field is read again and stripped the same way, then stored under "phone", which step
        // 2 receives as its arguments.
        val phone = etRegisterPhone?.text?.toString()?.trim()?.replace(" ", "")
        bundle.putString("phone", phone)
        listener?.onFragmentPageOver(RegisterActivity.FRAGMENT_REGISTER_SECOND, bundle)
    }

    override fun registerSuccess() {

    }

    override fun verifyCodeFail() {

    }

    override fun verifyCodeSuccess() {

    }

    override fun loginSuccess(phone: String, pwd: String) {

    }

    override fun showToast(msg: String?) {
        // A null message is ignored.
        msg?.let {
            val toast = Toast.makeText(activity, it, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}
