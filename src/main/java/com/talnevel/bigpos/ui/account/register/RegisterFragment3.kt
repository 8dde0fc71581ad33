/*
 * Runs the third registration step, which collects a login password, its confirmation and an
 * optional recommendation code for the phone number passed in the "phone" argument. The commit
 * button runs nextStep, which checks the inputs in a fixed order. It shows a toast for the first
 * failure and stops there, and it calls presenter.register only when every check passes. The
 * presenter reports back through registerSuccess, which hands the phone number and password to the
 * host listener. A scan result delivered to onActivityResult can fill the recommendation code
 * field.
 */
package com.talnevel.bigpos.ui.account.register

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.talnevel.bigpos.R
import com.talnevel.bigpos.ui.base.UenBaseFragment
import com.talnevel.bigpos.widget.fragment.OnFragmentPageListener

/**
 *
 * Reference:    第三步注册
 *
 */
class RegisterFragment3 : UenBaseFragment(), View.OnClickListener, RegisterContract.View {
    companion object {
        fun newInstance(): RegisterFragment3 {
            return RegisterFragment3()
        }

        /**
         * This is the request code that onActivityResult matches to read a scanned recommendation
         * code.
         */
        const val SCAN_CAPTURE = 0
    }

    /**
     * Taken from the "phone" argument in initView. This step has no phone field, so the phone
     * checks in nextStep test only what was passed in.
     */
    private var phone: String? = null
    private var passWord: String? = null
    private var passWordAgain: String? = null
    private var recommendCode: String? = null
    private var btnRegisterCommit: Button? = null //确认提交下一步按钮
    private var etLoginPwd: EditText? = null //新登录密码
    private var etLoginPwdConfirm: EditText? = null // 确认密码

    private var etRecommendCode: EditText? = null // 推荐码

    private var presenter: RegisterPresenter? = null
    private var listener: OnFragmentPageListener? = null
    override fun onClick(v: View?) {
        when (v) {
            btnRegisterCommit -> {
                nextStep()
            }
        }
    }

    /**
     * 判断输入手机号密码是否正确
     * 下一步注册逻辑
     */
    private fun nextStep() {
        // Both password fields are trimmed, so leading or trailing spaces count toward neither the
        // length check nor the match check.
        passWord = etLoginPwd?.text?.trim()?.toString()
        passWordAgain = etLoginPwdConfirm?.text?.trim()?.toString()
        recommendCode = etRecommendCode?.text?.trim()?.toString()
        if (recommendCode.isNullOrEmpty()) {
            // A missing code is stored as an empty string, which keeps the non-null assertion in
            // the register call from throwing.
            recommendCode = ""
        }
        if (phone.isNullOrEmpty()) {
            val toast: Toast = Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        // The length is checked as passed in, without trimming, so a ten-character value is
        // rejected here.
        if ((phone != null) && phone!!.length != 11) {
            val toast: Toast = Toast.makeText(activity, "手机号输入有误", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if (passWord.isNullOrEmpty()) {
            val toast: Toast = Toast.makeText(activity, "登录密码不能为空", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if (passWordAgain.isNullOrEmpty()) {
            val toast: Toast = Toast.makeText(activity, "确认密码不能为空", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        // This check runs after both empty checks. For example, "12345" fails here, while "123456"
        // goes on to the match check.
        if (passWord!!.length < 6) {
            val toast: Toast = Toast.makeText(activity, "请输入正确的密码", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        // The two passwords are compared as strings, so "123456" and "123457" stop here with the
        // mismatch toast.
        if (passWord != passWordAgain) {
            val toast: Toast = Toast.makeText(activity, "登录密码与确认密码不一致", Toast.LENGTH_SHORT)
            toast.show()
            return
        }

        presenter?.register(phone!!, passWord!!, recommendCode!!)
    }

    override fun verifyCodeSuccess() {

    }

    override fun verifyCodeFail() {


    }

    override fun registerSuccess() {
        // Reports the values captured by the last nextStep call, which are the same ones that were
        // sent to register.
        listener?.onRegisterSuccess(phone!!, passWord!!)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }


    override fun loginSuccess(phone: String, pwd: String) {
    }

    override fun sendRegisterCodeSuccess() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                SCAN_CAPTURE -> {
                    // Only a RESULT_OK reply with request code SCAN_CAPTURE is used. The
                    // "result_scan_code" extra replaces whatever was typed in the field.
                    etRecommendCode?.setText(data?.getStringExtra("result_scan_code"))
                }
            }
        }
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
        listener?.onFragmentResume(RegisterActivity.FRAGMENT_REGISTER_THIRD)
    }


    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(LayoutInflater.from(activity).inflate(R.layout.fragment_account_register3, null))
        initView()
    }

    private fun initView() {
        btnRegisterCommit = contentView.findViewById(R.id.btnRegisterCommit) as Button?
        btnRegisterCommit?.setOnClickListener(this)
        etLoginPwd = contentView.findViewById(R.id.etLoginPwd) as EditText
        etLoginPwdConfirm = contentView.findViewById(R.id.etLoginPwdConfirm) as EditText
        etRecommendCode = contentView.findViewById(R.id.etRecommendCode) as EditText // 推荐码
        if (arguments != null) {
            phone = arguments!!.getString("phone")

        }
        // The presenter takes this fragment as its view. The cast throws unless the host is a
        // RegisterActivity.
        presenter = RegisterPresenter(this, activity as RegisterActivity)
    }

    override fun showToast(msg: String?) {
        if (msg != null) {
            val toast: Toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

}
