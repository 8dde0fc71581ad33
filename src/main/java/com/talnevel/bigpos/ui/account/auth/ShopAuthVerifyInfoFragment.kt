/*
 * Collects the name, ID number and ID validity period, prefilled from fragment arguments, and
 * sends them through AuthPresenter for upload. The lazy view callback inflates the layout, binds
 * the inputs, creates the presenter and then fills the inputs, so the views exist before arguments
 * are written into them. Tapping next trims the input and runs checks in a fixed order, stopping
 * at the first failure with a toast. When all checks pass, it splits the validity period into
 * start and end dates for the upload. The success callback saves the name to AppConfig and tells
 * the host page listener this step is done.
 */
package com.talnevel.bigpos.ui.account.auth

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.socks.library.KLog
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.ui.base.UenBaseFragment
import com.talnevel.bigpos.util.common.StringUtils
import com.talnevel.bigpos.widget.fragment.OnFragmentPageListener
import com.talnevel.tgb.util.VerifyUtils

class ShopAuthVerifyInfoFragment : UenBaseFragment(), View.OnClickListener, AuthContract.View {

    companion object {
        /**
         * Sets no arguments, so unless the caller sets them afterwards, initArgument finds no
         * bundle and the inputs start empty.
         */
        fun newInstance(): ShopAuthVerifyInfoFragment {
            return ShopAuthVerifyInfoFragment()
        }
    }


    private var tvAuthOcrAgain: TextView? = null
    private var btnAuthVerifyNextStep: Button? = null

    private var etAuthSecondRealName: EditText? = null
    private var etAuthSecondCardNum: EditText? = null
    private var etAuthSecondExpiryDate: EditText? = null


    /**
     * Created in initView; until then it is null and the safe call in nextStep does nothing.
     */
    private var presenter: AuthPresenter? = null

    /**
     * Assigned in onAttach, which throws instead if the host is not an OnFragmentPageListener.
     */
    private var listener: OnFragmentPageListener? = null

    //上传所用参数
    private var authName: String? = null
    /**
     * Seeded from arguments, then overwritten from the inputs on each next-step tap, so the upload
     * and the success callback use the edited values.
     */
    private var authIDCard: String? = null
    private var authIDExpiryDate: String? = null
    private var authPic1: String? = null
    private var authPic2: String? = null
    private var authPicUser: String? = null


    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(inflater!!.inflate(R.layout.fragment_shop_auth_verify_info, null))

        initView()
        initArgument()
    }

    /**
     * init view
     */
    private fun initView() {
        btnAuthVerifyNextStep = getContentView()?.findViewById(R.id.btnAuthVerifyNextStep)
        btnAuthVerifyNextStep?.setOnClickListener(this)

        tvAuthOcrAgain = getContentView()?.findViewById(R.id.tvAuthOcrAgain)

        etAuthSecondRealName = getContentView()?.findViewById(R.id.etAuthSecondRealName)
        etAuthSecondCardNum = getContentView()?.findViewById(R.id.etAuthSecondCardNum)
        etAuthSecondExpiryDate = getContentView()?.findViewById(R.id.etAuthSecondExpiryDate)

        tvAuthOcrAgain?.setOnClickListener(this)

        //初始化presenter
        presenter = AuthPresenter(this, this)
    }

    /**
     * read the fragment arguments and fill the input fields
     */
    private fun initArgument() {
        val bundle = this@ShopAuthVerifyInfoFragment.arguments
        // With no bundle the fields keep their current values, and setText with null leaves the
        // inputs empty.
        if (bundle != null) {
            authName = bundle.getString("name")
            authIDCard = bundle.getString("id_card")
            authIDExpiryDate = bundle.getString("expiry_date")
            authPic1 = bundle.getString("auth_pic_1")
            authPic2 = bundle.getString("auth_pic_2")
            authPicUser = bundle.getString("auth_pic_3")
        }
        etAuthSecondRealName?.setText(authName)
        etAuthSecondCardNum?.setText(authIDCard)
        etAuthSecondExpiryDate?.setText(authIDExpiryDate)
    }


    override fun onClick(v: View?) {
        // Compares by view reference, so only the two bound views trigger anything.
        when (v) {
            btnAuthVerifyNextStep -> nextStep()
            tvAuthOcrAgain -> {
                if (listener != null) {
                    activity?.onBackPressed()
                }
            }
        }
    }

    /**
     * next step
     */
    private fun nextStep() {
        authName = etAuthSecondRealName?.text?.trim()?.toString()
        // Spaces inside the number are removed as well as at the ends, so a grouped entry is
        // counted by its digits alone in the length check.
        authIDCard = etAuthSecondCardNum?.text?.trim()?.toString()?.replace(" ", "")
        authIDExpiryDate = etAuthSecondExpiryDate?.text?.trim()?.toString()

        if (authName.isNullOrEmpty()) {
            Toast.makeText(activity, "姓名不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (authIDCard.isNullOrEmpty()) {
            Toast.makeText(activity, "身份证不能为空", Toast.LENGTH_SHORT).show()
            return
        }

        // The length must be exactly 18 after space removal, so 17 or 19 characters stop here.
        if (authIDCard != null && authIDCard!!.length != 18) {
            Toast.makeText(activity, "身份证输入有误", Toast.LENGTH_SHORT).show()
            return
        }

        if (StringUtils.isEmpty(authIDExpiryDate)) {
            showToast("请填写身份证有效期！")
            return
        } else if (!StringUtils.isEmpty(authIDExpiryDate)) {
            // When validateIdCardCorrect returns false, verifyIdCardExpiryDate codes 0, 1 and 2
            // each show their own toast and stop. Any other code falls through to the upload.
            if (!VerifyUtils.validateIdCardVerify(authIDExpiryDate!!)) {
                showToast("请填写正确的身份证有效期！")
                return
            }
            if (!VerifyUtils.validateIdCardCorrect(authIDExpiryDate!!)) {
                if (VerifyUtils.verifyIdCardExpiryDate(authIDExpiryDate!!) == 0) {
                    showToast("身份证有效期有误,请核实！")
                    return
                } else if (VerifyUtils.verifyIdCardExpiryDate(authIDExpiryDate!!) == 1) {
                    showToast("身份证已过期,请核实！")
                    return
                } else if (VerifyUtils.verifyIdCardExpiryDate(authIDExpiryDate!!) == 2) {
                    showToast("身份证有效期区间有误,请核实！")
                    return
                }
            }
        }

        // The not-null assertions hold because the empty checks above return early.
        presenter?.uploadAuthInfo(AppConfig.pmmerId, authName!!, authIDCard!!,
                getExpiryDateStart(authIDExpiryDate!!), getExpiryDateEnd(authIDExpiryDate!!))
    }


    override fun uploadAuthInfoSuccess() {
        // authName was set by the nextStep call that started the upload, so it is non-null here.
        AppConfig.authUserName = authName!!
        listener?.onFragmentPageOver(ShopAuthActivity.FRAGMENT_AUTH_SHOP_INFO, null)
    }

    /**
     * Left empty because AuthContract.View requires it. These callbacks, down to rnIDCardError,
     * have no effect on this page.
     */
    override fun uploadAuthInfoSuccess(msg: String) {

    }


    override fun commitAuthInfoSuccess() {

    }

    override fun showToast(msg: String?) {
        if (msg != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun uploadShopInfoSuccess() {

    }

    override fun upLoadBankImageSuccess() {

    }

    override fun uploadAuthImageUrlSuccess(id: String) {

    }

    override fun rnIDCardInfo(name: String?, no: String?, validity: String?, url: String?) {

    }

    override fun rnIDCardError(msg: String?) {

    }

    /**
     * get date start
     */
    private fun getExpiryDateStart(string: String): String {
        // The first ten characters are taken and the dots removed, so "2015.06.01-2035.06.01"
        // yields "20150601".
        KLog.e("this", string.substring(0, 10).replace(".", ""))
        return string.substring(0, 10).replace(".", "")
    }

    /**
     * get date end
     */
    private fun getExpiryDateEnd(string: String): String {

        return try {
            // Characters 11 to 20 skip the separator at index 10, so the same example yields
            // "20350601". A string shorter than 21 characters makes substring throw, and
            // "20990101" is returned instead.
            string.substring(11, 21).replace(".", "")
        } catch (exce: Exception) {
            "20990101"
        }

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnFragmentPageListener) {
            listener = context
        } else {
            // A null context fails the type check and reaches this branch, where the assertion
            // throws before the message is built.
            throw RuntimeException(context!!.toString() + " must implement OnFragmentPageListener")
        }
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        // Reports this page's id on every lazy resume, so the host can track which step is
        // showing.
        listener?.onFragmentResume(ShopAuthActivity.FRAGMENT_AUTH_VERIFY_INFO)
    }

}
