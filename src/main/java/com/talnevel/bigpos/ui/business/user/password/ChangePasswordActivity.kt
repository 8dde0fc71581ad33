/*
 * Runs the change-password screen. It takes three passwords through a custom on-screen keyboard,
 * checks them on the device, and passes the original and new password to ChangePasswordPresenter.
 * The presenter reports back through the ChangePasswordContract.View callbacks (loading, toast,
 * success). The window blocks screen capture, and the fields are cleared whenever the screen
 * stops. Back first closes the custom keyboard if it is open; otherwise it finishes the screen.
 */
package com.talnevel.bigpos.ui.business.user.password

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.talnevel.bigpos.R
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.widget.keyboard.KeyboardTouchListener
import com.talnevel.bigpos.widget.keyboard.KeyboardUtil
import com.talnevel.tgb.util.VerifyUtils
import kotlinx.android.synthetic.main.user_activity_change_password.*

class ChangePasswordActivity : UenBaseActivity(), ChangePasswordContract.View {

    // Created in initViews. Every use goes through a safe call, so while it is null a confirmed
    // change is silently skipped.
    private var presenter: ChangePasswordPresenter? = null
    // Bound to the input_keyboard view. Its keyboardState decides whether a background tap,
    // confirm or back closes the keyboard.
    private var mKeyboardUtil: KeyboardUtil? = null

    private var imm: InputMethodManager? = null

    override fun getContentViewId(): Int = R.layout.user_activity_change_password

    override fun onCreate(savedInstanceState: Bundle?) {
        // The bar colour is set only on API 23 and above, and before super.onCreate. The light
        // style is applied after it.
        if (Build.VERSION.SDK_INT >= 23) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun initViews() {
        tvCenter?.text = "修改密码"
        presenter = ChangePasswordPresenter(this, this)
        // FLAG_SECURE keeps the window contents out of screenshots and screen recordings.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)//禁止截屏

        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        initMoveKeyBoard()
    }

    override fun initBundleData() {

    }

    override fun initListeners() {
        // A tap on the background hides both the system input method and the custom keyboard.
        relBgChange.setOnClickListener {
            imm?.hideSoftInputFromWindow(it?.windowToken, 0)
            clearFocusAll()
        }

        btnConfirmChange?.let {
            it.setOnClickListener {
                imm?.hideSoftInputFromWindow(it?.windowToken, 0)
                clearFocusAll()
                // Each field is trimmed first, so surrounding spaces count toward no length check
                // and are never sent.
                val originalPassword = etOriginalPassword?.text?.trim()?.toString()
                val newPassword = etNewPassword?.text?.trim()?.toString()
                val confirmNewPassword = etConfirmNewPassword?.text?.trim()?.toString()
                // The checks run in order, and the first one that fails shows its toast and
                // returns. For example, a new password "ab12" passes the empty checks and then
                // fails the length check.
                if (originalPassword.isNullOrBlank()) {
                    Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (newPassword.isNullOrBlank()) {
                    Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (confirmNewPassword.isNullOrBlank()) {
                    Toast.makeText(this, "确认新密码不能为空", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // The bounds are inclusive, 6 to 12 characters: "abc123" (6) passes and a
                // 13-character password is rejected.
                if (newPassword != null && (newPassword.length < 6 || newPassword.length > 12)) {
                    Toast.makeText(this, "密码长度只能为6~12位，数字和字母组合的", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // The allowed characters are decided by VerifyUtils.verifyPassword. This runs
                // before the match check.
                if (!VerifyUtils.verifyPassword(newPassword)) {
                    Toast.makeText(this, "密码不能含有特殊字符", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (newPassword != confirmNewPassword) {
                    Toast.makeText(this, "新密码与确认密码不一致", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // This is reached only after every check passes. The confirmation value is not
                // sent.
                presenter?.changePassword(originalPassword, newPassword)
            }
        }
    }


    // The presenter calls this after a successful request; the screen shows a toast and closes.
    override fun changePasswordSuccess() {
        Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    // A null message shows nothing.
    override fun showToast(msg: String?) {
        msg?.let {
            Toast.makeText(this,it,Toast.LENGTH_SHORT).show()
        }
    }

    private fun initMoveKeyBoard() {
        mKeyboardUtil = KeyboardUtil(this@ChangePasswordActivity, input_keyboard)
        mKeyboardUtil?.setKeyBoardTitle("安全键盘")
        mKeyboardUtil?.setABCPreviewEnable(false)
        mKeyboardUtil?.randomState = 1;
        // Each password field opens the custom keyboard on touch, with the same arguments for all
        // three.
        etOriginalPassword.setOnTouchListener(KeyboardTouchListener(mKeyboardUtil, 6, -1))
        etNewPassword.setOnTouchListener(KeyboardTouchListener(mKeyboardUtil, 6, -1))
        etConfirmNewPassword.setOnTouchListener(KeyboardTouchListener(mKeyboardUtil, 6, -1))
    }

    // The typed passwords do not survive leaving the screen; the fields are empty on return.
    override fun onStop() {
        super.onStop()
        etOriginalPassword.setText("")

        etNewPassword.setText("")

        etConfirmNewPassword.setText("")
    }

    // Despite its name, this only hides the custom keyboard when it is showing.
    private fun clearFocusAll() {
        if (mKeyboardUtil != null && mKeyboardUtil?.keyboardState == true) {
            mKeyboardUtil?.hideKeyboardLayout()
        }
    }

    // Back is always consumed. An open keyboard is closed without finishing the screen.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mKeyboardUtil != null && mKeyboardUtil?.keyboardState == true) {
                mKeyboardUtil?.hideKeyboardLayout()
                true
            } else {
                finish()
                true
            }
        } else super.onKeyDown(keyCode, event)
    }

}
