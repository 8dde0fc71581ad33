/*
 * Collects and submits the bank card that will receive settlements: holder name, card number,
 * bank, province and city, branch, reserved phone number and a photo of the card front. The bank
 * code and name come from presenter callbacks, and the branch comes back from
 * ChooseBankBranchActivity through onActivityResult. The region comes from a SelectAddressPop
 * listener. All of these land in mutable fields that commitCardInfo checks in a fixed order before
 * it sends one ReceiveCardRequest. A card photo, from the camera or the album, is uploaded first
 * and only the returned URL is kept; the local bitmap is then rotated and scaled into the preview.
 * Skipping, the back key and the toolbar back button all go through one confirmation dialog that
 * opens MainActivity.
 */
package com.talnevel.bigpos.ui.account.register.unique

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.socks.library.KLog
import com.squareup.picasso.Picasso
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.entity.request.AddRnImageRequest
import com.talnevel.bigpos.entity.request.OCRBankNameRequest
import com.talnevel.bigpos.entity.request.ReceiveCardRequest
import com.talnevel.bigpos.entity.response.OcrBankNameResponse
import com.talnevel.bigpos.service.model.Address2CountyModel
import com.talnevel.bigpos.ui.account.auth.bank.ChooseBankBranchActivity
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.main.MainActivity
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

import kotlinx.android.synthetic.main.account_activity_receive_card.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

/**
 * Serves as the view for ReceiveCardPresenter, which it creates itself in initViews, and as the
 * listener for the upload dialog's camera and album choices.
 */
class ReceiveCardActivity :  UenBaseActivity(),View.OnClickListener,ReceiveCardContract.View, UploadPicDialog.UploadPicListener {

    /**
     * Stays null until initViews runs, and every call on it uses ?., so presenter actions before
     * that point are silently skipped.
     */
    var presenter: ReceiveCardPresenter? = null

    /**
     * Lazy, so every tap on flTakePhoto shows the same dialog instance, and its listener is
     * attached only once.
     */
    private val uploadPicDialog : UploadPicDialog by lazy {
        UploadPicDialog.newInstance()
    }

    /**
     * Created on the first skip request and then reused; its listener is replaced on every call.
     */
    private var dialog : CommonDialog? = null

    private var town : Address? = null

    /**
     * The branch name and code are set only from the RC_GET_BRANCH result, and commitCardInfo
     * refuses to submit unless both are non-empty.
     */
    private var bankBranchCode : String? = null
    private var bankBranchName : String? = null
    /**
     * Set only by showUploadBankCardImage, so submission is blocked until an upload has returned a
     * URL.
     */
    private var bankImageUrl : String? = null

    /**
     * Holds the latest photo from the camera or the album; cutImgAndShow replaces it with the
     * rotated and scaled copy that is displayed.
     */
    internal var bigPicBitmap: Bitmap? = null


    override fun onCreate(savedInstanceState: Bundle?) {

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
    }

    override fun getContentViewId(): Int {
        return R.layout.account_activity_receive_card
    }

    override fun initBundleData() {

    }

    override fun initViews() {
        tvCenter?.text = "绑定入帐卡"
        tvRight?.text = "跳过"
        // Prefills the account holder name from AppConfig.lpName, and the user can still edit it
        // before submitting.
        etShopRealName?.setText(AppConfig.lpName)
        presenter = ReceiveCardPresenter(this, this)
    }

    override fun initListeners() {

        tvRight?.setOnClickListener(this)
        ivScanCardNumber?.setOnClickListener(this)
        tvCardBankName?.setOnClickListener(this)
        tvCardBankAddress?.setOnClickListener(this)
        tvCardBankBranch?.setOnClickListener(this)
        btnCommitCardInfo?.setOnClickListener(this)
        flTakePhoto.setOnClickListener(this)

    }

    /**
     * Checks the bank before the region. If the bank is unknown because no bank callback has run
     * yet, the user is told about the bank first, even when no region is chosen. The picker gets
     * the bank number and the city name, and its answer arrives under RC_GET_BRANCH.
     */
    private fun checkBankBranch() {

        if (TextUtils.isEmpty(authBankNo)){
            Toast.makeText(this,"开户行编号不能为空",Toast.LENGTH_SHORT).show()
            return
        }

        if (province== null || TextUtils.isEmpty(province?.name) || city ==null || TextUtils.isEmpty(city?.name)){
            Toast.makeText(this,"请先选择开户地区",Toast.LENGTH_SHORT).show()
        }else{
            val intent = Intent(this, ChooseBankBranchActivity::class.java)
            intent.putExtra("bankNo", authBankNo)
            intent.putExtra("cityName", city?.name)
            intent.putExtra(ChooseBankBranchActivity.GET_TYPE, 1)
            startActivityForResult(intent, RC_GET_BRANCH)
        }


    }

    override fun onClick(v: View?) {

        // Matches the clicked view by equality against the synthetic view properties; a view that
        // is not listed falls through and does nothing.
        when(v) {

            flTakePhoto ->{
                if (uploadPicDialog.listener ==null) {
                    uploadPicDialog.listener = this
                }
                uploadPicDialog.show(supportFragmentManager, "cd")
            }
            tvRight -> {
                jumpReceiveCard()
            }
            ivScanCardNumber -> {
                scanCardNumber()
            }

            tvCardBankName -> {
                ocrCardBankName()
            }

            tvCardBankAddress -> {
                chooseAddress()
            }

            tvCardBankBranch -> {
                checkBankBranch()
            }

            btnCommitCardInfo -> {
                commitCardInfo()
            }

        }

    }

    /**
     * The name, card number and phone are read from the text fields only when submitting. The bank
     * number and name come from presenter callbacks, and the province, city and county come from
     * the address popup.
     */
    private var accountAuthName : String? = null //提交时需要的信息
    private var authBankCardNum : String? = null
    private var authBankNo : String? = null
    private var authBankName : String? = null
    private var authBankPhone : String? = null
    private var province : Address? = null
    private var city : Address? = null
    private var county : Address? = null


    /**
     * Each check shows a toast and returns on the first failure. For example, if the name and
     * number are filled but no bank is set, the user sees the bank message and no request is sent.
     * The phone is checked for emptiness before its format, so each case gets its own message.
     */
    private fun commitCardInfo() {

        accountAuthName = etShopRealName?.text?.trim()?.toString()
        authBankCardNum = etReceiveCardNumber?.text?.trim()?.toString()
        authBankPhone = etCardReserved?.text?.trim()?.toString()

        if (TextUtils.isEmpty(accountAuthName)){
            Toast.makeText(this,"开户名不能为空！",Toast.LENGTH_SHORT).show()
            return
        }

        if (TextUtils.isEmpty(authBankCardNum)) {
            Toast.makeText(this,"银行卡号不能为空！",Toast.LENGTH_SHORT).show()
            return
        }

        if (TextUtils.isEmpty(authBankName)){
            Toast.makeText(this,"开户银行不能为空！",Toast.LENGTH_SHORT).show()
            return
        }

        if (province==null|| city==null){
            Toast.makeText(this,"开户省市不能为空！",Toast.LENGTH_SHORT).show()
            return
        }

        if (TextUtils.isEmpty(bankBranchName) || TextUtils.isEmpty(bankBranchCode)) {
            Toast.makeText(this,"开户网点不能为空！",Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(authBankPhone)){
            Toast.makeText(this,"请填写银行预留手机号！",Toast.LENGTH_SHORT).show()
            return
        }

        if (!VerifyUtils.verifyPhoneNumber(authBankPhone)) {
            Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(bankImageUrl)) {
            Toast.makeText(this,"请上传入账卡正面照！",Toast.LENGTH_SHORT).show()
            return
        }
        //网络请求 绑定卡信息
        presenter?.receiveCardBind(ReceiveCardRequest(pmmerId = AppConfig.pmmerId,
                accountAuthName = accountAuthName!!,
                authBankName = authBankName!!,
                authBankCardNum = this.authBankCardNum!!,
                authBankNo = this.authBankNo!!,
                bankBranchName = this.bankBranchName!!,
                bankBranchCode = this.bankBranchCode!!,
                provinceCode = province?.code!!,
                province = province?.name!!,
                city = city?.name !!,
                county = county?.name ?: "",
                authBankPhone = authBankPhone!!,
                bankImageUrl = bankImageUrl!!))
    }

    /**
     * Opens the camera screen with two hint texts. On RESULT_OK, onActivityResult calls upLoadPic,
     * which reads the image from CameraResult rather than from the result Intent.
     */
    private fun scanCardNumber() {

        val intent = Intent(this, AuthCameraActivity::class.java)

        val cameraLeftMSg = "为提高识别率，仅支持横屏拍照"
        val cameraRightMsg = "拍摄银行卡照片，尝试对齐边缘"

        intent.putExtra("left_msg", cameraLeftMSg)
        intent.putExtra("right_msg", cameraRightMsg )

        startActivityForResult(intent,CAMERA_REQUEST_CODE)
    }

    /**
     * Sends the card number exactly as currently typed, even when empty; the answer arrives
     * through showBankCardInfo.
     */
    private fun ocrCardBankName() {
      presenter?.run {
          ocrBankCard(OCRBankNameRequest(bankCardNumber = etReceiveCardNumber?.text?.trim()?.toString()))
      }
    }

    /**
     * Uses imgType 9, unlike the type 8 that the card-front photo uploads pass to
     * uploadAuthBankImage.
     */
    private fun upLoadPic() {
        presenter?.uploadAuthImage(AddRnImageRequest(base64 = CameraResult.base64,imgType = 9))
    }

    /**
     * Builds a new popup on each tap with no preselected address, so an earlier choice is not
     * shown again. The listener overwrites province, city and county together, and county may be
     * null.
     */
    private fun chooseAddress() {
        //pop 窗口
        val pop : SelectAddressPop = SelectAddressPop()
        var model = Address2CountyModel(this) //外部传入值 拿到地址
        pop.setAddressModel(model)
        pop.setSelectProvinceEnable(true)
        pop.setAddress(null,null,null)
        pop.show(supportFragmentManager,"address")
        pop.setListener(object : SelectAddressPop.OnAddressSelectSuccessListener {
            override fun onSelected(province: Address?, city: Address?, area: Address?, town: Address?) {
                this@ReceiveCardActivity.province = province //拿到所需要的地址
                this@ReceiveCardActivity.city = city
                this@ReceiveCardActivity.county = area
                findViewById<TextView>(R.id.tvCardBankAddress)?.let {
                    it.text = "${this@ReceiveCardActivity.province?.name},${this@ReceiveCardActivity.city?.name},${this@ReceiveCardActivity.county?.name}"
                }
            }
        })
    }


    /**
     * Confirming opens MainActivity and finishes this screen without submitting anything;
     * cancelling only dismisses the dialog.
     */
    private fun jumpReceiveCard() {

        if (dialog ==null) dialog = CommonDialog.newInstance()
        dialog?.setCancelText("取消")
        dialog?.setConfirmText("确定跳过")
        dialog?.setMessage("要跳过绑定入帐卡吗？")
        dialog?.setListener(object : CommonDialog.OnClickListener {
            override fun confirm() {
                startActivity<MainActivity>()
                finish()
            }
            override fun cancel() {
                dialog?.dismiss()
            }
        })
        dialog?.show(supportFragmentManager,"jumpReceiveCard")
    }

    /**
     * Overwrites the typed card number and the bank with the recognized values, so any manual
     * edits are lost.
     */
    override fun rnIDCardInfo(bankName: String?,bankNo : String?, cardNumber: String?) {
        etReceiveCardNumber?.setText(cardNumber)
        tvCardBankName?.setText(bankName)
        this.authBankNo = bankNo
        this.authBankName = bankName
    }

    override fun rnIDCardError(msg: String?) {
        showToast(msg)
    }

    /**
     * Takes the bank code from the response into authBankNo, which the branch picker and the
     * submit request both need.
     */
    override fun showBankCardInfo(info: OcrBankNameResponse) {
        tvCardBankName?.setText(info.bankName)
        authBankNo = info.bankCode
        authBankName = info.bankName
    }

    /**
     * Finishes without starting MainActivity, so the user returns to whatever screen is below this
     * one.
     */
    override fun receiveCardBindSuccess() {

        Toast.makeText(this@ReceiveCardActivity,"绑定成功",Toast.LENGTH_SHORT).show()
        this@ReceiveCardActivity.finish()

    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    /**
     * Both codes are dispatched in onActivityResult; any other request code is ignored.
     */
    companion object {
        const val RC_GET_BRANCH = 100
        const val CAMERA_REQUEST_CODE = 101

    }

    /**
     * Results that are not RESULT_OK are ignored, so cancelling the camera or the branch picker
     * keeps the earlier values.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(requestCode) {
            CAMERA_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    upLoadPic()
                }
            }
            RC_GET_BRANCH -> {
                if (resultCode == Activity.RESULT_OK) {
                    // If the picker omits the "branchname" or "branchcode" extra, the field
                    // becomes null and commitCardInfo will reject the submission.
                    this@ReceiveCardActivity.bankBranchName= data?.extras?.getString("branchname")
                    this@ReceiveCardActivity.bankBranchCode = data?.extras?.getString("branchcode")
                    tvCardBankBranch?.setText(this@ReceiveCardActivity.bankBranchName)
                }
            }
        }
    }

    /**
     * The back key never closes the screen directly; it only closes through the dialog's confirm
     * action.
     */
    override fun onBackPressed() {
        jumpReceiveCard()
    }

    override fun back(view: View) {
        jumpReceiveCard()
    }

    /**
     * The preview bitmap is stored now but drawn only after showUploadBankCardImage reports the
     * uploaded URL.
     */
    override fun takePicSuccess() {

        if (!TextUtils.isEmpty(CameraResult.base64)) {
            bigPicBitmap = CameraResult.bitmap //照片显示的结果
            presenter?.uploadAuthBankImage(8, CameraResult.base64)
        } else {
            Toast.makeText(this,"获取图片失败",Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Picasso's get() loads synchronously, so decoding and compressing run inside doAsync. If the
     * byte conversion returns null, nothing is uploaded and no message is shown.
     */
    override fun pickFromAlbum(uri: Uri?) {

        //图片解码压缩为耗时操作，放在后台执行
        doAsync {
            val bitmap = Picasso.get().load(uri).get()
            bigPicBitmap = UCompressUtil.compressBitmapSize2Bitmap(bitmap,80)
            val resultBytes = UCompressUtil.bitmap2Bytes(bigPicBitmap)
            val imgStr = if (resultBytes !=null) RxCompress.byteToBase64(resultBytes) else null
            uiThread {
                if (imgStr.isNullOrEmpty().not()) presenter?.uploadAuthBankImage(8, imgStr ?: "")
            }

        }

    }

    /**
     * Stores the URL even when it is null; the preview is cut only if a bitmap from the camera or
     * the album is waiting.
     */
    override fun showUploadBankCardImage(url: String?) {
        bankImageUrl = url
        if (bigPicBitmap !=null) cutImgAndShow()
    }

    /**
     * Scales to the image view's current measured size, where a missing view counts as 0 by 0. A
     * landscape bitmap skips the rotation and is only zoomed. The camera mark then switches to the
     * success icon.
     */
    private fun cutImgAndShow() {
        if (bigPicBitmap ==null) return
        val imgWidth = ivBankCard?.width ?:0
        val imgHeight = ivBankCard?.height ?:0
        KLog.d("ShopAuthBankScanFragment", "cutImgAndShow imgHeight $imgHeight imgWidth $imgWidth")
        // This branch runs for a portrait bitmap. For example, 1080 wide by 1920 tall rotates by -90
        // degrees into a 1920 by 1080 landscape card before zooming to the view size.
        val width = bigPicBitmap?.width ?:0
        val height = bigPicBitmap?.height ?:0
        KLog.d("AccountCardChangeActivity", "myBitmap width = $width  height =  $height")
        if (width < height) {
            val matrix = Matrix()
            matrix.setRotate(-90f)
            // The arguments are the source's own width and height, so the whole bitmap is rotated,
            // not a sub-rectangle.
            bigPicBitmap = Bitmap.createBitmap(bigPicBitmap!!, 0, 0, width, height, matrix, true)
            bigPicBitmap = BitmapUtil.zoomImage(bigPicBitmap, imgWidth, imgHeight)
        } else {
            bigPicBitmap = BitmapUtil.zoomImage(bigPicBitmap, imgWidth, imgHeight)
        }
        ivBankCard?.setImageBitmap(bigPicBitmap)
        ivCameraMark?.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.auth_pic_suc, 0, 0)
    }


    /**
     * Null messages are dropped instead of showing an empty toast.
     */
    override fun showToast(msg: String?) {
        if (msg != null) {
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
        }
    }

}
