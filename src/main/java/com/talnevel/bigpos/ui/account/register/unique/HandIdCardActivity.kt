/*
 * Lets the user photograph themselves holding an ID card, uploads the shot, previews it and then
 * submits it with the shop's image update. Tapping linHand runs a camera-permission check, opens
 * AuthCameraActivity, and on RESULT_OK onActivityResult calls upLoadPic. upLoadPic reads the shot
 * from the shared CameraResult holder and sends it through addRnImage. On success it stores the
 * returned file name in authPicUrl and draws the preview. The commit button builds an
 * UpdateMercImgRequest carrying authPicUrl, then either posts it directly or passes it to
 * AccountCardChangeActivity, depending on AppConfig.imgFlag.
 */
package com.talnevel.bigpos.ui.account.register.unique

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle

import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.request.UpdateMercImgRequest
import com.talnevel.bigpos.service.model.AuthModel
import com.talnevel.bigpos.service.model.IAuthModel
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.card.AccountCardChangeActivity
import com.talnevel.bigpos.util.BitmapUtil
import com.talnevel.camera.AuthCameraActivity
import com.talnevel.camera.CameraResult

import kotlinx.android.synthetic.main.activity_hand_id_card.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.jetbrains.annotations.NotNull

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class HandIdCardActivity : UenBaseActivity() {
    companion object {
        const val TAG = "HandIdCardActivity"

        /**
         * Matched in onActivityResult so that only results from the camera launched here start an
         * upload.
         */
        const val CAMERA_REQUEST_CODE = 100
    }

    /**
     * Preview target size, copied from ivIdCardHand when an upload succeeds and used by
     * cutImgAndShow; it stays 0 until then.
     */
    internal var imgWidth: Int = 0
    internal var imgHeight: Int = 0
    private val authModel: IAuthModel by lazy { AuthModel(this) }
    /**
     * Read from the intent in initBundleData, defaulting to 0, and forwarded unchanged to
     * AccountCardChangeActivity.
     */
    private var fromeType = 0
    /**
     * Stays null until addRnImage succeeds, and is sent as the last UpdateMercImgRequest argument.
     */
    var authPicUrl: String? = null
    /**
     * Parsed to an Int in upLoadPic and sent as the image type to addRnImage.
     */
    private var takePhotoType: String = "7"
    private var myBitmap: Bitmap? = null
    protected override fun onCreate(savedInstanceState: Bundle?) {
        // The bar colour is set before super.onCreate, only on API 23 and above.
        if (Build.VERSION.SDK_INT >= 23) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
    }
    public override fun initBundleData() {
        fromeType = intent.getIntExtra("fromeType", 0)

    }

    public override fun initViews() {
        tvCenter?.text = "信息补录"
    }

    public override fun initListeners() {
        linHand.setOnClickListener {
            // Generated by the RuntimePermissions processor: runs uploadFromTakePhoto once CAMERA
            // is granted, otherwise leads to rationale or deniedForCamera.
            uploadFromTakePhotoWithPermissionCheck()
        }
        btnCommitShopInfo.setOnClickListener {
            updateMercImg()
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    fun uploadFromTakePhoto() {
        val intent = Intent(this, AuthCameraActivity::class.java)
        intent.putExtra("top_msg", "拍摄手持证件照")
        intent.putExtra("switch_camera", true)
        intent.putExtra("use_mask", false)
        intent.putExtra("compress_size", 200)
        this.startActivityForResult(intent, CAMERA_REQUEST_CODE)
    }

    private fun upLoadPic(takePhotoType: String) {
        // Depends on AuthCameraActivity having filled CameraResult before it returned RESULT_OK;
        // cutImgAndShow later reads CameraResult.bitmap from the same holder.
        val base64 = CameraResult.base64
        authModel.addRnImage(base64, Integer.parseInt(takePhotoType), {
            start { showLoadingDialog() }
            success {
                dismissLoadingDialog()
                // The view size is read here, after layout, so the preview is scaled to the space
                // it will actually fill.
                imgWidth = ivIdCardHand?.width!!
                imgHeight = ivIdCardHand?.height!!
                cutImgAndShow()
                authPicUrl = it.result?.fileName
            }
            error {
                toast("$it")
                dismissLoadingDialog()
            }
        })
    }

    private fun updateMercImg() {
        val request = UpdateMercImgRequest(
                AppConfig.pmmerId,
                User.shopId!!,
                User.shopName!!,
                null,
                null,
                null,
                null,
                null,
                AppConfig.imgStatus,
                AppConfig.imgFlag,
                authPicUrl)

        // For any other flag value, the button neither sends a request nor navigates.
        when (AppConfig.imgFlag) {
            "5" -> {
                authModel.updateMercImg(request, {
                    start { showLoadingDialog() }
                    success {
                        dismissLoadingDialog()
                        toast("上传成功")
                        finish()
                    }
                    error {
                        toast("$it")
                        dismissLoadingDialog()
                    }
                })
            }
            "4" -> {
                // Hands the built request and fromeType to the next screen and closes this one
                // without calling updateMercImg.
                startActivity<AccountCardChangeActivity>("fromeType" to fromeType, "request" to request)
                finish()
            }
        }
    }

    // Portrait shots are turned to landscape, then scaled to the preview size
    internal fun cutImgAndShow() {
        myBitmap = CameraResult.bitmap
        if (myBitmap!!.width < myBitmap!!.height) {
            val matrix = Matrix()
            matrix.setRotate(-90f)
            // For example, a 3000x4000 shot has width < height, so it is rotated to 4000x3000 and
            // then zoomed to imgWidth x imgHeight; a square shot takes the else branch without
            // rotating.
            myBitmap = Bitmap.createBitmap(myBitmap!!, 0, 0, myBitmap!!.width, myBitmap!!.height, matrix, true)
            myBitmap = BitmapUtil.zoomImage(myBitmap, imgWidth, imgHeight)
        } else {
            myBitmap = BitmapUtil.zoomImage(myBitmap, imgWidth, imgHeight)
        }
        ivIdCardHand?.setImageBitmap(myBitmap)
    }


    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Cancelled captures are ignored, so no upload happens and the preview is left as
                // it was.
                upLoadPic(takePhotoType)
            }
        }
    }

    protected override fun getContentViewId(): Int = R.layout.activity_hand_id_card


    @OnShowRationale(Manifest.permission.CAMERA)
    fun rationale(@NotNull request: PermissionRequest) {
        alert("请确认提供相关权限进行拍照", "提示") {
            // proceed re-issues the system permission request; the dialog cannot be cancelled, so
            // this button is the only way out.
            positiveButton("我知道了") { request.proceed() }
        }.build().apply {
            setCancelable(false)
        }.show()
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun deniedForCamera() {
        toast("拒绝相关权限将无法进行拍照")
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards to the generated handler, which dispatches to uploadFromTakePhoto or
        // deniedForCamera; without this call the grant result would never reach them.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
