/*
 * Collects a shop name and a shop address for one step of the shop-authentication flow and submits
 * them through AuthPresenter. The address comes from one of two sources: location results
 * delivered through the LocationManager listener, or a province/city/county choice from
 * SelectAddressPop. The addressFromSeclected flag decides which source nextStep sends. When the
 * presenter reports uploadShopInfoSuccess, the hosting OnFragmentPageListener is told to move to
 * the bank-card scan page. Location starts only through the permission dispatcher extensions,
 * which call getLocationInfo once fine-location permission is held.
 */
package com.talnevel.bigpos.ui.account.auth

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.entity.request.MercAddressRequest
import com.talnevel.bigpos.service.model.Address2CountyModel
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.base.UenBaseFragment
import com.talnevel.bigpos.util.common.StringUtils
import com.talnevel.bigpos.widget.fragment.OnFragmentPageListener
import com.talnevel.loclib.LocationManager
import com.talnevel.loclib.LocationPlatform
import com.talnevel.loclib.ULocationResult
import com.talnevel.loclib.ULocationResultListener
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop

import java.util.regex.Pattern

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

/**
 * Pairs with the getLocationInfoWithPermissionCheck and onRequestPermissionsResult extensions so
 * that getLocationInfo runs only with location permission granted.
 */
@RuntimePermissions
class ShopAuthInfoFragment : UenBaseFragment() , AuthContract.View, View.OnClickListener, ULocationResultListener{

    private var listener: OnFragmentPageListener? = null
    private var etAuthShopName : EditText? = null
    private var tvAuthShopAddress: TextView? = null

    private var btnAuthInfoNextStep: Button? = null

    private var presenter: AuthPresenter? = null

    /**
     * Created on the first dialog open and reused for every later open.
     */
    private var addressModel: Address2CountyModel? = null
    /**
     * Last selection confirmed in the dialog; it is fed back into the dialog on reopen so the
     * previous choice is preselected.
     */
    private var province: Address? = null
    private var city: Address? = null
    private var county: Address? = null
    private var town: Address? = null
    /**
     * Filled only by onSuccess; while either is empty, nextStep cannot use the located address.
     */
    private var provinceStr = ""
    private var cityStr = ""
    private var shopName : String? = null
    /**
     * Becomes true on the first confirmed dialog selection and nothing here sets it back, so from
     * then on nextStep always takes the dialog branch.
     */
    private var addressFromSeclected = false


    companion object {
        fun newInstance(): ShopAuthInfoFragment {
            return ShopAuthInfoFragment()
        }
    }


    /**
     * The host activity must implement OnFragmentPageListener; attaching to any other context
     * throws.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnFragmentPageListener) {
            listener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement " + OnFragmentPageListener::class.java!!.getSimpleName())
        }
    }

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(inflater.inflate(R.layout.fragment_shop_auth_info, null))
        // Registration is undone in onDestroyViewLazy, so location callbacks stop updating views
        // once they are gone.
        LocationManager.getInstance().addLocationListener(this)
        initView()
    }

    private fun initView() {
        btnAuthInfoNextStep  = contentView?.findViewById(R.id.btnAuthInfoNextStep) as Button
        btnAuthInfoNextStep?.setOnClickListener(this)
        etAuthShopName = contentView?.findViewById(R.id.etAuthShopName) as EditText

        tvAuthShopAddress = contentView?.findViewById(R.id.tvAuthShopAddress) as TextView
        tvAuthShopAddress?.setOnClickListener(this)

        presenter = AuthPresenter(this,this)
    }


    override fun onResumeLazy() {
        super.onResumeLazy()
        // Reports this page's id to the host on every resume.
        listener?.onFragmentResume(ShopAuthActivity.FRAGMENT_AUTH_SHOP_INFO)
    }

    override fun onClick(v: View?) {
        // Matches the clicked view against the stored view references.
        when(v){
            btnAuthInfoNextStep -> nextStep()
            tvAuthShopAddress -> showSelectManageAddressDialog()
        }
    }

    private fun showSelectManageAddressDialog() {
        val pop = SelectAddressPop()
        if (addressModel == null) {
            addressModel = Address2CountyModel(this@ShopAuthInfoFragment.activity as UenBaseActivity)
        }
        pop.setAddressModel(addressModel!!)
        // Preselection needs province, city and county together; the four-argument form is used
        // only when a town was also stored.
        if (province != null && city != null && county != null) {
            if (town == null)
                pop.setAddress(province!!, city!!, county!!)
            else
                pop.setAddress(province!!, city!!, county!!, town!!)
        }
        // setHasTown(false) is passed, yet a town returned by the listener is still stored and
        // shown.
        pop.setHasTown(false)
        pop.show(activity?.supportFragmentManager, "address")

        // Builds the label from the parts present; for example, province "A", city "B" and no
        // county give "AB".
        pop.setListener { province, city, county, town ->
            this@ShopAuthInfoFragment.province = province
            this@ShopAuthInfoFragment.city = city
            this@ShopAuthInfoFragment.county = county
            this@ShopAuthInfoFragment.town = town
            var s = ""
            if (town == null) {
                if (county == null) {
                    s = "${province?.name}${city?.name}"
                } else {
                    s = "${province?.name}${city?.name}${county?.name}"
                }
            } else {
                s = "${province?.name}${city?.name}${county?.name}${town?.name}"
            }
            tvAuthShopAddress?.text = s
            addressFromSeclected = true
        }
    }

    private fun nextStep() {
        shopName = etAuthShopName?.text.toString()

        if (TextUtils.isEmpty(shopName)){
            Toast.makeText(activity,"请填写商户名称",Toast.LENGTH_SHORT).show()
            return
        }

        // The whole name must be 8 to 30 characters, each in U+4E00..U+9FA5; a 7-character name,
        // or one containing a Latin letter or digit, is rejected.
        if(!Pattern.matches("^[\\u4e00-\\u9fa5]{8,30}\$", shopName)){
            showToast("商户名称不符合要求，请重新填写")
            return
        }

        // The located address is used unless the user picked one from the dialog
        if(!StringUtils.isEmpty(provinceStr) && ! StringUtils.isEmpty(cityStr) && !addressFromSeclected)
            // Located branch: the address is provinceStr + cityStr, and the province code, city
            // code and county fields go out as empty strings.
            presenter?.updateShopInfo(MercAddressRequest(AppConfig.pmmerId,shopName!!,shopName!!, provinceStr + cityStr, "", provinceStr,
                cityStr, "","",""))
        else if (province != null && city != null && county != null)
            // Dialog branch: this needs a county, sends names plus codes, and leaves the town out.
            presenter?.updateShopInfo(MercAddressRequest(AppConfig.pmmerId,shopName!!,shopName!!, province!!.name!! + city!!.name!!,
                province!!.code!!, province!!.name!!, city!!.name!!,
                city!!.code!!,county!!.name!!,county!!.code!!))
        else
            showToast("请完善商户地址")
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun showToast(msg: String?) {
        if (msg != null){
            Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyViewLazy() {
        super.onDestroyViewLazy()
        LocationManager.getInstance().removeLocationListener(this)
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun getLocationInfo(){
        // Placeholder text that stays until onSuccess or onError replaces it.
        tvAuthShopAddress?.text = "定位中..."
        LocationManager.getInstance().startLocation()
    }

    override fun onSuccess(platform: LocationPlatform?, res: ULocationResult?) {
        // A missing province or city counts as "", so a result that has only a province shows just
        // the province.
        tvAuthShopAddress?.text = (res?.province ?: "") + (res?.city ?: "")
        provinceStr  = res?.province ?:  ""
        cityStr = res?.city ?: ""
    }

    override fun onError(platform: LocationPlatform?, code: Int, msg: String?) {
        tvAuthShopAddress?.text = "定位失败，请手动选择地址"
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the dispatcher extension, which calls getLocationInfo only for the
        // location request code with all grants passed.
        onRequestPermissionsResult(requestCode,grantResults)
    }

    override fun uploadShopInfoSuccess() {
        // Advances the host to the bank-card scan page with a null second argument.
        listener?.onFragmentPageOver(ShopAuthActivity.FRAGMENT_AUTH_BANK_CARD_SCAN, null)
    }

    /**
     * The remaining AuthContract.View callbacks have empty bodies in this fragment.
     */
    override fun uploadAuthInfoSuccess() {}

    override fun uploadAuthImageUrlSuccess(id: String) {}

    override fun upLoadBankImageSuccess() {}

    override fun uploadAuthInfoSuccess(msg: String) {}

    override fun commitAuthInfoSuccess() {}

    override fun rnIDCardError(msg: String?) {}

    override fun rnIDCardInfo(name: String?, no: String?, validity: String?, url: String?) {}

}
