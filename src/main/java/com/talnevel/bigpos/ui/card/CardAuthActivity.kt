/*
 * Runs the bank-card authentication and credit-limit increase screen. The openType extra picks
 * which of three layout sections is visible and which server data is loaded. The cardAuthType
 * extra sets the title and the success message. Four text watchers copy the name, ID, card and
 * phone fields into fields with spaces removed, and each change re-checks whether the commit
 * button is enabled. Server callbacks can prefill and lock the name and ID fields, and submission,
 * camera upload and lookups all go through CardAuthPresenter, which gets this activity as its
 * view.
 */
package com.talnevel.bigpos.ui.card

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.socks.library.KLog
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.request.LegalPersonRequest
import com.talnevel.bigpos.entity.response.CardAuthInfoResponse
import com.talnevel.bigpos.entity.response.LegalPersonResponse
import com.talnevel.bigpos.entity.response.MerchantsInfoResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.common.StringUtils
import com.talnevel.bigpos.util.common.Toasts
import com.talnevel.camera.AuthCameraActivity
import com.talnevel.camera.CameraResult
import com.talnevel.tgb.util.EditFormatUtil

import kotlinx.android.synthetic.main.card_activity_card_auth.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class CardAuthActivity : UenBaseActivity(), CardAuthContract.View {

    // 认证类型
    private var cardAuthType: Int = 0

    // 打开类型
    private var openType: Int = 0

    /**
     * Created in initViews and null until then; every call goes through ?., so calls made before
     * that do nothing.
     */
    private var presenter: CardAuthPresenter? = null

    /**
     * Holds the name from the field or from server data; with the other three values it gates the
     * commit button and is submitted as the user name.
     */
    private var cardUserName: String? = ""
    /**
     * Only the ID field's watcher while the field is enabled, or the legal-person and merchant
     * callbacks, write this value. Masked text shown in the field never replaces it.
     */
    private var cardUserIdNumber: String? = ""
    private var cardNumber: String? = ""
    private var cardPhoneNumber: String? = ""

    companion object {

        // 跳转拍摄界面
        const val CODE_REQUEST_CAMERA = 0x64

        // 卡认证
        const val CARD_AUTH = 1

        // 认证类型
        const val CARD_AUTH_TYPE = "cardAuthType"

        // 打开类型
        const val OPEN_TYPE = "openType"

        /**
         * Value shared by both extras. As openType it shows the entry form and loads prefill data,
         * and as cardAuthType it sets the increase title. getIntExtra defaults to 0, so a missing
         * extra lands here.
         */
        const val INCREASE_AUTH = 0

        /**
         * openType values. The value 1 matches no branch of the openType switch, so the layout's
         * own visibilities stay.
         */
        const val NO_PERSONAL_SHOP = 2
        const val FINISH_AUTH = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and only on API 23 or higher, while the light-style call
        // after super runs on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun initBundleData() {
        intent?.let {
            cardAuthType = it.getIntExtra(CARD_AUTH_TYPE, 0)
            openType = it.getIntExtra(OPEN_TYPE, 0)
            KLog.d("CardAuthActivity", cardAuthType)
        }
    }

    override fun initViews() {
        presenter = CardAuthPresenter(this, this)
        when (openType) {
            NO_PERSONAL_SHOP -> {
                llCardAuth?.visibility = View.VISIBLE
                llNoPersonal?.visibility = View.GONE
                llFinishCardAuth?.visibility = View.GONE
            }
            FINISH_AUTH -> {
                llCardAuth?.visibility = View.GONE
                llNoPersonal?.visibility = View.GONE
                llFinishCardAuth?.visibility = View.VISIBLE
                // Only this section shows the saved record, filled in by getCardAuthInfoSuccess.
                presenter?.getCardAuthInfo(AppConfig.pmmerId)
            }
            INCREASE_AUTH -> {
                llCardAuth?.visibility = View.VISIBLE
                llNoPersonal?.visibility = View.GONE
                llFinishCardAuth?.visibility = View.GONE
                // Merchant type "2" is prefilled from the merchant record by shop id, and every
                // other type from the legal-person lookup. With a null shopId nothing is loaded
                // and the fields stay editable.
                if (User.mercType != "2") {
                    presenter?.getCardAuthLegalPerson(LegalPersonRequest(AppConfig.pmmerId))
                } else {
                    User.shopId?.let { presenter?.getMerchantsInfo(it) }
                }
            }
        }
        // Independent of openType; a cardAuthType other than 0 or 1 keeps the layout's title text.
        when (cardAuthType) {
            INCREASE_AUTH -> {
                tvCenter?.text = "提额认证"
            }
            CARD_AUTH -> {
                tvCenter?.text = "卡认证"
                tvRight?.text = "认证记录"
                tvCardTypeName?.text = "银行卡号："
                tvRight?.setOnClickListener {
                    startActivity<CardAuthRecordActivity>()
                }
            }
        }
    }

    override fun initListeners() {
        btnCardAuthCommit?.setOnClickListener {
            commitInfo()
        }
        ivTakeCardPic?.setOnClickListener {
            // The result comes back in onActivityResult under CODE_REQUEST_CAMERA.
            startActivityForResult<AuthCameraActivity>(CODE_REQUEST_CAMERA, "left_msg" to "为提高识别率，仅支持横屏拍照", "right_msg" to "拍摄银行卡照片，尝试对齐边缘")
        }
        //手机号
        EditFormatUtil.phoneNumAddSpace(etCardAuthPhoneNumber)
        EditFormatUtil.bankCardNumAddSpace(etCardAuthCardNumber)
        EditFormatUtil.idCardAddSpace(etCardAuthIdNumber)
        //姓名
        etCardAuthName?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                cardUserName = s.toString().replace(" ", "")
                changeBtnStatus()
            }
        })
        //身份证号 仅在输入框可编辑时记录
        etCardAuthIdNumber?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // While the field is locked, the ID number is set from server data and not from the
                // field. The field can show a masked form that must not overwrite the real number.
                if (etCardAuthIdNumber?.isEnabled == true) {
                    cardUserIdNumber = s.toString().replace(" ", "")
                    changeBtnStatus()
                }
            }
        })
        //银行卡号
        etCardAuthCardNumber?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Spaces are stripped so the stored value ignores display grouping, e.g. "6222
                // 0000 1111" is kept as "622200001111".
                cardNumber = s.toString().replace(" ", "")
                changeBtnStatus()
            }
        })
        //银行卡手机号
        etCardAuthPhoneNumber?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                cardPhoneNumber = s.toString().replace(" ", "")
                changeBtnStatus()
            }
        })
    }

    private fun changeBtnStatus() {
        // The button is enabled only when StringUtils.hasEmptyString finds none of the four values
        // empty. For example, a filled name, ID and card with an empty phone keep it disabled.
        val empty = StringUtils.hasEmptyString(cardUserName, cardUserIdNumber, cardNumber, cardPhoneNumber)
        if (empty) {
            btnCardAuthCommit?.isEnabled = false
        } else {
            btnCardAuthCommit?.isEnabled = true
        }
    }

    /**
     * Fills, then locks, both fields. The setText calls run while the fields are still enabled, so
     * their watchers also record the values and refresh the button.
     */
    override fun getCardAuthLegalPersonSuccess(data: LegalPersonResponse?) {
        cardUserName = data?.lpName
        cardUserIdNumber = data?.lpIdNo
        etCardAuthName?.setText(cardUserName)
        etCardAuthIdNumber?.setText(cardUserIdNumber)

        etCardAuthName?.isEnabled = false
        etCardAuthName?.isFocusable = false
        etCardAuthName?.isFocusableInTouchMode = false
        etCardAuthIdNumber?.isEnabled = false
        etCardAuthIdNumber?.isFocusable = false
        etCardAuthIdNumber?.isFocusableInTouchMode = false
    }

    /**
     * 提交信息
     */
    private fun commitInfo() {
        // Same check as changeBtnStatus, repeated here so the !! calls below only follow it.
        if (StringUtils.hasEmptyString(cardUserName, cardUserIdNumber, cardNumber, cardPhoneNumber)) {
            showToast("请将信息填写完整")
        } else {
            presenter?.cardAuth(cardAuthType, cardUserName!!, cardUserIdNumber!!, cardNumber!!, cardPhoneNumber!!, AppConfig.pmmerId)
        }
    }

    override fun rnIDCardInfo(name: String?, no: String?, validity: String?, url: String?) {
        // Only the number is used. setText fires the card watcher, which stores the number without
        // spaces and refreshes the button.
        etCardAuthCardNumber?.setText(no)
    }

    override fun getCardAuthInfoSuccess(data: CardAuthInfoResponse?) {
        // Null data leaves the finish section's labels unchanged.
        data?.let {
            tvCardAuthName?.text = it.userName
            tvCardAuthId?.text = it.certNo
            tvCardAuthNumber?.text = it.bankCard
            tvCardAuthPhone?.text = it.phone
        }
    }

    override fun showMerchantInfo(info: MerchantsInfoResponse?) {
        info?.let {
            cardUserName = it.acctName
            cardUserIdNumber = it.lpIdNo
            etCardAuthName?.setText(cardUserName)
            // Order matters here. The ID field is disabled before the masked setText below, so the
            // ID watcher skips that text. The name setText above runs while the name field is
            // still enabled, so its watcher refreshes the button.
            etCardAuthIdNumber?.isEnabled = false
            etCardAuthIdNumber?.isFocusable = false
            etCardAuthIdNumber?.isFocusableInTouchMode = false
            etCardAuthIdNumber?.setText(StringUtils.encryptCardNum(cardUserIdNumber))
            etCardAuthName?.isEnabled = false
            etCardAuthName?.isFocusable = false
            etCardAuthName?.isFocusableInTouchMode = false
        }
    }

    override fun cardAuthSuccess() {
        // A type other than 0 or 1 shows no toast, but the screen still closes.
        when (cardAuthType) {
            INCREASE_AUTH -> {
                val toast = Toast.makeText(this, "提额成功", Toast.LENGTH_SHORT)
                toast.show()
            }
            CARD_AUTH -> {
                val toast = Toast.makeText(this, "卡认证成功", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        finish()
    }

    override fun getContentViewId() = R.layout.card_activity_card_auth

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The photo is read from the static CameraResult.base64, not from the returned Intent. A
        // null value shows a retry toast and nothing is uploaded.
        if (requestCode == CODE_REQUEST_CAMERA && resultCode == RESULT_OK) {
            if (CameraResult.base64 == null) {
                Toasts.showText("识别失败，请重新拍照")
                return
            }
            presenter?.uploadCardImage(8, CameraResult.base64)
        }
    }

    override fun showToast(msg: String?) {
        // A null message shows nothing.
        msg?.let {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
