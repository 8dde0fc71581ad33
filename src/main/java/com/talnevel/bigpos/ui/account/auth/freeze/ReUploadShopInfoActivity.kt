/*
 * Lets the user retake four photos (ID front, ID back, holding the ID, bank card) with
 * AuthCameraActivity and submit them again. A click sets takePhotoType and opens the camera.
 * onActivityResult then reads CameraResult, and upLoadPic sends the base64 image to the presenter
 * with its numeric file type. The presenter answers through rnIDCardInfo or rnIDCardError. These
 * store or clear that photo's URL and show the photo through cutImgAndShow. The callbacks read the
 * shared takePhotoType, so each result is applied to the photo whose capture was started last.
 */
package com.talnevel.bigpos.ui.account.auth.freeze

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.socks.library.KLog
import com.talnevel.bigpos.R
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.BitmapUtil
import com.talnevel.bigpos.util.common.StringUtils
import com.talnevel.camera.AuthCameraActivity
import com.talnevel.camera.CameraResult
import kotlinx.android.synthetic.main.account_activity_auth_reupload.*

/**
 * @Use:重新上传商户信息
 */

class ReUploadShopInfoActivity : UenBaseActivity(), ReUploadContract.View {
    // FILE_TYPE_* values are the numeric codes passed to the presenter; upLoadPic maps each
    // takePhotoType string onto one of them.
    companion object {
        const val TAG = "ReUploadShopInfoActivity"
        const val CAMERA_REQUEST_CODE = 100
        const val FILE_TYPE_AUTH_1 = 2 // 身份证人像面
        const val FILE_TYPE_AUTH_2 = 3 // 身份证国徽面
        const val FILE_TYPE_MYPIC = 7 // 持证照
        const val FILE_TYPE_BANK_CARD = 8 // 银行卡照
    }

    // Created in initViews; while it is null, every presenter?. call in this class does nothing.
    private var presenter: ReUploadShopInfoPresenter? = null
    private var base64Str: String = ""
    // Holds "2", "3", "7" or "8", the same numbers as the FILE_TYPE_* codes written as text; it is
    // empty until the first photo button is clicked.
    private var takePhotoType: String = ""
    private var myBitmap: Bitmap? = null
    // Taken from the target ImageView when the camera returns, and used as the size the bitmap is
    // scaled to in cutImgAndShow.
    private var imgWidth: Int = 0 // 图片的宽度
    private var imgHeight: Int = 0 // 图片的高度
    // Filled from the recognition callback: name and number come from the front photo, expiry date
    // from the back photo.
    private var mName: String? = null
    private var mIDNo: String? = null
    private var mIDExpiryDate: String? = null
    // Slot URLs 1 to 3 and bankImageUrl are set by rnIDCardInfo and cleared by rnIDCardError;
    // nextStep needs all four to be non-empty.
    private var authPicUrl1: String? = null
    private var authPicUrl2: String? = null
    private var authPicUrl3: String? = null
    private var bankImageUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // On API 23 and above, the system bar call runs before super.onCreate;
        // setSystemBarLightStyle runs after it on every version.
        if (Build.VERSION.SDK_INT >= 23) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }
    override fun getContentViewId(): Int = R.layout.account_activity_auth_reupload

    override fun initBundleData() {

    }

    override fun initViews() {
        tvCenter.text = "上传信息"
        // Must run before any photo button is used, because every upload goes through this
        // presenter.
        presenter = ReUploadShopInfoPresenter(this, this)
    }

    override fun initListeners() {
        // 身份证人像面
        flIdCardReUploadFront?.setOnClickListener {
            // The type is set before the camera starts, so that onActivityResult and the later
            // presenter callback know which slot the photo belongs to.
            takePhotoType = "2"
            val intentCapture = Intent(this, AuthCameraActivity::class.java)
            intentCapture.putExtra("left_msg", "为提高识别率，仅支持横屏拍照")
            intentCapture.putExtra("right_msg", "拍摄身份证正面照，尝试对齐边缘")
            startActivityForResult(intentCapture, CAMERA_REQUEST_CODE)
        }

        // 身份证国徽面
        flIdCardReUploadBack?.setOnClickListener {
            takePhotoType = "3"
            val intentCapture = Intent(this, AuthCameraActivity::class.java)
            intentCapture.putExtra("left_msg", "为提高识别率，仅支持横屏拍照")
            intentCapture.putExtra("right_msg", "拍摄身份证背面照，尝试对齐边缘")
            startActivityForResult(intentCapture, CAMERA_REQUEST_CODE)
        }
        // 持证照
        flIdCardReUploadHold?.setOnClickListener {
            // The holding photo uses different camera extras from the three card photos: a top
            // message, camera switching on, no mask and a compress_size of 200.
            takePhotoType = "7"
            val intentCapture = Intent(this, AuthCameraActivity::class.java)
            intentCapture.putExtra("top_msg", "拍摄手持证件照")
            intentCapture.putExtra("switch_camera", true)
            intentCapture.putExtra("use_mask", false)
            intentCapture.putExtra("compress_size", 200)
            startActivityForResult(intentCapture, CAMERA_REQUEST_CODE)
        }
        // 银行卡正面照
        flAuthReUploadBankScan?.setOnClickListener {
            takePhotoType = "8"
            val intentCapture = Intent(this, AuthCameraActivity::class.java)
            intentCapture.putExtra("left_msg", "为提高识别率，仅支持横屏拍照")
            intentCapture.putExtra("right_msg", "拍摄银行卡照片，尝试对齐边缘")
            startActivityForResult(intentCapture, CAMERA_REQUEST_CODE)
        }

        // 下一步
        btnAuthReUploadNextStep?.setOnClickListener {
            nextStep()
        }
    }

    private fun nextStep() {
        // TextUtils.isEmpty counts both null and "" as empty. A photo whose recognition failed has
        // a null URL, so it blocks submission until it is retaken.
        if (TextUtils.isEmpty(authPicUrl1) || TextUtils.isEmpty(authPicUrl2) || TextUtils.isEmpty(authPicUrl3) || TextUtils.isEmpty(bankImageUrl)){
            showToast("请上传四张照片")
        } else {
            // The URLs are joined in a fixed order (front, back, holding, bank), e.g.
            // "u1,u2,u3,u4".
            presenter?.reUploadImageInfo("$authPicUrl1,$authPicUrl2,$authPicUrl3,$bankImageUrl")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or unrelated result is ignored and leaves every stored URL unchanged.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            when (takePhotoType) {
                "2" -> {
                    // The size of the matching ImageView is read here, before the upload, for the
                    // later call to cutImgAndShow.
                    imgWidth = ivIdCardReUploadFront!!.width
                    imgHeight = ivIdCardReUploadFront!!.height
                }
                "3" -> {
                    imgWidth = ivIdCardReUploadBack!!.width
                    imgHeight = ivIdCardReUploadBack!!.height
                }
                "7" -> {
                    imgWidth = ivIdCardReUploadHold!!.width
                    imgHeight = ivIdCardReUploadHold!!.height
                }
                "8" -> {
                    imgWidth = ivBankCardReUpload!!.width
                    imgHeight = ivBankCardReUpload!!.height
                }
            }

            // CameraResult is shared, static-style state filled by the camera screen. If no image
            // came back, nothing is uploaded and the slot keeps its previous URL.
            if (TextUtils.isEmpty(CameraResult.base64)) {
                Toast.makeText(this, "识别失败，请重新拍照", Toast.LENGTH_SHORT).show()
                return
            }
            base64Str = CameraResult.base64
            upLoadPic(takePhotoType)
        }
    }

    /**
     * 按拍照类型上传照片
     */
    private fun upLoadPic(type: String) {
        KLog.d(TAG, "type = $type")
        // btype stays 0 for any unknown type string, and the guard below then returns without
        // uploading.
        var btype: Int = 0
        when (type) {
            "2" -> {
                btype = FILE_TYPE_AUTH_1
            }
            "3" -> {
                btype = FILE_TYPE_AUTH_2
            }
            "7" -> {
                btype = FILE_TYPE_MYPIC
            }
            "8" -> {
                btype = FILE_TYPE_BANK_CARD
            }
        }
        if (btype == 0 || StringUtils.isEmpty(base64Str)) {
            return
        }

        // Only the bank card photo goes to uploadAuthBankImage; the three ID-related photos use
        // uploadAuthImage.
        if (btype == FILE_TYPE_BANK_CARD) {
            presenter?.uploadAuthBankImage(btype, base64Str)
        } else {
            presenter?.uploadAuthImage(btype, base64Str)
        }
    }

    override fun rnIDCardInfo(name: String?, no: String?, validity: String?, url: String?) {

        // Example: after a back-side capture (type "3"), only the expiry date and authPicUrl2 are
        // set, and the front-side name and number stay as they were.
        when (takePhotoType) {
            "2" -> {
                mName = name
                mIDNo = no
                authPicUrl1 = url
            }
            "3" -> {
                mIDExpiryDate = validity
                authPicUrl2 = url

            }
            "7" -> {
                authPicUrl3 = url

            }
            "8" -> {
                bankImageUrl = url
            }
        }
        cutImgAndShow(true)
    }

    /**
     * 裁剪图片并显示
     */
    private fun cutImgAndShow(isSuccess: Boolean) {

        KLog.d(TAG, "cutImgAndShow imgHeight $imgHeight imgWidth $imgWidth")

        // Reads the shared CameraResult.bitmap, so it shows whatever photo the camera produced
        // last. The !! calls throw if that bitmap is null.
        myBitmap = CameraResult.bitmap

        KLog.d(TAG, "myBitmap height = ${myBitmap!!.height} width = ${myBitmap!!.width}")

        // A portrait bitmap is turned -90 degrees into landscape, e.g. 1080x1920 becomes
        // 1920x1080. In both branches it is then scaled to the imgWidth x imgHeight saved in
        // onActivityResult.
        if (myBitmap!!.width < myBitmap!!.height) {
            val matrix = Matrix()
            matrix.setRotate(-90F)
            myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap!!.width, myBitmap!!.height, matrix, true)
            myBitmap = BitmapUtil.zoomImage(myBitmap, imgWidth, imgHeight);
        } else {
            myBitmap = BitmapUtil.zoomImage(myBitmap, imgWidth, imgHeight);
        }

        when (takePhotoType) {
            "2" -> {
                ivIdCardReUploadFront?.setImageBitmap(myBitmap)
                ivAfterFrontReUploadTake?.visibility = View.VISIBLE
                flBeforeFrontReUploadTake?.visibility = View.GONE
                // The overlay icon shows a success or failure badge on top of the photo, depending
                // on which callback called this method.
                if (isSuccess){
                    ivAfterFrontReUploadTake?.setImageResource(R.mipmap.auth_pic_suc)
                } else {
                    ivAfterFrontReUploadTake?.setImageResource(R.mipmap.auth_pic_fail)
                }
            }
            "3" -> {
                ivIdCardReUploadBack?.setImageBitmap(myBitmap)
                ivAfterBackReUploadTake?.visibility = View.VISIBLE
                flBeforeBackReUploadTake?.visibility = View.GONE
                if (isSuccess){
                    ivAfterBackReUploadTake?.setImageResource(R.mipmap.auth_pic_suc)
                } else {
                    ivAfterBackReUploadTake?.setImageResource(R.mipmap.auth_pic_fail)
                }
            }
            "7" -> {
                ivIdCardReUploadHold?.setImageBitmap(myBitmap)
                ivAfterReUploadHoldTake?.visibility = View.VISIBLE
                flIdBeforeReUploadHoldTake?.visibility = View.GONE
                if (isSuccess){
                    ivAfterReUploadHoldTake?.setImageResource(R.mipmap.auth_pic_suc)
                } else {
                    ivAfterReUploadHoldTake?.setImageResource(R.mipmap.auth_pic_fail)
                }
            }
            "8" -> {
                ivBankCardReUpload?.setImageBitmap(myBitmap)
                ivBankCardReUploadAfterTake?.visibility = View.VISIBLE
                ivBankCardReUploadBeforeTake?.visibility = View.GONE
                if (isSuccess){
                    ivBankCardReUploadAfterTake?.setImageResource(R.mipmap.auth_pic_suc)
                } else {
                    ivBankCardReUploadAfterTake?.setImageResource(R.mipmap.auth_pic_fail)
                }
            }
        }
    }

    override fun rnIDCardError(msg: String?) {
        // On failure the photo is still shown, with the fail badge, before its URL is cleared so
        // that nextStep rejects it.
        cutImgAndShow(false)

        when (takePhotoType) {
            "2" -> {
                authPicUrl1 = null
            }
            "3" -> {
                authPicUrl2 = null
            }
            "7" -> {
                authPicUrl3 = null
            }
            "8" -> {
                bankImageUrl = null
            }
        }

        showToast(msg)
    }

    // The screen closes only after the combined submission succeeds.
    override fun reUploadImageInfoSuccess() {
        showToast("信息上传成功")
        finish()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    // A null message is silently dropped, so rnIDCardError(null) shows no toast.
    override fun showToast(msg: String?) {
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
