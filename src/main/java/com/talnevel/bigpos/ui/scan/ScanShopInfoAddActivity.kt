/*
 * Collects a scan-pay shop's short name, county, street address and WeChat and Alipay industry
 * codes, then passes them with the fetched shop info to ScanShopBankAddActivity. initViews creates
 * the presenter and requests the shop info. The presenter answers through showShopInfo, which
 * fills the read-only fields and seeds the province, the city and the original city number. The
 * address and MCC pickers write their choices into this activity's fields, and nextStep checks
 * those fields before launching the next step, whose OK or cancel result is handed straight back
 * as this activity's own result.
 */
package com.talnevel.bigpos.ui.scan

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.response.ScanGetShopInfoResponse
import com.talnevel.bigpos.service.model.Address2CountyModel
import com.talnevel.bigpos.service.model.MccPickModel
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.common.StringUtils
import com.talnevel.bigpos.widget.multiPicker.model.MccPickItem
import com.talnevel.bigpos.widget.multiPicker.view.MultiPicker
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.model.IAddressModel
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop

import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class ScanShopInfoAddActivity : UenBaseActivity(), View.OnClickListener, ScanShopInfoContract.View {

    companion object {
        /**
         * Request code for the bank step. onActivityResult reacts only to this code.
         */
        const val CODE_SCAN_OPEN = 100

        const val ALI_PAY = "1"
        const val WE_CHAT = "2"
    }

    private var presenter: ScanShopInfoContract.Presenter? = null
    private var shopInfo: ScanGetShopInfoResponse? = null

    /**
     * These hold the last picker selection. showShopInfo seeds province and city so the address
     * picker opens pre-filled, and county stays null until the user picks one.
     */
    private var province: Address? = null
    private var city: Address? = null
    private var county: Address? = null
    private var town: Address? = null

    /**
     * These hold the city from the fetched shop info. They let the city-id rule in the address
     * listener keep the original city number.
     */
    private var oldCityId: String? = null
    private var oldCityName: String? = null

    /**
     * These are the values sent to the next step. countyId and countyName are set only by the
     * address picker, so the user must open it even though the area is shown pre-filled.
     */
    private var provinceId: String? = null
    private var cityId: String? = null
    private var countyId: String? = null
    private var provinceName: String? = null
    private var cityName: String? = null
    private var countyName: String? = null

    /**
     * These are set only when the user picks a leaf item in the MCC picker. Both must be set
     * before nextStep continues.
     */
    private var weChatMcc: String? = null
    private var aliPayMcc: String? = null

    private var addressModel: IAddressModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun initBundleData() {
    }

    override fun getContentViewId() = R.layout.scan_activity_shop_info_add

    override fun initViews() {
        // The presenter reports back through this view's methods, with showShopInfo delivering the
        // result of getShopInfo.
        presenter = ScanShopInfoPresenter(this, this)
        presenter?.getShopInfo(AppConfig.pmmerId)
    }

    override fun initListeners() {
        findViewById<Button>(R.id.btnShopInfoAdd)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlScanShopArea)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlScanShopWeChatType)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlScanShopAliPayType)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with the view found by id, so only the four views
        // registered in initListeners trigger an action.
        when(v) {
            findViewById<Button>(R.id.btnShopInfoAdd) -> nextStep()
            findViewById<RelativeLayout>(R.id.rlScanShopArea) -> showSelectManageAddressDialog()
            findViewById<RelativeLayout>(R.id.rlScanShopWeChatType) -> showSelectMccDialog(WE_CHAT)
            findViewById<RelativeLayout>(R.id.rlScanShopAliPayType) -> showSelectMccDialog(ALI_PAY)
        }
    }

    private fun nextStep() {
        val shortName = findViewById<EditText>(R.id.etScanShopShort)?.text?.toString()?.trim()
        // The checks run in order: the first missing value shows its own message and stops, so the
        // next step starts only when all of them pass.
        if (StringUtils.isEmpty(shortName)) { showToast("请输入商户简称");return }
        if (StringUtils.hasEmptyString(countyId, countyName)) { showToast("请选择区县");return }
        val address = findViewById<EditText>(R.id.etScanShopAddress)?.text?.toString()?.trim()
        if (StringUtils.isEmpty(address)) { showToast("请输入联系地址");return }
        if (StringUtils.hasEmptyString(aliPayMcc, weChatMcc)) { showToast("请选择行业类型");return }

        val shortName1 = findViewById<EditText>(R.id.etScanShopShort)?.text?.toString()?.trim()
        val address1 = findViewById<EditText>(R.id.etScanShopAddress)?.text?.toString()?.trim()

        // shopInfo is null if showShopInfo has not run yet. The keys must match what
        // ScanShopBankAddActivity reads.
        startActivityForResult<ScanShopBankAddActivity>(CODE_SCAN_OPEN,
                "shopInfo" to shopInfo,
                "cityId" to cityId,
                "cityName" to cityName,
                "countyId" to countyId,
                "countyName" to countyName,
                "shortName" to shortName1,
                "detailAddress" to address1,
                "weChatMcc" to weChatMcc,
                "aliPayMcc" to aliPayMcc
                )
    }

    private fun showSelectManageAddressDialog() {
        val pop = SelectAddressPop()

        // Built once and reused, so later openings of the dialog share one model.
        if (addressModel == null)
            addressModel = Address2CountyModel(this)
        pop.setAddressModel(addressModel)
        pop.setSelectProvinceEnable(false)
        // county is null on the first opening, so only province and city are pre-selected.
        // setSelectProvinceEnable receives false here.
        pop.setAddress(province, city, county)
        pop.show(supportFragmentManager, "address")

        pop.setListener(object : SelectAddressPop.OnAddressSelectSuccessListener {
            override fun onSelected(province: Address?,
                                    city: Address?,
                                    county: Address?,
                                    town: Address?) {

                this@ScanShopInfoAddActivity.province = province
                this@ScanShopInfoAddActivity.city = city
                this@ScanShopInfoAddActivity.county = county
                this@ScanShopInfoAddActivity.town = town

                val address: String

                // The label joins names with no separator. A null name inside a string template
                // prints as "null". Example: with no town and no county, the label is just
                // province + city.
                if (this@ScanShopInfoAddActivity.town == null) {
                    if (county == null) {
                        address = "${this@ScanShopInfoAddActivity.province?.name}" +
                                "${this@ScanShopInfoAddActivity.city?.name}"
                    } else {
                        address = "${this@ScanShopInfoAddActivity.province?.name}" +
                                "${this@ScanShopInfoAddActivity.city?.name}" +
                                "${this@ScanShopInfoAddActivity.county?.name}"
                    }
                } else {
                    address = "${this@ScanShopInfoAddActivity.province?.name}" +
                            "${this@ScanShopInfoAddActivity.city?.name}" +
                            "${this@ScanShopInfoAddActivity.county?.name}" +
                            "${this@ScanShopInfoAddActivity.town?.name}"
                }
                findViewById<TextView>(R.id.tvScanShopArea)?.text = address

                this@ScanShopInfoAddActivity.provinceId = this@ScanShopInfoAddActivity.province?.code
                this@ScanShopInfoAddActivity.provinceName = this@ScanShopInfoAddActivity.province?.name

                // The preset city uses its name as code, so an unchanged city keeps the shop's original city number
                this@ScanShopInfoAddActivity.cityId = if (this@ScanShopInfoAddActivity.city?.code == this@ScanShopInfoAddActivity.oldCityName) {
                    this@ScanShopInfoAddActivity.oldCityId
                } else {
                    this@ScanShopInfoAddActivity.city?.code
                }
                this@ScanShopInfoAddActivity.cityName = this@ScanShopInfoAddActivity.city?.name

                // A null county leaves countyId null, so nextStep still refuses to continue.
                this@ScanShopInfoAddActivity.countyId = this@ScanShopInfoAddActivity.county?.code
                this@ScanShopInfoAddActivity.countyName = this@ScanShopInfoAddActivity.county?.name
            }
        })
    }

    private fun showSelectMccDialog(payType: String) {
        val picker = MultiPicker<MccPickItem>()
        picker.setPickModel(MccPickModel(this, payType))
        picker.show(supportFragmentManager, "Mcc")

        picker.setListener(object: MultiPicker.OnAddressSelectSuccessListener<MccPickItem> {
            override fun onSelected(group: MccPickItem?, item: MccPickItem?, child: MccPickItem?, category: MccPickItem?) {
                // Selections with no child level are ignored, so the stored MCC is always taken
                // from a leaf item.
                if (child != null) {
                    // Any payType other than these two constants stores nothing.
                    when(payType) {
                        ALI_PAY -> {
                            aliPayMcc = child.mcc
                            findViewById<TextView>(R.id.tvScanShopAliPayType)?.text = child.name
                        }
                        WE_CHAT -> {
                            weChatMcc = child.mcc
                            findViewById<TextView>(R.id.tvScanShopWeChatType)?.text = child.name
                        }
                    }
                }
            }
        })
    }

    override fun showLoading() = showLoadingDialog()

    override fun closeLoading() = dismissLoadingDialog()

    override fun showShopInfo(info: ScanGetShopInfoResponse) {
        this.shopInfo = info
        findViewById<TextView>(R.id.tvScanShopType)?.text = User.formatMerType(info.mercType)
        // The license row is shown for every merchant type except "2".
        if (info.mercType != "2") {
            findViewById<RelativeLayout>(R.id.rlLicenseCode).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvScanShopLicense).text = info.busLicNo
        }
        findViewById<TextView>(R.id.tvScanShopName)?.text = info.mercName
        // Until the address picker replaces it, the area shows province and city joined by a
        // full-width comma.
        findViewById<TextView>(R.id.tvScanShopArea).text = "${info.provinceName}，${info.cityName}"
        findViewById<TextView>(R.id.tvScanShopTel).text = info.mercTel
        findViewById<TextView>(R.id.tvScanShopRange).text = info.scopBus

        // The name is used as the code too. This is why the city-id rule compares the selected
        // city's code with oldCityName.
        this.province = Address(info.provinceName, info.provinceName)
        this.city = Address(info.cityName, info.cityName)
        oldCityName = info.cityName
        oldCityId = info.cityNo
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both outcomes end this screen and pass the same result to the caller. Any other result
        // code leaves it open.
        if (requestCode == CODE_SCAN_OPEN && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        } else if (requestCode == CODE_SCAN_OPEN && resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun showToast(msg: String?) {
        // Null messages are dropped, so no empty toast appears.
        msg?.let { toast(it) }
    }
}
