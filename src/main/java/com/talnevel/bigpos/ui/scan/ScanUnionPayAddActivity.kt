/*
 * Shows a merchant's identity and bank account details taken from the launching intent, then
 * forwards the same extras unchanged to ScanUnionPayCommitActivity when the add button is tapped.
 * The region names and codes, email and category id are not displayed here; they are only carried
 * through. When the commit screen returns OK or CANCELED, this screen finishes with the same code,
 * so the result reaches whoever opened it. A province–county picker keeps its choice in the
 * address fields and writes a joined address into the bank-address text.
 */
package com.talnevel.bigpos.ui.scan

import android.app.Activity
import android.content.Intent
import android.view.View
import com.talnevel.bigpos.R
import com.talnevel.bigpos.entity.request.UnionpayMercInfoResponse
import com.talnevel.bigpos.service.model.Address2CountyModel
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.extension.hide
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.model.IAddressModel
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop
import kotlinx.android.synthetic.main.activity_scan_union_add.*
import org.jetbrains.anko.startActivityForResult

/**
 * Describe: 开通银联 - 商户信息
 */
class ScanUnionPayAddActivity : UenBaseActivity(), View.OnClickListener {

    /**
     * Extra keys read in initBundleData and written again when starting the commit screen, so the
     * next screen receives each value under the same name.
     */
    companion object {
        const val TAG = "ScanUnionPayAddActivity"
        const val SHOP_INFO = "shopInfo"
        const val PROVINCE_NAME = "provinceName"
        const val PROVINCE_CODE = "provinceCode"
        const val CITY_NAME = "cityName"
        const val CITY_CODE = "cityCode"
        const val COUNTY_NAME = "countyName"
        const val COUNTY_CODE = "countyCode"
        const val EMAIL = "email"
        const val CATEGORY_ID = "yinLianCategoryId"
        /**
         * The only request code onActivityResult reacts to.
         */
        const val RC_GET_BRANCH = 100
    }

    private var shopInfo: UnionpayMercInfoResponse? = null
    /**
     * Province to town hold the picker's last selection and preselect it when the picker opens
     * again.
     */
    private var province: Address? = null
    private var city: Address? = null
    private var county: Address? = null
    private var town: Address? = null

    private var provinceName: String? = null
    private var provinceCode: String? = null
    private var cityName: String? = null
    private var cityCode: String? = null
    private var countyName: String? = null
    private var countyCode: String? = null

    private var addressModel: IAddressModel? = null

    /** 商家电子邮箱 */
    private var email: String? = null
    /** 银联商户类别id */
    private var mccId: String? = null
    /** 商家类型："0" 为企业 */
    private var mercType: String? = null

    override fun getContentViewId(): Int = R.layout.activity_scan_union_add

    /**
     * Any missing extra stays null and is forwarded as null.
     */
    override fun initBundleData() {
        intent?.let {
            shopInfo = it.getParcelableExtra<UnionpayMercInfoResponse>(SHOP_INFO)
            provinceName = it.getStringExtra(PROVINCE_NAME)
            provinceCode = it.getStringExtra(PROVINCE_CODE)
            cityName = it.getStringExtra(CITY_NAME)
            cityCode = it.getStringExtra(CITY_CODE)
            countyName = it.getStringExtra(COUNTY_NAME)
            countyCode = it.getStringExtra(COUNTY_CODE)
            email = it.getStringExtra(EMAIL)
            mccId = it.getStringExtra(CATEGORY_ID)
        }
        // Without shopInfo the views keep their layout text, and mercType stays null, so the
        // enterprise branch below is skipped.
        shopInfo?.let {
            mercType = it.mercType
            tvBankUserName?.text = it.lpName
            tvBankUserIdNumber?.text = it.lpIdNo
            tvBankCardNumber?.text = it.acctNo
            tvBankName?.text = it.acctBnk
            etBankCardPhone?.text = it.acctPhone

            tvBankCardBranch?.text = it.brnkName
            // Province, city and county names are joined with no separator.
            tvBankCardAddress?.text = it.acctProvinceName + it.acctCityName + it.acctCountyName
        }

        /** 企业号使用企业名称 */
        if (mercType == "0") {
            // Runs after the shopInfo block, so for enterprise merchants the merchant name
            // replaces the legal-person name set above.
            tvName.text = "企业名称"
            tvBankUserName.text = shopInfo?.mercName
            relIdCard.hide()
        }

    }

    override fun initViews() {
    }

    override fun initListeners() {
        btnShopBankAdd.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            btnShopBankAdd -> {
                // Extras are passed exactly as received; nothing edited on this screen is added.
                startActivityForResult<ScanUnionPayCommitActivity>(RC_GET_BRANCH,
                        SHOP_INFO to shopInfo,
                        PROVINCE_NAME to provinceName,
                        PROVINCE_CODE to provinceCode,
                        CITY_NAME to cityName,
                        CITY_CODE to cityCode,
                        COUNTY_NAME to countyName,
                        COUNTY_CODE to countyCode,
                        EMAIL to email,
                        CATEGORY_ID to mccId)
            }
        }
    }

    /**
     * The address model is created once and reused on later openings. Province selection is
     * disabled, so only lower levels can change.
     */
    private fun showSelectManageAddressDialog() {
        val pop = SelectAddressPop()
        if (addressModel == null) {
            addressModel = Address2CountyModel(this)
        }
        pop.setAddressModel(addressModel)
        pop.setSelectProvinceEnable(false)
        pop.setAddress(province, city, county)
        pop.show(supportFragmentManager, "address")

        // The listener stores every level first and then builds the display text from the stored
        // fields.
        pop.setListener(object : SelectAddressPop.OnAddressSelectSuccessListener {
            override fun onSelected(province: Address?, city: Address?, district: Address?, townName: Address?) {
                this@ScanUnionPayAddActivity.province = province
                this@ScanUnionPayAddActivity.city = city
                this@ScanUnionPayAddActivity.county = district
                this@ScanUnionPayAddActivity.town = townName
                var displayAddress: String? = null
                // Here town is the activity field just assigned. Town present gives four names,
                // else a district gives three, else only province and city, e.g. no district and
                // no town shows province plus city.
                if (town == null) {
                    displayAddress = if (district == null) {
                        this@ScanUnionPayAddActivity.province?.name + this@ScanUnionPayAddActivity.city?.name
                    } else {
                        this@ScanUnionPayAddActivity.province?.name + this@ScanUnionPayAddActivity.city?.name + this@ScanUnionPayAddActivity.county?.name
                    }
                } else {
                    displayAddress = this@ScanUnionPayAddActivity.province?.name + this@ScanUnionPayAddActivity.city?.name + this@ScanUnionPayAddActivity.county?.name + this@ScanUnionPayAddActivity.town?.name
                }

                tvBankCardAddress?.text = displayAddress
            }
        })
    }

    /**
     * A result of OK or CANCELED for RC_GET_BRANCH closes this screen with the same code. Other
     * request codes and result codes leave it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == RC_GET_BRANCH && resultCode == Activity.RESULT_OK -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
            requestCode == RC_GET_BRANCH && resultCode == Activity.RESULT_CANCELED -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

}
