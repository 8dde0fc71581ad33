/*
 * Runs the first step of merchant authentication: the user takes the ID portrait side, the emblem
 * side and a hand-held ID photo with AuthCameraActivity. AuthPresenter uploads each accepted
 * photo, and its rnIDCardInfo callback returns the recognized text and the stored image URL, which
 * this page keeps for each photo type. Once all three URLs are present, nextStep sends them as one
 * comma-separated list. On success the returned id becomes AppConfig.pmmerId, and the collected
 * data goes to the verification page through the host's OnFragmentPageListener.
 */
package com.talnevel.bigpos.ui.account.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.socks.library.KLog
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.ui.base.UenBaseFragment
import com.talnevel.bigpos.widget.fragment.OnFragmentPageListener
import com.talnevel.camera.AuthCameraActivity
import com.talnevel.camera.CameraResult

/**
 * 开通商户第一步：拍摄身份证人像面、国徽面和手持证件照，上传识别后保存图片地址，进入第二步核对信息
 */
class ShopAuthUpLoadImageFragment : UenBaseFragment(), View.OnClickListener, AuthContract.View {

    companion object {
        const val TAG = "ShopAuthUpLoadImageFragment"
        const val CAMERA_REQUEST_CODE = 100

        fun newInstance(): ShopAuthUpLoadImageFragment {
            return ShopAuthUpLoadImageFragment()
        }
    }

    /**
     * Created in onCreateViewLazy, so it stays null until the content is built, and the calls made
     * through it before then do nothing.
     */
    private var presenter: AuthPresenter? = null
    private var listener: OnFragmentPageListener? = null

    // 2 身份证人像面，3 身份证国徽面，7 持证照
    private var takePhotoType: Int = 2
    private var authName: String? = null
    private var authIDCard: String? = null
    private var authIDExpiryDate: String? = null
    private var authPicUrl1: String? = null
    private var authPicUrl2: String? = null
    private var authPicUrl3: String? = null

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        // Inflated without a parent; LazyFragment.setContentView then places it in the lazy
        // placeholder or makes it the root.
        setContentView(inflater!!.inflate(R.layout.fragment_shop_auth_upload_image, null))
        for (id in intArrayOf(R.id.flAuthIdCardFront, R.id.flAuthIdCardBack, R.id.flAuthIdCardHold, R.id.btnAuthUploadNextStep)) {
            getContentView()?.findViewById<View>(id)?.setOnClickListener(this)
        }
        presenter = AuthPresenter(this, this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both ID sides pass a right-hand hint, which chooses the landscape camera setup in
            // takePhoto; the hand-held photo passes null.
            R.id.flAuthIdCardFront -> takePhoto(2, "拍摄身份证正面照，尝试对齐边缘")
            R.id.flAuthIdCardBack -> takePhoto(3, "拍摄身份证背面照，尝试对齐边缘")
            R.id.flAuthIdCardHold -> takePhoto(7, null)
            R.id.btnAuthUploadNextStep -> nextStep()
        }
    }

    private fun takePhoto(type: Int, rightMsg: String?) {
        // Stored before the camera opens so that rnIDCardInfo, which arrives after the upload,
        // knows which slot the result fills.
        takePhotoType = type
        val intentCapture = Intent(activity, AuthCameraActivity::class.java)
        // With a hint, this is an ID side, and landscape-only instructions are shown. Without one,
        // this is the hand-held photo: camera switching is allowed, there is no alignment mask,
        // and compress_size 200 is passed.
        if (rightMsg != null) {
            intentCapture.putExtra("left_msg", "为提高识别率，仅支持横屏拍照")
            intentCapture.putExtra("right_msg", rightMsg)
        } else {
            intentCapture.putExtra("top_msg", "拍摄手持证件照")
            intentCapture.putExtra("switch_camera", true)
            intentCapture.putExtra("use_mask", false)
            intentCapture.putExtra("compress_size", 200)
        }
        startActivityForResult(intentCapture, CAMERA_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other request codes and cancelled captures are ignored, so nothing is
        // uploaded for them.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The image is read from CameraResult, not from the returned Intent. An empty value
            // means there is no usable image, so the user is asked to take the photo again.
            val base64 = CameraResult.base64
            if (base64.isNullOrEmpty()) {
                showToast("识别失败，请重新拍照")
                return
            }
            presenter?.uploadAuthImage(takePhotoType, base64)
        }
    }

    override fun rnIDCardInfo(name: String?, no: String?, validity: String?, url: String?) {
        KLog.d(TAG, "rnIDCardInfo type = $takePhotoType")
        // Type 2 fills the name, ID number and first URL, and type 3 fills the expiry date and
        // second URL. Any other type, which takePhoto only ever sets to 7, fills the third URL.
        // The matching preview then shows CameraResult.bitmap.
        val preview = when (takePhotoType) {
            2 -> {
                authName = name
                authIDCard = no
                authPicUrl1 = url
                R.id.ivAuthIdCardFront
            }
            3 -> {
                authIDExpiryDate = validity
                authPicUrl2 = url
                R.id.ivAuthIdCardBack
            }
            else -> {
                authPicUrl3 = url
                R.id.ivAuthIdCardHold
            }
        }
        getContentView()?.findViewById<ImageView>(preview)?.setImageBitmap(CameraResult.bitmap)
    }

    override fun rnIDCardError(msg: String?) {
        showToast(msg)
    }

    private fun nextStep() {
        // Both ID sides are checked before the hand-held photo, so a user with all three missing
        // sees the ID-side message first.
        if (authPicUrl1.isNullOrEmpty() || authPicUrl2.isNullOrEmpty()) {
            showToast("请完善身份证正反面照片")
            return
        }
        if (authPicUrl3.isNullOrEmpty()) {
            showToast("请上传手持身份证照片")
            return
        }
        // 顺序固定：人像面、国徽面、持证照，逗号分隔
        presenter?.uploadAuthImageUrl(AppConfig.pmmerId ?: "", User.phoneNumber ?: "", "$authPicUrl1,$authPicUrl2,$authPicUrl3")
    }

    override fun uploadAuthImageUrlSuccess(id: String) {
        // The returned id replaces pmmerId so that later steps use it. The verification page then
        // receives all six values; name, ID number and expiry may be null if recognition returned
        // none.
        AppConfig.pmmerId = id
        listener?.onFragmentPageOver(ShopAuthActivity.FRAGMENT_AUTH_VERIFY_INFO, Bundle().apply {
            putString("name", authName)
            putString("id_card", authIDCard)
            putString("expiry_date", authIDExpiryDate)
            putString("auth_pic_1", authPicUrl1)
            putString("auth_pic_2", authPicUrl2)
            putString("auth_pic_3", authPicUrl3)
        })
    }

    override fun uploadAuthInfoSuccess(msg: String) {
    }

    override fun uploadAuthInfoSuccess() {
    }

    override fun commitAuthInfoSuccess() {
    }

    override fun uploadShopInfoSuccess() {
    }

    override fun upLoadBankImageSuccess() {
    }

    /**
     * Null messages are dropped instead of showing an empty toast.
     */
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

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host activity must implement OnFragmentPageListener; otherwise attaching fails at
        // once with a RuntimeException that names the context.
        if (context is OnFragmentPageListener) {
            listener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnFragmentPageListener")
        }
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        // Called only after the lazy content exists, so the host hears about this step once it is
        // built and resumed.
        listener?.onFragmentResume(ShopAuthActivity.FRAGMENT_AUTH_UPLOAD_IMAGE)
    }
}
