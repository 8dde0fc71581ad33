/*
 * Runs a form for changing a merchant's settlement bank card. Merchant info loads through the
 * presenter. The card number and bank come from camera OCR or from a lookup of a typed number. The
 * user then picks a province and city, then a branch, uploads a card photo, and submits. Presenter
 * callbacks write into private fields that commitInfo reads later, so the steps depend on order:
 * the bank number from a lookup must arrive before a branch can be chosen, and the region must be
 * set before the branch. Picking a new region clears the branch, and a hand edit of the card
 * number also clears the bank. fromeType from the intent decides whether the submit sends a
 * card-change request or an image-update request built from AppConfig values.
 */
package com.talnevel.bigpos.ui.card

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.socks.library.KLog
import com.squareup.picasso.Picasso
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.request.AccountCardChangeRequest
import com.talnevel.bigpos.entity.request.UpdateMercImgRequest
import com.talnevel.bigpos.entity.response.BankCardIdentifyResponse
import com.talnevel.bigpos.entity.response.MerchantsInfoResponse
import com.talnevel.bigpos.service.model.Address2CountyModel
import com.talnevel.bigpos.ui.account.auth.bank.ChooseBankBranchActivity
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.BitmapUtil
import com.talnevel.bigpos.widget.dialog.CommonDialog
import com.talnevel.bigpos.widget.dialog.UploadPicDialog
import com.talnevel.camera.AuthCameraActivity
import com.talnevel.camera.CameraResult
import com.talnevel.tgb.util.VerifyUtils
import com.talnevel.utilslib.image.compress.RxCompress
import com.talnevel.utilslib.tools.UCompressUtil
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop

import kotlinx.android.synthetic.main.activity_account_card_change.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AccountCardChangeActivity : UenBaseActivity(), View.OnClickListener, AccountCardChangeContract.View, UploadPicDialog.UploadPicListener {
    /**
     * Created lazily, so the first access in initViews builds it.
     */
    internal val presenter by lazy { AccountCardChangePresenter(this, this) }

    /**
     * Holds the photo waiting to be shown. It is set before each upload and is displayed only
     * after showUploadBankCardImage reports the upload, and cutImgAndShow replaces it with a
     * rotated and scaled copy.
     */
    internal var bigPicBitmap: Bitmap? = null

    private val uploadPicDialog by lazy { UploadPicDialog.newInstance() }

    private val uploadResultDialog by lazy { CommonDialog.newInstance() }

    /**
     * Read from the intent with 0 as the default. In commitInfo, 0 sends changeAccountCard and 1
     * sends updateMercImg; any other value passes validation and then sends nothing.
     */
    private var fromeType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The system bar colour call is made only on API 23 (M) or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_account_card_change
    }

    override fun initBundleData() {
        fromeType = intent.getIntExtra("fromeType", 0)
        // request stays null when the extra is absent. The imgFlag "1" and "4" submit paths copy
        // fields from it.
        request = intent.getSerializableExtra("request") as UpdateMercImgRequest?
    }

    override fun initViews() {
        tvCenter.text = "入账卡修改"
        tvAuthBankName.setOnClickListener(this)
        tvAuthBankAddress.setOnClickListener(this)
        tvAuthBankPlace.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
        bankCardNumAddSpace()
        // Merchant info is requested only when User.shopId is set. Without it, accountAuthName
        // stays null and commitInfo stops at its first check.
        User.shopId?.let { presenter.getMerchantsInfo(it) }
    }

    override fun initListeners() {
        flTakePhoto.setOnClickListener(this)
        btnTakePhotoSmall.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            flTakePhoto -> {
                // The dialog is a lazily built instance reused across clicks, so its listener is
                // attached only once.
                if (uploadPicDialog.listener == null)
                    uploadPicDialog.listener = this
                uploadPicDialog.show(supportFragmentManager, "cd")
            }
            btnTakePhotoSmall -> {
                scanBankCard(RC_CAMERA_SMALL)
            }
            tvAuthBankName -> {
                // Strips the spaces the formatter inserts, so "1234 5678" is looked up as
                // "12345678".
                val cardNum = etAuthBankCardNum.text.trim().toString().replace(" ", "")
                if (TextUtils.isEmpty(cardNum)) {
                    Toast.makeText(this, "请先输入银行卡号或拍照识别", Toast.LENGTH_SHORT).show()
                    return
                }
                // In the lookup-by-number mode, showBankCardInfo does not overwrite this value, so
                // the typed number is the one submitted.
                authBankCardNum = cardNum
                presenter.ocrBankCard(BANK_CARD_IDENTIFY_NUM, null, cardNum)
            }
            tvAuthBankAddress -> {
                //开户省市
                showSelectManageAddressDialog()
            }
            tvAuthBankPlace -> {
                //开户网点
                if (TextUtils.isEmpty(authBankNo)) {
                    Toast.makeText(this, "开户行编号不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                // Only province and city are required here, and only the city name is passed to
                // the branch picker.
                if (province != null && !TextUtils.isEmpty(province?.name) && city != null && !TextUtils.isEmpty(city?.name)) {
                    val intent = Intent(this, ChooseBankBranchActivity::class.java)
                    intent.putExtra("bankNo", authBankNo)
                    intent.putExtra("cityName", city?.name)
                    startActivityForResult(intent, RC_GET_BRANCH)
                } else {
                    Toast.makeText(this, "请先选择开户地区", Toast.LENGTH_SHORT).show()
                }
            }
            btnConfirm -> {
                commitInfo()
            }
        }
    }

    //商户基本信息
    private var accountAuthName: String? = null
    private var mercNo: String? = null
    private var mercName: String? = null
    /**
     * These three values are kept for commitInfo, which rejects the form if any of them is empty.
     */
    override fun showMerchantInfo(info: MerchantsInfoResponse?) {
        accountAuthName = info?.acctName
        mercNo = info?.mercNo
        mercName = info?.mercName
        tvAuthBankShopName.text = accountAuthName
    }

    //开户行信息
    private var authBankCardNum: String? = null
    private var authBankNo: String? = null
    private var authBankName: String? = null
    /**
     * For an OCR result, the card number comes from the response, the old branch is cleared, and
     * the captured photo is uploaded just like a manual capture. A lookup by number only updates
     * the bank number and name.
     */
    override fun showBankCardInfo(type: Int, info: BankCardIdentifyResponse) {
        if (type == BANK_CARD_IDENTIFY_OCR) {
            authBankCardNum = info.cardNumber
        }
        authBankNo = info.bankNo
        authBankName = info.bankName

        if (type == BANK_CARD_IDENTIFY_OCR) {
            // The flag is set before setText so that the card-number watcher, when it reformats
            // this text, keeps the bank fields just filled in and clears the flag.
            isEtBankCardNumOcrSet = true
            etAuthBankCardNum.setText(authBankCardNum)
            bankBranchName = null
            bankBranchCode = null
            tvAuthBankPlace.text = ""

            bigPicBitmap = CameraResult.bitmap
            presenter.uploadAuthBankImage(8, CameraResult.base64)
        }
        tvAuthBankName.text = authBankName
    }

    //bank card photo
    private var bankImageUrl: String? = null
    /**
     * The URL is what commitInfo submits. The preview is drawn only after the upload reports back.
     */
    override fun showUploadBankCardImage(url: String?) {
        bankImageUrl = url
        if (bigPicBitmap != null)
            cutImgAndShow()
    }

    /**
     * On success, confirm closes the screen. On failure, cancel closes it, while confirm leaves
     * the form open for another attempt.
     */
    override fun updateAccountCardResult(success: Boolean, errorMsg: String?) {
        if (success) {
            uploadResultDialog.setTitle("变更成功")
            uploadResultDialog.setMessage("变更成功，即时生效！")
            uploadResultDialog.setConfirmText("确定")
            uploadResultDialog.setCancelText("")
        } else {
            uploadResultDialog.setTitle("变更失败")
            uploadResultDialog.setMessage(errorMsg
                    ?: "请填写您自己的银行卡号，并注意核对填写是否有误")
            uploadResultDialog.setConfirmText("再试一次")
            uploadResultDialog.setCancelText("取消")
        }
        // The dialog is reused, so a new listener bound to this call's success value replaces the
        // old one each time.
        uploadResultDialog.setListener(object : CommonDialog.OnClickListener {
            override fun confirm() {
                if (success)
                    finish()
            }

            override fun cancel() {
                if (!success)
                    finish()
            }
        })
        uploadResultDialog.show(supportFragmentManager, "updateAccountCardResult")
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    /**
     * Called when the card number is edited by hand. The bank and branch belonged to the old
     * number, so they are cleared; the number itself and the region are kept.
     */
    private fun resetCardInfo() {
        authBankNo = null
        authBankName = null
        bankBranchName = null
        bankBranchCode = null
        tvAuthBankName.text = ""
        tvAuthBankPlace.text = ""
    }

    /**
     * The code comes back as requestCode in onActivityResult, where only RC_CAMERA_SMALL is
     * handled.
     */
    private fun scanBankCard(code: Int) {
        val intent = Intent(this, AuthCameraActivity::class.java)
        intent.putExtra("left_msg", "为提高识别率，仅支持横屏拍照")
        intent.putExtra("right_msg", "拍摄银行卡照片，尝试对齐边缘")
        startActivityForResult(intent, code)
    }


    private var bankBranchName: String? = null
    private var bankBranchCode: String? = null
    /**
     * Results other than RESULT_OK are ignored. The camera image is read from the static
     * CameraResult, not from data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RC_CAMERA_SMALL -> {
                    // An empty base64 means no usable capture, so the user sees a toast and no OCR
                    // request is sent.
                    if (!TextUtils.isEmpty(CameraResult.base64))
                        presenter.ocrBankCard(BANK_CARD_IDENTIFY_OCR, CameraResult.base64, null)
                    else
                        Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show()
                }
                RC_GET_BRANCH -> {
                    // Both values are null if the extra keys are absent, and commitInfo then
                    // rejects the form.
                    bankBranchName = data?.extras?.getString("branchname")
                    bankBranchCode = data?.extras?.getString("branchcode")
                    tvAuthBankPlace.text = bankBranchName
                }
            }
        }
    }

    /**
     * Turns a portrait capture to landscape and scales it to the view. For example, a 1080x1920
     * bitmap has width < height, so it is rotated -90° to 1920x1080 and then zoomed to
     * ivBankCard's size; a landscape bitmap is only zoomed.
     */
    private fun cutImgAndShow() {
        if (bigPicBitmap == null) {
            return
        }
        // These are 0 if the view has not been laid out yet, and zoomImage receives those zeros.
        val imgWidth = ivBankCard?.width ?: 0
        val imgHeight = ivBankCard?.height ?: 0
        KLog.d("ShopAuthBankScanFragment", "cutImgAndShow imgHeight $imgHeight imgWidth $imgWidth")

        val width = bigPicBitmap?.width ?: 0
        val height = bigPicBitmap?.height ?: 0
        KLog.d("AccountCardChangeActivity", "myBitmap height = $width  width =  $height")
        if (width < height) {
            val matrix = Matrix()
            matrix.setRotate(-90f)
            bigPicBitmap = Bitmap.createBitmap(bigPicBitmap, 0, 0, width, height, matrix, true)
            bigPicBitmap = BitmapUtil.zoomImage(bigPicBitmap, imgWidth, imgHeight)
        } else {
            bigPicBitmap = BitmapUtil.zoomImage(bigPicBitmap, imgWidth, imgHeight)
        }
        ivBankCard?.setImageBitmap(bigPicBitmap)
        ivCameraMark?.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.auth_pic_suc, 0, 0)
    }

    /**
     * The chosen region. commitInfo requires province and city, while county is optional and is
     * sent as its name.
     */
    private var province: Address? = null
    private var city: Address? = null
    private var county: Address? = null
    private var town: Address? = null
    private fun showSelectManageAddressDialog() {
        val fragment = SelectAddressPop()

        // The address model is built once and reused each time the picker opens.
        if (addressModel == null)
            addressModel = Address2CountyModel(this)
        fragment.setAddressModel(addressModel)
        // The previous choice is preset only when province, city and county are all set.
        if (province != null && city != null && county != null) {
            if (town == null)
                fragment.setAddress(province, city, county)
            else
                fragment.setAddress(province, city, county, town)
        }
        fragment.setHasTown(false)
        fragment.show(supportFragmentManager, "address")
        fragment.setListener(object : SelectAddressPop.OnAddressSelectSuccessListener {
            override fun onSelected(selectedProvince: Address?, selectedCity: Address?, selectedCounty: Address?, selectedTown: Address?) {
                province = selectedProvince
                city = selectedCity
                county = selectedCounty
                town = selectedTown

                val str: String
                // The label joins the names with no separator. For example, province "P" and city
                // "C" with no county or town give "PC".
                str = if (town == null) {
                    if (county == null)
                        "${province?.name}${city?.name}"
                    else
                        "${province?.name}${city?.name}${county?.name}"
                } else
                    "${province?.name}${city?.name}${county?.name}${town?.name}"
                tvAuthBankAddress?.text = str
                // A branch belongs to a city, so a new region discards the chosen branch.
                bankBranchName = null
                bankBranchCode = null
                tvAuthBankPlace.text = ""
            }
        })
    }

    /**
     * Checks run in the order the form is laid out, and the first missing field stops submission
     * with a toast. The county name is not checked; the fromeType 0 path sends an empty one when no
     * county was chosen.
     */
    private fun commitInfo() {
        if (TextUtils.isEmpty(accountAuthName)) {
            Toast.makeText(this, "开户名不能为空！", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(mercName) || TextUtils.isEmpty(mercNo)) {
            Toast.makeText(this, "商户号或商户名称不能为空！", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(authBankCardNum)) {
            Toast.makeText(this, "银行卡号不能为空！", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(authBankName)) {
            Toast.makeText(this, "开户银行不能为空！", Toast.LENGTH_SHORT).show()
            return
        }
        if (province == null || city == null) {
            Toast.makeText(this, "开户省市不能为空！", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(bankBranchName) || TextUtils.isEmpty(bankBranchCode)) {
            Toast.makeText(this, "开户网点不能为空！", Toast.LENGTH_SHORT).show()
            return
        }

        if (TextUtils.isEmpty(bankImageUrl)) {
            Toast.makeText(this, "请上传入账卡正面照！", Toast.LENGTH_SHORT).show()
            return
        }
        val bankPhone = etAuthCardPhone?.text?.trim()?.toString()
        val countyName = county?.name
        if (TextUtils.isEmpty(bankPhone)) {
            Toast.makeText(this, "请填写银行预留手机号！", Toast.LENGTH_SHORT).show()
            return
        }
        // The !! holds because the isEmpty check above returned on null or empty.
        if (!VerifyUtils.verifyPhoneNumber(bankPhone!!)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
            return
        }

        // authBankNo is asserted non-null without its own check; it is filled together with
        // authBankName in showBankCardInfo.
        if (fromeType == 0) {
            presenter.changeAccountCard(AccountCardChangeRequest(AppConfig.pmmerId, accountAuthName!!, authBankName!!, authBankCardNum!!,
                    authBankNo!!, bankBranchName!!, bankBranchCode!!, province?.getCode()!!, province?.getName()!!, city?.getName()!!,
                    countyName ?: "", bankPhone, bankImageUrl!!, mercNo!!, mercName!!))
        } else if (fromeType == 1) {
            // The three imgFlag branches differ only in what is carried over from the earlier
            // request. "3" starts fresh, "1" keeps the identity and photo fields, and "4" keeps
            // only handIdcaJsonAddress; each then sets the same bank fields.
            if (AppConfig.imgFlag == "3") {
                request = UpdateMercImgRequest(AppConfig.pmmerId, mercNo!!, mercName!!, imgStatus = AppConfig.imgStatus, imgFlag = AppConfig.imgFlag)
                request?.bankCardAddress = bankImageUrl
                request?.acctName = accountAuthName
                request?.acctBnk = authBankName
                request?.acctNo = authBankCardNum
                request?.bankCode = authBankNo
                request?.brnkName = bankBranchName
                request?.brnkCode = bankBranchCode
                request?.acctProvince = province?.getCode()
                request?.acctProvinceName = province?.getName()
                request?.acctCityName = city?.getName()
                request?.acctCountyName = countyName
                request?.acctPhone = bankPhone
            } else if (AppConfig.imgFlag == "1") {
                // Carries over the existing personal identity fields
                request = UpdateMercImgRequest(AppConfig.pmmerId, mercNo!!, mercName!!, request?.lpName, request?.lpIdNo, request?.lpIdDate, request?.frontAddress, request?.reverseAddress,
                        AppConfig.imgStatus, AppConfig.imgFlag, (request?.handIdcaJsonAddress).toString())
                // From here on, the bank fields are set exactly as in the "3" branch.
                request?.bankCardAddress = bankImageUrl
                request?.acctName = accountAuthName
                request?.acctBnk = authBankName
                request?.acctNo = authBankCardNum
                request?.bankCode = authBankNo
                request?.brnkName = bankBranchName
                request?.brnkCode = bankBranchCode
                request?.acctProvince = province?.getCode()
                request?.acctProvinceName = province?.getName()
                request?.acctCityName = city?.getName()
                request?.acctCountyName = countyName
                request?.acctPhone = bankPhone
            } else if (AppConfig.imgFlag == "4") {
                // Only handIdcaJsonAddress is taken from the earlier request.
                request = UpdateMercImgRequest(AppConfig.pmmerId, mercNo!!, mercName!!, imgStatus = AppConfig.imgStatus, imgFlag = AppConfig.imgFlag,
                        handIdcaJsonAddress = (request?.handIdcaJsonAddress).toString())
                request?.bankCardAddress = bankImageUrl
                request?.acctName = accountAuthName
                request?.acctBnk = authBankName
                request?.acctNo = authBankCardNum
                request?.bankCode = authBankNo
                request?.brnkName = bankBranchName
                request?.brnkCode = bankBranchCode
                request?.acctProvince = province?.getCode()
                request?.acctProvinceName = province?.getName()
                request?.acctCityName = city?.getName()
                request?.acctCountyName = countyName
                request?.acctPhone = bankPhone
            }
            // On success, this path shows a toast and finishes directly instead of showing the
            // result dialog used by changeAccountCard.
            presenter.updateMercImg(request!!) {
                Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show()
                finish()
            }
        }

    }

    /**
     * Created on first use by showSelectManageAddressDialog.
     */
    private var addressModel: Address2CountyModel? = null

    /**
     * Comes from the intent and is rebuilt in commitInfo for fromeType 1.
     */
    private var request: UpdateMercImgRequest? = null

    //上传入账卡图片
    override fun takePicSuccess() {
        // This photo is uploaded without OCR, so the card number and bank fields are left
        // untouched.
        if (!TextUtils.isEmpty(CameraResult.base64)) {
            bigPicBitmap = CameraResult.bitmap
            presenter.uploadAuthBankImage(8, CameraResult.base64)
        } else
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show()
    }

    override fun pickFromAlbum(uri: Uri?) {
        // Picasso's get() blocks and must not run on the main thread, so decoding and compression
        // run in the background and the upload is posted back with uiThread.
        doAsync {
            val bitmap = Picasso.get().load(uri).get()
            bigPicBitmap = UCompressUtil.compressBitmapSize2Bitmap(bitmap, 80)
            val bytes = UCompressUtil.bitmap2Bytes(bigPicBitmap)
            var base64: String? = null
            if (bytes != null) {
                base64 = RxCompress.byteToBase64(bytes)
            }
            uiThread {
                // If compression produced no bytes, nothing is uploaded and no message is shown.
                if (!TextUtils.isEmpty(base64)) {
                    presenter.uploadAuthBankImage(8, base64!!)
                }
            }

        }
    }

    /**
     * True only between an OCR-driven setText and the watcher pass that consumes it.
     */
    private var isEtBankCardNumOcrSet = false

    //银行卡号空格
    private fun bankCardNumAddSpace() {
        // Regroups the card number with spaces and keeps the cursor in place. isChanged marks a
        // pending reformat, and it also stops the setText inside afterTextChanged from triggering
        // a second reformat.
        etAuthBankCardNum.addTextChangedListener(object : TextWatcher {
            var beforeTextLength = 0
            var onTextLength = 0
            var isChanged = false

            var location = 0
            var konggeNumberB = 0
            private var tempChar: CharArray? = null
            private val buffer = StringBuffer()

            // Counts the spaces before the edit so that afterTextChanged can tell how many new
            // ones were added before the cursor.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                beforeTextLength = s.length
                if (buffer.isNotEmpty()) {
                    buffer.delete(0, buffer.length)
                }
                konggeNumberB = 0
                for (i in 0 until s.length) {
                    if (s[i] == ' ') {
                        konggeNumberB++
                    }
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                onTextLength = s.length

                buffer.append(s.toString())
                // No reformat happens when the length is unchanged, when the text has 3 or fewer
                // characters, or when this call is the re-entry caused by the watcher's own
                // setText (isChanged is already true then).
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false
                    return
                }
                isChanged = true
            }

            override fun afterTextChanged(s: Editable) {
                if (isChanged) {
                    // Saves the cursor position, since setText moves it.
                    location = etAuthBankCardNum.selectionEnd
                    var index = 0
                    while (index < buffer.length) {
                        if (buffer[index] == ' ') {
                            buffer.deleteCharAt(index)
                        } else {
                            index++
                        }
                    }

                    var konggeNumberC = 0
                    for (i in 0 until buffer.length) {
                        // Indexes are checked against the stripped length. For example, "12345"
                        // has range 0..4; at i=4 a space is inserted, giving "1234 5".
                        if (i == 4 || i == 9 || i == 14 || i == 19) {
                            konggeNumberC++
                            buffer.insert(i, ' ')
                        }
                    }

                    // Each added space pushes the cursor right. Going from 0 spaces to 1 moves it
                    // from 5 to 6, after the "5".
                    if (konggeNumberC > konggeNumberB) {
                        location += konggeNumberC - konggeNumberB
                    }

                    tempChar = CharArray(buffer.length)
                    buffer.getChars(0, buffer.length, tempChar, 0)
                    val str = buffer.toString()
                    etAuthBankCardNum.setText(str)
                    val etable = etAuthBankCardNum.text

                    // The cursor is clamped to the new text length so that setSelection gets a
                    // valid index.
                    if (location > etable.length) {
                        location = etable.length
                    } else if (location < 0) {
                        location = 0
                    }

                    Selection.setSelection(etable, location)
                    isChanged = false
                    // A hand edit invalidates the looked-up bank. An OCR-driven change keeps it
                    // and clears the flag.
                    if (!isEtBankCardNumOcrSet)
                        resetCardInfo()
                    else
                        isEtBankCardNumOcrSet = false
                }
            }
        })
    }

    /**
     * Null messages are dropped silently.
     */
    override fun showToast(msg: String?) {
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The request codes are matched in onActivityResult. The identify types are passed to
     * ocrBankCard and come back as the type in showBankCardInfo.
     */
    companion object {
        const val TAG = "AccountCardChangeActivity"
        const val RC_CAMERA_SMALL = 100
        const val RC_GET_BRANCH = 110

        const val BANK_CARD_IDENTIFY_OCR = 4
        const val BANK_CARD_IDENTIFY_NUM = 5
    }
}
