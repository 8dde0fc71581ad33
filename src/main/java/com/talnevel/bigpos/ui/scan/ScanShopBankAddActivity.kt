/*
 * Completes the bank-card part of a scan-payment opening request. The settlement account details
 * arrive as a ScanGetShopInfoResponse extra and are shown read-only, while the user chooses a
 * county and enters the phone number reserved with the bank. City, county, short name, address and
 * MCC values from the previous screen are read from the intent and passed into the request as they
 * are. On submit, the input is checked and a ScanOpenRequest is handed to
 * ScanShopBankAddPresenter, which answers through the ScanShopBankAddContract.View callbacks.
 * Success closes the screen with RESULT_OK, and failure closes it with RESULT_CANCELED. The
 * address picker writes its choices back into the province, city, county and town fields.
 */
package com.talnevel.bigpos.ui.scan

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.entity.request.ScanOpenRequest
import com.talnevel.bigpos.entity.response.ScanGetShopInfoResponse
import com.talnevel.bigpos.service.model.Address2CountyModel
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.tgb.util.VerifyUtils
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.model.IAddressModel
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop

class ScanShopBankAddActivity: UenBaseActivity(), View.OnClickListener, ScanShopBankAddContract.View{

    private var presenter: ScanShopBankAddPresenter? = null

    /**
     * Supplies the read-only account fields, and its province and city names seed the address
     * picker.
     */
    private var shopInfo: ScanGetShopInfoResponse? = null

    /**
     * Read from the intent in initBundleData. A missing extra stays null and is still passed into
     * ScanOpenRequest.
     */
    private var cityId: String? = null

    private var cityName: String? = null

    private var countyId: String? = null

    private var countyName: String? = null

    private var shortName: String? = null

    private var detailAddress: String? = null

    private var weChatMcc: String? = null

    private var aliPayMcc: String? = null

    /**
     * Filled from the phone field on each submit attempt.
     */
    private var bankCardPhone: String? = null

    /**
     * Picker state. Province and city are seeded from shopInfo, and county stays null until the
     * user picks one, which openScanPay requires.
     */
    private var province: Address? = null
    private var city: Address? = null
    private var county: Address? = null
    private var town: Address? = null

    private var provinceId: String? = null

    private var provinceName: String? = null

    /**
     * Created the first time the picker opens and reused after that.
     */
    private var addressModel: IAddressModel? = null

    /**
     * Intent extra keys that the launching screen must use when it starts this activity.
     */
    companion object {

        const val SHOP_INFO = "shopInfo"
        const val CITY_ID = "cityId"
        const val CITY_NAME = "cityName"
        const val COUNTY_ID = "countyId"
        const val COUNTY_NAME = "countyName"
        const val PROVINCE_ID = "provinceId"
        const val PROVINCE_NAME = "provinceName"
        const val SHORT_NAME = "shortName"
        const val WECHAT_MCC = "weChatMcc"
        const val ALIPAY_MCC = "aliPayMcc"
        const val DETAIL_ADDRESS = "detailAddress"

    }

    override fun getContentViewId(): Int {
        return R.layout.scan_activity_shop_bank_add
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun initBundleData() {
        // getStringExtra returns null for an absent key, so any missing value becomes null here.
        val intent = intent
        if (intent != null) {
            shopInfo = intent.getParcelableExtra(SHOP_INFO)
            cityId = intent.getStringExtra(CITY_ID)
            cityName = intent.getStringExtra(CITY_NAME)
            countyId = intent.getStringExtra(COUNTY_ID)
            countyName = intent.getStringExtra(COUNTY_NAME)
            shortName = intent.getStringExtra(SHORT_NAME)
            detailAddress = intent.getStringExtra(DETAIL_ADDRESS)
            weChatMcc = intent.getStringExtra(WECHAT_MCC)
            aliPayMcc = intent.getStringExtra(ALIPAY_MCC)
        }
    }

    override fun initViews() {
        val info = shopInfo
        // Without shopInfo the fields stay empty and province and city stay null. The picker then
        // refuses to open, so openScanPay cannot get past its county check.
        if(info != null) {
            val tvUserName = findViewById(R.id.tvBankUserName) as TextView?
            tvUserName?.text = info.acctName

            val tvUserCardId = findViewById(R.id.tvBankUserIdNumber) as TextView?
            tvUserCardId?.text = info.lpIdNo

            val tvBanlCardNo = findViewById(R.id.tvBankCardNumber) as TextView?
            tvBanlCardNo?.text = info.acctNo

            val tvBankName = findViewById(R.id.tvBankName) as TextView?
            tvBankName?.text = info.acctBnk

            val tvBankBranch = findViewById(R.id.tvBankCardBranch) as TextView?
            tvBankBranch?.text = info.brnkName

            val tvBanlAddress = findViewById(R.id.tvBankCardAddress) as TextView?
            tvBanlAddress?.text = "${info.acctProvinceName}， ${info.acctCityName}"
            if(info.acctProvinceName != null) {
                // The same name string fills both Address constructor arguments.
                province = Address(info.acctProvinceName!!, info.acctProvinceName!!)
            }
            if(info.acctCityName != null) {
                city = Address(info.acctCityName!!, info.acctCityName!!)
            }

            val etBanlPhone = findViewById(R.id.etBankCardPhone) as EditText?
            etBanlPhone?.setText(info.acctPhone)
        }

        // Created after the views are set up. Before this, presenter?.openScanPay would do
        // nothing.
        presenter = ScanShopBankAddPresenter(this, this)
    }

    override fun initListeners() {
        val btnNext = findViewById(R.id.btnShopBankAdd) as Button?
        btnNext?.setOnClickListener(this)

        val llBankCardAddress = findViewById(R.id.rlBankCardAddress) as RelativeLayout?
        llBankCardAddress?.setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        // Tells the two clickable views apart by comparing the clicked view with a fresh
        // findViewById lookup of each.
        if(v == findViewById(R.id.btnShopBankAdd) as Button?) {
            openScanPay()
        } else if(v == findViewById(R.id.rlBankCardAddress) as RelativeLayout?) {
            showSelectManageAddressDialog()
        }
    }

    /**
     * Checks run in order: county chosen, phone not blank, phone format. The first failure shows a
     * toast and returns without calling the presenter.
     */
    private fun openScanPay() {

        if(county == null) {
            showToast("请选择区县")
            return
        }

        val etBankPhone = findViewById(R.id.etBankCardPhone) as EditText?
        bankCardPhone = etBankPhone?.text?.trim()?.toString()
        if(bankCardPhone == null || bankCardPhone!!.isBlank()) {
            showToast("请输入银行预留手机号")
            return
        }

        //验证手机号是否合格
        if (!VerifyUtils.verifyPhoneNumber(bankCardPhone)) {
            val toast = Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT)
            toast.show()
            return
        }

        // Arguments follow the ScanOpenRequest constructor's order. The city and county names from
        // the picker sit beside the cityName and countyName passed in from the intent.
        presenter?.openScanPay(ScanOpenRequest(
                AppConfig.pmmerId,
                cityId,
                cityName,
                city?.name,
                countyId,
                countyName,
                shortName,
                county?.name,
                aliPayMcc,
                weChatMcc,
                detailAddress,
                bankCardPhone
                ))

    }

    override fun openScanPaySuccess() {
        // The caller learns the result from the result code, since no data intent is attached.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun openScanPayFail() {
        // Failure also closes the screen, so a retry starts again from the calling screen.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    /**
     * 显示地址选择器
     */
    private fun showSelectManageAddressDialog() {
        // The picker needs both province and city, which come only from shopInfo.
        if(province == null || city == null) {
            val toast = Toast.makeText(this, "暂无省市信息", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        val selectAddressPop = SelectAddressPop()
        if (addressModel == null) {
            addressModel = Address2CountyModel(this)
        }
        selectAddressPop.setAddressModel(addressModel)
        // The province is locked, so the user can change only the city, county and town below it.
        selectAddressPop.setSelectProvinceEnable(false)
        // Passing the current county makes a reopened picker start from the previous choice.
        selectAddressPop.setAddress(province, city, county)
        selectAddressPop.show(supportFragmentManager, "address")
        selectAddressPop.setListener(object: SelectAddressPop.OnAddressSelectSuccessListener {
            override fun onSelected(province: Address?, city: Address?, county: Address?, town: Address?) {
                this@ScanShopBankAddActivity.province = province
                this@ScanShopBankAddActivity.city = city
                this@ScanShopBankAddActivity.county = county
                this@ScanShopBankAddActivity.town = town

                // Names are joined with no separator. For province A, city B, county C and no
                // town, the text is ABC; with no county it is AB.
                val display = if (this@ScanShopBankAddActivity.town == null) {
                    if (county == null) {
                        "${this@ScanShopBankAddActivity.province?.name}${this@ScanShopBankAddActivity.city?.name}"
                    } else {
                        "${this@ScanShopBankAddActivity.province?.name}${this@ScanShopBankAddActivity.city?.name}${this@ScanShopBankAddActivity.county?.name}"
                    }
                } else {
                    "${this@ScanShopBankAddActivity.province?.name}${this@ScanShopBankAddActivity.city?.name}${this@ScanShopBankAddActivity.county?.name}${this@ScanShopBankAddActivity.town?.name}"
                }
                val tvBanlAddress = findViewById(R.id.tvBankCardAddress) as TextView?
                tvBanlAddress?.text = display
            }

        })
    }

    override fun showToast(msg: String?) {
        // A null message shows nothing.
        if(msg != null) {
            val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}
