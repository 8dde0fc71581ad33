/*
 * Runs the screen where a merchant completes identity and card details: real name, address, ID
 * number, credit card number, reserved phone, ID validity and three ID photos. Each photo or card
 * scan starts the camera activity, uploads its base64 through the presenter, and comes back in
 * rnIDCardInfo, which fills fields, keeps the returned URL and shows a scaled preview. The field
 * takePhotoType links each capture to its upload and callback, so only one capture can be in
 * progress at a time. The region comes from the location listener or the address picker, and
 * isUseLocationAddress records which one was used last. commitShopInfo validates the fields, then
 * submits or forwards them according to fromeType.
 */
package com.talnevel.bigpos.ui.account.register.unique

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.socks.library.KLog
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.request.UpLoadShopInfoRequest
import com.talnevel.bigpos.entity.request.UpdateMercImgRequest
import com.talnevel.bigpos.service.model.Address2CountyModel
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.card.AccountCardChangeActivity
import com.talnevel.bigpos.util.BitmapUtil
import com.talnevel.bigpos.widget.dialog.CommonDialog
import com.talnevel.bigpos.widget.wheel.DateTimeNewWheelDialog
import com.talnevel.camera.AuthCameraActivity
import com.talnevel.camera.CameraResult
import com.talnevel.loclib.LocationManager
import com.talnevel.loclib.LocationPlatform
import com.talnevel.loclib.ULocationResult
import com.talnevel.loclib.ULocationResultListener
import com.talnevel.tgb.util.EditFormatUtil
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.account_activity_account_info.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class UpLoadShopInfoActivity : UenBaseActivity(), View.OnClickListener, ULocationResultListener, UpLoadShopInfoContract.View {

    /**
     * Set on each date-picker confirm and null before that; df gives the compact yyyyMMdd form
     * that is submitted, and dfShow gives the yyyy.MM.dd form shown on screen.
     */
    var df: SimpleDateFormat? = null
    var dfShow: SimpleDateFormat? = null
    /**
     * Kept from the start-date step so the end-date step and the long-term prompt can build the
     * full period string.
     */
    var iDStartDate: Date? = null //身份证起始时间
    var iDEndDateStr: String? = null
    private var iDStartDateStr: String? = null //身份证起始时间

    /**
     * The picker's province, city and county; they are read only when the picked region is
     * submitted.
     */
    private var province: Address? = null
    private var city: Address? = null
    private var county: Address? = null
    /**
     * Read from the launching intent; 0 submits full shop info through the presenter, 1 builds an
     * image-update request instead and hides the skip action.
     */
    private var fromeType = 0
    /**
     * Filled only by onSuccess; these are the region names sent when the located address is used.
     */
    private var locateProvince: String? = null
    private var locateCity: String? = null
    private var locateCounty: String? = null
    private var locateAddress: String? = null

    private var shopName: String? = null
    private var shopAddress: String? = null
    private var shopIdNumber: String? = null
    private var shopCreditNumber: String? = null
    private var shopCardPhone: String? = null
    private var shopRegion: String? = null

    var authPicUrl1: String? = null
    var authPicUrl2: String? = null
    var authPicUrl3: String? = null
    private var dialog: CommonDialog? = null

    /**
     * Code for the capture in progress, set before each camera launch and read again in
     * onActivityResult, rnIDCardInfo and cutImgAndShow. "2" is the ID front, "3" the back, "7" the
     * hand-held shot and "9" the credit card. A second launch before the callback arrives
     * overwrites it.
     */
    private var takePhotoType: String = "2"

    /**
     * Target preview size, copied from the matching ImageView just before cutImgAndShow scales the
     * captured bitmap to it.
     */
    private var imgWidth: Int = 0
    private var imgHeight: Int = 0
    private var myBitmap: Bitmap? = null
    /**
     * true sends located names with empty codes and flag "0"; false sends the picker's codes and
     * names with flag "1". The most recent location result or picker selection decides the value.
     */
    private var isUseLocationAddress = true

    /**
     * Created on first use, with this activity as both the context and the view callbacks.
     */
    private val presenter: UpLoadShopInfoPresenter by lazy {
        UpLoadShopInfoPresenter(this, this)
    }

    companion object {
        const val CAMERA_REQUEST_CODE = 100

        //选择时间的含义, 起始时间
        const val DATE_START = 0

        //结束时间
        const val DATE_END = 1

        //当前时间
        const val DATE_NOW = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * fromeType defaults to 0 when the extra is missing.
     */
    override fun initBundleData() {
        fromeType = intent.getIntExtra("fromeType", 0)
    }

    override fun getContentViewId(): Int {
        return R.layout.account_activity_account_info
    }

    override fun initViews() {
        val tvTitle = findViewById(R.id.tvCenter) as TextView?
        tvTitle?.text = "完善信息"
        val tvRight = findViewById(R.id.tvRight) as TextView?
        tvRight?.text = "跳过"
        // In mode 1 the picker region is assumed (location mode off), skipping is removed, and
        // with imgFlag "1" the commit button only moves on to the next screen.
        if (fromeType == 1) {
            isUseLocationAddress = false
            val tvRight = findViewById(R.id.tvRight) as TextView?
            tvRight?.visibility = View.GONE
            if (AppConfig.imgFlag == "1") {
                val btnCommitShopInfo = findViewById(R.id.btnCommitShopInfo) as Button
                btnCommitShopInfo.text = "下一步"
            }
        }
        val etShopCardNumber = findViewById(R.id.etShopCardNumber) as EditText
        // These formatters insert spaces while typing, which is why commitShopInfo removes every
        // space before validating.
        EditFormatUtil.idCardAddSpace(etShopCardNumber)
        val etShopCreditCardNumber = findViewById(R.id.etShopCreditCardNumber) as EditText
        EditFormatUtil.bankCardNumAddSpace(etShopCreditCardNumber)
        // Registered before the location request so its result reaches onSuccess; onDestroy
        // removes it.
        LocationManager.getInstance().addLocationListener(this)
        getLocationInfoWithPermissionCheck()
    }

    override fun initListeners() {
        val tvRight = findViewById(R.id.tvRight) as TextView?
        tvRight?.setOnClickListener(this)
        val tvShopRegion = findViewById(R.id.tvShopRegion) as TextView?
        tvShopRegion?.setOnClickListener(this)
        val ivLocation = findViewById(R.id.ivLocation) as ImageView?
        ivLocation?.setOnClickListener(this)
        val ivRegionRight = findViewById(R.id.ivRegionRight) as ImageView?
        ivRegionRight?.setOnClickListener(this)
        val ivScanIdCard = findViewById(R.id.ivScanIdCard) as ImageView?
        ivScanIdCard?.setOnClickListener(this)
        val ivScanCreditCard = findViewById(R.id.ivScanCreditCard) as ImageView?
        ivScanCreditCard?.setOnClickListener(this)
        val btnCommitShopInfo = findViewById(R.id.btnCommitShopInfo) as Button?
        btnCommitShopInfo?.setOnClickListener(this)
        val flIdCardFront = findViewById(R.id.flIdCardFront) as FrameLayout?
        flIdCardFront?.setOnClickListener(this)
        val flIdCardBack = findViewById(R.id.flIdCardBack) as FrameLayout?
        flIdCardBack?.setOnClickListener(this)
        val tvShopIdCardValidity = findViewById(R.id.tvShopIdCardValidity) as TextView?
        tvShopIdCardValidity?.setOnClickListener(this)
        val flIdCardHand = findViewById(R.id.flIdCardHand) as FrameLayout?
        flIdCardHand?.setOnClickListener(this)
    }

    /**
     * Matches the clicked view by identity against a fresh lookup of each id. The photo frames set
     * takePhotoType before launching the camera for a result.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<View>(R.id.tvRight) -> jumpUpLoadShopInfo()
            findViewById<View>(R.id.ivRegionRight), findViewById<View>(R.id.tvShopRegion) -> chooseAddress()
            findViewById<View>(R.id.ivLocation) -> getLocationInfoWithPermissionCheck()
            findViewById<View>(R.id.ivScanIdCard) -> ocrIdCardFront()
            findViewById<View>(R.id.ivScanCreditCard) -> ocrCreditCard()
            findViewById<View>(R.id.btnCommitShopInfo) -> commitShopInfo()
            findViewById<View>(R.id.flIdCardFront) -> {
                takePhotoType = "2"
                val cameraIntent = Intent(this, AuthCameraActivity::class.java)
                cameraIntent.putExtra("left_msg", "为提高识别率，仅支持横屏拍照")
                cameraIntent.putExtra("right_msg", "拍摄身份证正面照，尝试对齐边缘")
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            }
            findViewById<View>(R.id.flIdCardBack) -> {
                takePhotoType = "3"
                val cameraIntent = Intent(this, AuthCameraActivity::class.java)
                cameraIntent.putExtra("left_msg", "为提高识别率，仅支持横屏拍照")
                cameraIntent.putExtra("right_msg", "拍摄身份证背面照，尝试对齐边缘")
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            }
            findViewById<View>(R.id.flIdCardHand) -> {
                takePhotoType = "7"
                val cameraIntent = Intent(this, AuthCameraActivity::class.java)
                cameraIntent.putExtra("left_msg", "为提高识别率，仅支持横屏拍照")
                cameraIntent.putExtra("right_msg", "拍摄身份证背面照，尝试对齐边缘")
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            }
            // true opens the picker in start-date mode, which continues to the long-term question.
            findViewById<View>(R.id.tvShopIdCardValidity) -> showSelectTimeDialog(true)
        }
    }

    /**
     * Validity period that is submitted. The pickers set it as "yyyyMMdd-yyyyMMdd" or the start
     * date followed by the long-term suffix; an ID back scan copies the OCR text unchanged. An
     * empty value blocks submission.
     */
    var idValidityPeriod = ""

    /**
     * Two-step picker, with a range of 100 years before and after today and today preselected.
     * With showEnd true the chosen date becomes the start, is shown alone, and the long-term
     * prompt follows. With false the chosen date is the end date and is joined to the stored
     * start, e.g. display "yyyy.MM.dd-yyyy.MM.dd" and submitted "yyyyMMdd-yyyyMMdd".
     */
    fun showSelectTimeDialog(showEnd: Boolean) {
        val startDate = getDate(DATE_START)
        val endDate = getDate(DATE_END)
        val dateDialog = DateTimeNewWheelDialog(this)
        dateDialog.show()
        dateDialog.setCancelButton("取消", null)
        dateDialog.setOKButton("确定", object : DateTimeNewWheelDialog.OnOkOrCancelClickListener {
            override fun callBack(v: View, selectedDate: Date, type: Int): Boolean {
                if (type == DATE_NOW) {
                    df = SimpleDateFormat("yyyyMMdd")
                    dfShow = SimpleDateFormat("yyyy.MM.dd")
                } else {
                    df = SimpleDateFormat("yyyyMMdd")
                    dfShow = SimpleDateFormat("yyyy.MM.dd")
                }
                if (showEnd) {
                    val tvShopIdCardValidity = findViewById(R.id.tvShopIdCardValidity) as TextView
                    tvShopIdCardValidity.text = dfShow?.format(selectedDate)
                    iDStartDate = selectedDate
                    iDStartDateStr = dfShow?.format(selectedDate)
                    showEndDialog()
                    dateDialog.dismiss()
                } else {
                    iDEndDateStr = dfShow?.format(selectedDate)
                    val tvShopIdCardValidity = findViewById(R.id.tvShopIdCardValidity) as TextView
                    // Needs iDStartDate from the earlier start step; this branch is reached only
                    // through showEndDialog's "no" answer.
                    tvShopIdCardValidity.text = "${dfShow?.format(iDStartDate)}-${dfShow?.format(selectedDate)}"
                    idValidityPeriod = "${df?.format(iDStartDate)}-${df?.format(selectedDate)}"
                    KLog.d("showSelectTimeDialog", "idValidityPeriod" + idValidityPeriod)
                    dateDialog.dismiss()
                }
                return false
            }
        })
        // The range and initial selection are set after the listener is attached and apply to both
        // steps.
        dateDialog.setDateArea(startDate, endDate, true)
        dateDialog.updateSelectedDate(getDate(DATE_NOW))
        dateDialog.show()
    }

    /**
     * Shown only after a start date is chosen, so df, dfShow and iDStartDate are already set.
     * "Yes" stores a long-term period with a fixed end string; "no" reopens the picker for the end
     * date.
     */
    private fun showEndDialog() {
        alert {
            message = "身份证有效期是否为长期？"
            positiveButton("是") {
                it.dismiss()
                iDEndDateStr = "2099-12-31"
                val tvShopIdCardValidity = findViewById(R.id.tvShopIdCardValidity) as TextView
                tvShopIdCardValidity.text = "${dfShow?.format(iDStartDate)}-长期"
                idValidityPeriod = "${df?.format(iDStartDate)}-长期"
            }
            negativeButton("否") {
                it.dismiss()
                showSelectTimeDialog(false)
            }
        }.show()
    }

    /**
     * Returns the current time moved by -100 years for DATE_START or +100 years for DATE_END, and
     * unchanged for DATE_NOW or any other type, since the calendar starts at the current time.
     */
    protected fun getDate(type: Int): Date {
        var ca: Calendar? = Calendar.getInstance()
        val data = Date()
        when (type) {
        //起始时间
            DATE_START -> {
                ca!!.time = data//把当前时间赋给日历
                ca!!.add(Calendar.YEAR, -100)  //设置为一百年前
            }
        //结束时间
            DATE_END -> {
                ca = Calendar.getInstance()
                ca!!.time = data
                ca!!.add(Calendar.YEAR, +100)  //设置为一百年后
            }
        //当前时间
            DATE_NOW -> {
                ca = Calendar.getInstance()
                ca!!.time = data
                ca!!.add(Calendar.MONTH, 0)  // 设置为当前时间
            }
        }
        return ca!!.time
    }

    /**
     * Card scan uses code "9". Its callback only fills the card number; no preview or URL is kept.
     */
    private fun ocrCreditCard() {
        takePhotoType = "9"
        val cameraIntent = Intent(this, AuthCameraActivity::class.java)
        cameraIntent.putExtra("left_msg", "为提高识别率，仅支持横屏拍照")
        cameraIntent.putExtra("right_msg", "拍摄信用卡正面照，尝试对齐边缘")
        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
    }

    private fun ocrIdCardFront() {
        takePhotoType = "2"
        val cameraIntent = Intent(this, AuthCameraActivity::class.java)
        cameraIntent.putExtra("left_msg", "为提高识别率，仅支持横屏拍照")
        cameraIntent.putExtra("right_msg", "拍摄身份证正面照，尝试对齐边缘")
        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
    }

    /**
     * Opens the region picker with no preselection and province choice enabled. On selection the
     * three levels are stored, their names are joined for display, and the street level is
     * ignored. Submission then switches to the picked codes.
     */
    private fun chooseAddress() {
        val popAddress = SelectAddressPop()
        popAddress.setAddressModel(Address2CountyModel(this))
        popAddress.setSelectProvinceEnable(true)
        popAddress.setAddress(null, null, null)
        popAddress.show(supportFragmentManager, "address")
        popAddress.setListener(object : SelectAddressPop.OnAddressSelectSuccessListener {
            override fun onSelected(selectedProvince: Address?, selectedCity: Address?, selectedCounty: Address?, selectedStreet: Address?) {
                province = selectedProvince
                city = selectedCity
                county = selectedCounty
                val tvShopRegion = findViewById(R.id.tvShopRegion) as TextView?
                tvShopRegion?.text = province?.name + city?.name + county?.name

                isUseLocationAddress = false
            }
        })
    }

    /**
     * Sends the base64 image that the camera activity left in CameraResult, with the capture code
     * parsed to an int. The result comes back through rnIDCardInfo or rnIDCardError.
     */
    private fun upLoadPic(takePhotoType: String) {
        if (presenter != null) {
            presenter.uploadAuthImage(CameraResult.base64, Integer.parseInt(takePhotoType))
        }
    }

    /**
     * Reads and trims every field, then checks them in a fixed order: name, address, ID number,
     * card number, phone, validity, front and back photos, hand-held photo. The first failure
     * shows a toast and returns. After that the submit path depends on fromeType; any value other
     * than 0 or 1 does nothing.
     */
    private fun commitShopInfo() {
        val etShopRealName = findViewById(R.id.etShopRealName) as EditText?
        shopName = etShopRealName?.text?.toString()?.trim()
        val etShopAddress = findViewById(R.id.etShopAddress) as EditText?
        shopAddress = etShopAddress?.text?.toString()?.trim()
        val etShopCardNumber = findViewById(R.id.etShopCardNumber) as EditText?
        shopIdNumber = etShopCardNumber?.text?.toString()?.trim()?.replace(" ", "")
        val etShopCreditCardNumber = findViewById(R.id.etShopCreditCardNumber) as EditText?
        shopCreditNumber = etShopCreditCardNumber?.text?.toString()?.trim()?.replace(" ", "")
        val etShopReserved = findViewById(R.id.etShopReserved) as EditText?
        shopCardPhone = etShopReserved?.text?.toString()?.trim()

        if (shopName.isNullOrEmpty()) {
            val toast = Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if (shopAddress.isNullOrEmpty()) {
            val toast = Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if (shopIdNumber.isNullOrEmpty()) {
            val toast = Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if (shopCreditNumber.isNullOrEmpty()) {
            val toast = Toast.makeText(this, "信用卡号不能为空", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if (shopCardPhone.isNullOrEmpty()) {
            val toast = Toast.makeText(this, "预留手机号不能为空", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if (idValidityPeriod.isEmpty()) {
            val toast = Toast.makeText(this, "身份证有效期不能为空", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        // URLs are set only by rnIDCardInfo after a successful upload, so taking a photo is not
        // enough on its own.
        if (authPicUrl1.isNullOrEmpty() || authPicUrl2.isNullOrEmpty()) {
            val toast = Toast.makeText(this, "请完善身份证正反面照片", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if (authPicUrl3.isNullOrEmpty()) {
            val toast = Toast.makeText(this, "请上传手持身份证照片", Toast.LENGTH_SHORT)
            toast.show()
            return
        }

        if (fromeType == 0) {
            // In mode 0 this is false only after the picker's onSelected has run, so province,
            // city and county have been set by then.
            if (isUseLocationAddress) {
                if (presenter != null) {
                    // Located region: codes are sent empty with location flag "0"; shopName fills
                    // three of the name slots.
                    presenter.uploadShopInfo(UpLoadShopInfoRequest(
                            shopName,
                            shopName,
                            shopIdNumber,
                            shopCreditNumber,
                            shopCardPhone,
                            shopName,
                            shopAddress,
                            "",
                            locateProvince,
                            "",
                            locateCity,
                            "",
                            locateCounty,
                            "0",
                            idValidityPeriod,
                            authPicUrl1,
                            authPicUrl2,
                            authPicUrl3
                    ))
                }
            } else {
                if (presenter != null) {
                    presenter.uploadShopInfo(UpLoadShopInfoRequest(
                            shopName,
                            shopName,
                            shopIdNumber,
                            shopCreditNumber,
                            shopCardPhone,
                            shopName,
                            shopAddress,
                            province?.code,
                            province?.name,
                            city?.code,
                            city?.name,
                            county?.code,
                            county?.name,
                            "1",
                            idValidityPeriod,
                            authPicUrl1,
                            authPicUrl2,
                            authPicUrl3
                    ))
                }
            }
        } else if (fromeType == 1) {
            // Uses the stored merchant and shop identity; the !! calls throw when User.shopId or
            // User.shopName is null.
            val updateMercImgRequest = UpdateMercImgRequest(
                    AppConfig.pmmerId,
                    User.shopId!!,
                    User.shopName!!,
                    shopName,
                    shopIdNumber,
                    idValidityPeriod,
                    authPicUrl1,
                    authPicUrl2,
                    AppConfig.imgStatus,
                    AppConfig.imgFlag,
                    authPicUrl3
            )
            // "1" forwards the request to the card-change screen without uploading; "2" uploads it
            // and closes after the success toast; any other flag does nothing.
            when (AppConfig.imgFlag) {
                "1" -> {
                    startActivity<AccountCardChangeActivity>("fromeType" to fromeType, "request" to updateMercImgRequest)
                    finish()
                }
                "2" -> {
                    presenter?.updateMercImg(updateMercImgRequest) {
                        val toast = Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT)
                        toast.show()
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Reuses a single confirmation dialog. Confirming closes the screen without submitting
     * anything, and cancelling only dismisses the dialog. Skip, the back key and the toolbar back
     * all come here.
     */
    private fun jumpUpLoadShopInfo() {
        if (dialog == null) {
            dialog = CommonDialog.newInstance()
        }
        dialog?.setCancelText("取消")
        dialog?.setConfirmText("确定跳过")
        dialog?.setMessage("要跳过完善信息吗？")
        dialog?.setListener(object : CommonDialog.OnClickListener {
            override fun confirm() {
                finish()
            }

            override fun cancel() {
                dialog?.dismiss()
            }
        })
        dialog?.show(supportFragmentManager, "jumpUpLoadShopInfo")
    }

    /**
     * Upload callback, routed by takePhotoType at the time it arrives. Front: fills the ID number
     * and name from OCR, previews the image, stores URL1. Back: the validity text replaces
     * idValidityPeriod (empty if null), previews, stores URL2. Hand-held: previews and stores
     * URL3. Card: fills the card number only.
     */
    override fun rnIDCardInfo(name: String?, no: String?, validity: String?, url: String?) {
        when (takePhotoType) {
            "2" -> {
                val etShopCardNumber = findViewById(R.id.etShopCardNumber) as EditText?
                etShopCardNumber?.setText(no)
                val etShopRealName = findViewById(R.id.etShopRealName) as EditText?
                etShopRealName?.setText(name)
                // The size must be read before cutImgAndShow, which scales to it; the !! throws if
                // the view is missing.
                imgWidth = ivIdCardFront?.width!!
                imgHeight = ivIdCardFront?.height!!
                cutImgAndShow()
                authPicUrl1 = url
            }
            "3" -> {
                idValidityPeriod = validity ?: ""
                val tvShopIdCardValidity = findViewById(R.id.tvShopIdCardValidity) as TextView?
                tvShopIdCardValidity?.text = validity
                imgWidth = ivIdCardBack?.width!!
                imgHeight = ivIdCardBack?.height!!
                cutImgAndShow()
                authPicUrl2 = url
            }
            "7" -> {
                imgWidth = ivIdCardHand?.width!!
                imgHeight = ivIdCardHand?.height!!
                cutImgAndShow()
                authPicUrl3 = url
            }

            "9" -> {
                val etShopCreditCardNumber = findViewById(R.id.etShopCreditCardNumber) as EditText?
                etShopCreditCardNumber?.setText(no)
            }
        }
    }

    override fun rnIDCardError(msg: String?) {
        showToast(msg)
    }

    /**
     * Takes the last camera bitmap. A portrait bitmap, one with width less than height, is rotated
     * by -90 degrees first, so 1080x1920 becomes 1920x1080; either way it is then scaled to
     * imgWidth by imgHeight. Codes "2", "3" and "7" place it in their view and hide that slot's
     * placeholder; other codes show nothing.
     */
    private fun cutImgAndShow() {
        KLog.d("ShopAuthUpLoadImageFragment", "cutImgAndShow imgHeight $imgHeight imgWidth $imgWidth")
        myBitmap = CameraResult.bitmap
        KLog.d("ShopAuthUpLoadImageFragment", "myBitmap height = ${myBitmap!!.height} width = ${myBitmap!!.width}")
        if (myBitmap!!.width < myBitmap!!.height) {
            val m = Matrix()
            m.setRotate(-90F)
            myBitmap = Bitmap.createBitmap(myBitmap!!, 0, 0, myBitmap!!.width, myBitmap!!.height, m, true);
            //对拍摄出来的图片进行缩放处理
            myBitmap = BitmapUtil.zoomImage(myBitmap, imgWidth.toDouble(), imgHeight.toDouble())
        } else {
            //对拍摄出来的图片进行缩放处理
            myBitmap = BitmapUtil.zoomImage(myBitmap, imgWidth.toDouble(), imgHeight.toDouble())
        }
        when (takePhotoType) {
            "2" -> {
                ivIdCardFront?.setImageBitmap(myBitmap)
                flBeforeFrontTake?.visibility = View.GONE
            }
            "3" -> {
                ivIdCardBack?.setImageBitmap(myBitmap)
                flBeforeBackTake?.visibility = View.GONE
            }
            "7" -> {
                ivIdCardHand?.setImageBitmap(myBitmap)
                flBeforeHandTake?.visibility = View.GONE
            }
        }
    }

    /**
     * Stores the returned merchant id and the submitted name in AppConfig, then opens the next
     * step. shopName is non-empty here because commitShopInfo checks it before submitting.
     */
    override fun improveInfoSuccess(pmmerId: String) {
        AppConfig.pmmerId = pmmerId
        AppConfig.lpName = shopName!!
        startActivity<ReceiveCardActivity>()
        finish()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    /**
     * Called through the generated permission check, which requests fine location first when it
     * has not been granted.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun getLocationInfo() {
        LocationManager.getInstance().startLocation()
    }

    /**
     * Each result overwrites the region text and the address field and switches back to location
     * mode, replacing any earlier picker choice.
     */
    override fun onSuccess(platform: LocationPlatform?, res: ULocationResult?) {
        locateProvince = res?.province
        locateCity = res?.city
        locateCounty = res?.county
        locateAddress = res?.address
        val tvShopRegion = findViewById(R.id.tvShopRegion) as TextView?
        tvShopRegion?.text = locateProvince + locateCity + locateCounty
        val etShopAddress = findViewById(R.id.etShopAddress) as EditText?
        etShopAddress?.setText(locateAddress)
        isUseLocationAddress = true
    }

    /**
     * Failures are ignored; the region keeps whatever it showed before.
     */
    override fun onError(platform: LocationPlatform?, code: Int, msg: String?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only a successful capture is uploaded; a cancelled capture leaves takePhotoType changed
        // but uploads nothing.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            upLoadPic(takePhotoType);
        }
    }

    /**
     * Back goes to the skip confirmation instead of closing right away.
     */
    override fun onBackPressed() {
        jumpUpLoadShopInfo()
    }

    override fun back(view: View) {
        jumpUpLoadShopInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in initViews.
        LocationManager.getInstance().removeLocationListener(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to the generated handler, which calls getLocationInfo when
        // permission is granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * A null message shows nothing.
     */
    override fun showToast(msg: String?) {
        msg?.let {
            val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}
