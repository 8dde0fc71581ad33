/*
 * Lets the user photograph a bank card, have it recognised through AuthPresenter, and upload it
 * before moving on to the bank info page. Tapping flAuthBankScan opens AuthCameraActivity, and
 * onActivityResult sends the captured base64 image to the presenter. The presenter answers through
 * rnIDCardInfo, which stores the recognised fields in AppConfig and shows the photo. The next-step
 * button then uploads bankImageUrl, and upLoadBankImageSuccess tells the host activity to change
 * page. The camera output is read from the shared CameraResult holder, so it must be filled before
 * these callbacks run.
 */
package com.talnevel.bigpos.ui.account.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import com.socks.library.KLog
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.ui.base.UenBaseFragment
import com.talnevel.bigpos.util.BitmapUtil
import com.talnevel.bigpos.util.common.Toasts
import com.talnevel.bigpos.widget.fragment.OnFragmentPageListener
import com.talnevel.camera.AuthCameraActivity
import com.talnevel.camera.CameraResult

class ShopAuthBankScanFragment : UenBaseFragment(), View.OnClickListener, AuthContract.View {
    override fun uploadShopInfoSuccess() {
    }

    override fun uploadAuthInfoSuccess(msg: String) {
    }

    override fun uploadAuthImageUrlSuccess(id: String) {
    }

    /**
     * Size of ivBankCard, captured in onActivityResult and used by cutImgAndShow as the scaling
     * target; it stays 0 until a photo has been taken.
     */
    private var imgWidth = 0
    private var imgHeight = 0

    private var ivBankCard: ImageView? = null
    private var ivBankCardBeforeTake: ImageView? = null
    private var ivBankCardAfterTake: ImageView? = null
    private var btnAuthBankCardScanNextStep: Button? = null
    private var flAuthBankScan: FrameLayout? = null

    private var listener: OnFragmentPageListener? = null
    private var myBitmap: Bitmap? = null
    /**
     * Set only by rnIDCardInfo; nextStep refuses to continue while it is null or empty.
     */
    private var bankImageUrl: String? = null

    private var presenter: AuthPresenter? = null

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(inflater.inflate(R.layout.fragment_shop_auth_bank_scan, null))
        initView()
    }

    private fun initView() {
        flAuthBankScan = contentView?.findViewById(R.id.flAuthBankScan)
        ivBankCardBeforeTake = contentView?.findViewById(R.id.ivBankCardBeforeTake)
        ivBankCard = contentView?.findViewById(R.id.ivBankCard)
        ivBankCardAfterTake = contentView?.findViewById(R.id.ivBankCardAfterTake)
        btnAuthBankCardScanNextStep = contentView?.findViewById(R.id.btnAuthBankCardScanNextStep)


        btnAuthBankCardScanNextStep?.setOnClickListener(this)
        flAuthBankScan?.setOnClickListener(this)

        presenter = AuthPresenter(this, this)
    }

    override fun onClick(v: View?) {
        if (v == btnAuthBankCardScanNextStep) {
            nextStep()
        } else if (v == flAuthBankScan) {
            scanBankCard()
        }
    }

    /**
     * Recognition callback. The url is stored even when null, which blocks nextStep again. Each
     * field overwrites AppConfig only when it is non-null, so a field missing from this scan keeps
     * the value from an earlier scan.
     */
    override fun rnIDCardInfo(name: String?, no: String?, bankNo: String?, url: String?) {
        bankImageUrl = url
        no?.let { AppConfig.authBankNum = it }
        // Like the card number above, a bankNo or name that was not recognised is skipped.
        bankNo?.let { AppConfig.authBankNo = it }

        name?.let { AppConfig.authBankName = it }

        // Always passes true, so the success icon is shown whenever recognition returns data.
        cutImgAndShow(true)
    }

    override fun upLoadBankImageSuccess() {
        // Hands control to the host, which moves to the bank info page.
        listener?.onFragmentPageOver(ShopAuthActivity.FRAGMENT_AUTH_BANK_INFO, null)
    }


    override fun uploadAuthInfoSuccess() {

    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun commitAuthInfoSuccess() {

    }

    /**
     * 下一步 上传银行卡照片
     */
    private fun nextStep() {


        if (bankImageUrl.isNullOrEmpty()) {
            Toast.makeText(activity, "请先上传银行卡照片", Toast.LENGTH_SHORT).show()
            return
        }
        // The non-null assertion holds because the check above returns on null or empty.
        presenter?.uploadBankImage(AppConfig.pmmerId, bankImageUrl!!)
    }

    /**
     *  扫描银行卡
     */
    private fun scanBankCard() {
        val intent = Intent(activity, AuthCameraActivity::class.java)
        // These extras are read by the camera screen as its left and right hint texts.
        intent.putExtra("left_msg", "为提高识别率，仅支持横屏拍照")
        intent.putExtra("right_msg", "拍摄银行卡照片，尝试对齐边缘")
        startActivityForResult(intent, CODE_REQUEST_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, such as a cancelled capture, is ignored.
        if (requestCode == CODE_REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // CameraResult is filled by the camera activity; without base64 there is nothing to
            // send for recognition.
            if (CameraResult.base64 == null) {
                Toasts.showText("识别失败，请重新拍照")
                return
            }

            // The view size is taken here, once the layout is measured, so that cutImgAndShow can
            // scale to it later; the !! throws if the view is missing.
            imgWidth = ivBankCard?.width!!
            imgHeight = ivBankCard?.height!!
            presenter?.uploadAuthBankImage(8, CameraResult.base64)
        }
    }

    /**
     * 剪切图片
     */
    private fun cutImgAndShow(isSuccess: Boolean) {
        KLog.d(TAG, "cutImgAndShow imgHeight " + imgHeight + " imgWidth " + imgWidth)
        myBitmap = CameraResult.bitmap
        KLog.d(TAG, "myBitmap height = " + myBitmap?.height!! + " width = " + myBitmap?.width!!)
        // A portrait bitmap is turned into a landscape one: a 1080x1920 capture rotated by -90
        // degrees becomes 1920x1080, and is then scaled to imgWidth x imgHeight.
        if (myBitmap?.width!! < myBitmap?.height!!) {
            val matrix = Matrix()
            matrix.setRotate(-90f)
            myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap?.width!!, myBitmap?.height!!, matrix, true)
            myBitmap = BitmapUtil.zoomImage(myBitmap, imgWidth, imgHeight)
        } else {
            myBitmap = BitmapUtil.zoomImage(myBitmap, imgWidth, imgHeight)
        }
        ivBankCard?.setImageBitmap(myBitmap)

        // The overlay replaces the placeholder, and the flag selects the success or failure icon.
        ivBankCardAfterTake?.visibility = View.VISIBLE
        ivBankCardBeforeTake?.visibility = View.GONE
        if (isSuccess) {
            ivBankCardAfterTake?.setImageResource(R.mipmap.auth_pic_suc)
        } else {
            ivBankCardAfterTake?.setImageResource(R.mipmap.auth_pic_fail)
        }
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must implement OnFragmentPageListener; otherwise attaching fails. A null
        // context makes the !! throw before the message is built.
        if (context is OnFragmentPageListener) {
            listener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement " + "OnFragmentPageListener")
        }
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        // Reports this page as the current one each time it resumes.
        listener?.onFragmentResume(ShopAuthActivity.FRAGMENT_AUTH_BANK_CARD_SCAN)
    }


    override fun rnIDCardError(msg: String?) {
        msg?.let { Toast.makeText(activity, it, Toast.LENGTH_SHORT).show() }

    }

    override fun showToast(msg: String?) {
        msg?.let { Toast.makeText(activity, it, Toast.LENGTH_SHORT).show() }

    }


    companion object {
        const val TAG = "ShopAuthBankScanFragment"

        /**
         * Matched in onActivityResult to recognise the result from AuthCameraActivity.
         */
        const val CODE_REQUEST_CAMERA = 103

        fun newInstance(): ShopAuthBankScanFragment {
            return ShopAuthBankScanFragment()
        }
    }
}
