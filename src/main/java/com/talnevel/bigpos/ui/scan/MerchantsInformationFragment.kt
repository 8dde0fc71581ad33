/*
 * Collects a merchant's shop details for a multi-page sign-up flow hosted by an activity that
 * implements OnFragmentPageListener. Clicks on the views found in initViews are routed through one
 * onClick handler. The submit button checks four inputs in order and then passes a Bundle to the
 * host. The two time labels open 24-hour pickers. The area row opens a SelectAddressPop, whose
 * callback fills the address fields that the submit check reads later.
 */
package com.talnevel.bigpos.ui.scan

import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import com.talnevel.bigpos.R
import com.talnevel.bigpos.service.model.Address2CountyModel
import com.talnevel.bigpos.ui.base.UenBaseFragment
import com.talnevel.bigpos.util.common.StringUtils
import com.talnevel.bigpos.util.extension.inflate
import com.talnevel.bigpos.widget.fragment.OnFragmentPageListener
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.model.IAddressModel
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop

import kotlinx.android.synthetic.main.fragment_merchants_information.*

import java.util.Calendar

/**
 * desc   : 商户信息
 */
class MerchantsInformationFragment : UenBaseFragment(), View.OnClickListener {

    companion object {
        fun newInstance(): MerchantsInformationFragment {
            return MerchantsInformationFragment()
        }

        const val TAG = "MerchantsInformationFragment"
    }

    //监听
    private var listener: OnFragmentPageListener? = null

    //按钮
    private var btnShopBankAdd: Button? = null

    //经营时间 营业结束时间
    private var tvBusinessTime: TextView? = null
    private var tvBusinessTimeEnd: TextView? = null

    //所在地区
    private var rlMerchantsArea: RelativeLayout? = null
    /**
     * Holds the last address picked at each level. These values are passed back into the picker on
     * the next open, so it starts from the previous choice.
     */
    private var province: Address? = null
    private var city: Address? = null
    private var county: Address? = null
    private var town: Address? = null
    /**
     * Created on the first picker open and reused on every later open.
     */
    private var addressModel: IAddressModel? = null
    //省区划id
    private var provinceId: String? = null
    //省区划名称
    private var provinceName: String? = null
    //市区划id
    private var cityId: String? = null
    //市区划名称
    private var cityName: String? = null
    //原数据市区划id
    private var oldCityId: String? = null
    //原数据市区划名称
    private var oldCityName: String? = null
    //区县区划id
    private var countyId: String? = null
    //区县区划名称
    private var countyName: String? = null

    //	签名名称
    private var etSignatureName: EditText? = null

    //	店铺地址
    private var tvShopAddress: TextView? = null

    //	详细地址
    private var etAddressDetail: EditText? = null

    /**
     * The layout must be set before initViews, which reads contentView. Views must be found before
     * initListener binds them. The default times are written only after the labels are found.
     */
    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(activity?.inflate(R.layout.fragment_merchants_information))
        initViews()
        initListener()
        // These defaults stay shown until a time is picked. Submit neither checks them nor sends
        // them.
        tvBusinessTime?.text = "9:00"
        tvBusinessTimeEnd?.text = "21:00"
    }

    /**
     *  初始化控件
     */
    private fun initViews() {
        // Each cast throws if the layout lacks the id or the id points to another view type.
        btnShopBankAdd = contentView.findViewById<View>(R.id.btnShopBankAdd) as Button
        tvBusinessTime = contentView.findViewById<View>(R.id.tvBusinessTime) as TextView
        tvBusinessTimeEnd = contentView.findViewById<View>(R.id.tvBusinessTimeend) as TextView
        rlMerchantsArea = contentView.findViewById<View>(R.id.rlMerchantsArea) as RelativeLayout
        etSignatureName = contentView.findViewById<View>(R.id.etSignatureName) as EditText
        tvShopAddress = contentView.findViewById<View>(R.id.tvShopAddress) as TextView
        etAddressDetail = contentView.findViewById<View>(R.id.etAddressDetail) as EditText
    }

    private fun initListener() {
        btnShopBankAdd?.setOnClickListener(this)
        tvBusinessTime?.setOnClickListener(this)
        tvBusinessTimeEnd?.setOnClickListener(this)
        rlMerchantsArea?.setOnClickListener(this)
    }

    /**
     * Decides the action by comparing the clicked view against the stored view references.
     */
    override fun onClick(p0: View?) {
        if (p0 == btnShopBankAdd) {
            // 判断签名名称
            val shopNameStr = etSignatureName?.text?.trim()
            // Trimming makes whitespace-only input count as empty. Each check returns after one
            // toast, so only the first failing field is reported, in this order: name, area,
            // detail address, industry.
            if (shopNameStr.isNullOrEmpty()) {
                Toast.makeText(activity, "请输入招牌名称", Toast.LENGTH_SHORT).show()
                return
            }
            // The area counts as chosen only when both county code and county name are set. That
            // happens only when the picker returns a non-null county.
            if (StringUtils.hasEmptyString(countyId, countyName)) {
                Toast.makeText(activity, "请选择商户所在地区", Toast.LENGTH_SHORT).show()
                return
            }
            // 详细地址
            val detailsAddressStr = etAddressDetail?.text?.trim()
            if (detailsAddressStr.isNullOrEmpty()) {
                Toast.makeText(activity, "请输入详细地址", Toast.LENGTH_SHORT).show()
                return
            }
            // 行业大类
            val industryClassificationStr = tvIndustryClassification?.text
            // tvIndustryClassification comes from the synthetic layout import, not from initViews.
            // An empty label blocks submit.
            if (industryClassificationStr.isNullOrEmpty()) {
                Toast.makeText(activity, "请选择行业分类", Toast.LENGTH_SHORT).show()
                return
            }
            // The bundle carries only the trimmed name, the detail address and the joined region
            // text. The times and the region ids are not included.
            val bundle = Bundle()
            bundle.putString("shopName", etSignatureName?.text?.trim()?.toString())
            bundle.putString("detailsAddress", etAddressDetail?.text?.trim()?.toString())
            bundle.putString("address", tvShopAddress?.text.toString())
            // Tells the host this page is done and names FRAGMENT_LEGAL_PERSION as the page to
            // show next.
            listener?.onFragmentPageOver(ScanJiaoBankActivity.FRAGMENT_LEGAL_PERSION, bundle)

        } else if (p0 == tvBusinessTime) {
            // The dialog opens at the current clock time, not at the time shown in the label. The
            // last argument, true, selects 24-hour mode.
            val cal = Calendar.getInstance();
            TimePickerDialog(context,
                    TimePickerDialog.THEME_HOLO_LIGHT,
                    object : TimePickerDialog.OnTimeSetListener {
                        override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                            // Only the minute is zero-padded. For example, 9 h 5 m shows "9:05"
                            // and 14 h 30 m shows "14:30".
                            if (minute < 10) {
                                tvBusinessTime?.text = "$hourOfDay" + ":" + "0$minute"
                            } else {
                                tvBusinessTime?.text = "$hourOfDay" + ":" + "$minute"
                            }
                        }
                    },
                    cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true)
                    .show()

        } else if (p0 == tvBusinessTimeEnd) {
            // Same handling as the start time, but the result is written to the end-time label.
            val cal = Calendar.getInstance()
            TimePickerDialog(context,
                    TimePickerDialog.THEME_HOLO_LIGHT,
                    object : TimePickerDialog.OnTimeSetListener {
                        override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                            if (minute < 10) {
                                tvBusinessTimeEnd?.text = "$hourOfDay" + ":" + "0$minute"
                            } else {
                                tvBusinessTimeEnd?.text = "$hourOfDay" + ":" + "$minute"
                            }
                        }
                    },
                    cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true)
                    .show()
        } else if (p0 == rlMerchantsArea) {
            showSelectAddressDialog()
        }
    }

    /**
     * 显示地址选择Dialog
     */
    private fun showSelectAddressDialog() {
        // A new popup is built on every open. Only the address model is reused.
        val pop = SelectAddressPop()
        if (addressModel == null) {
            addressModel = Address2CountyModel(this)
        }
        pop.setAddressModel(addressModel)
        pop.setSelectProvinceEnable(false)
        // On the first open all three values are null.
        pop.setAddress(province, city, county)
        pop.show(childFragmentManager, "address")
        // The listener is attached after show. onSelected fires later, when the user confirms a
        // choice.
        pop.setListener(object : SelectAddressPop.OnAddressSelectSuccessListener {
            override fun onSelected(
                    province: Address?,
                    city: Address?,
                    county: Address?,
                    town: Address?
            ) {
                // All four levels are stored, including town, even though only province, city and
                // county are passed back into the picker.
                this@MerchantsInformationFragment.province = province
                this@MerchantsInformationFragment.city = city
                this@MerchantsInformationFragment.county = county
                this@MerchantsInformationFragment.town = town
                // Names are joined with no separator. For example, with province "A", city "B",
                // county "C" and no town, the text is "ABC". With a town "D", it becomes "ABCD".
                val regionStr = if (
                        this@MerchantsInformationFragment.town == null) {
                    if (county == null) this@MerchantsInformationFragment.province?.name + this@MerchantsInformationFragment.city?.name
                    else this@MerchantsInformationFragment.province?.name + this@MerchantsInformationFragment.city?.name + county.name
                } else this@MerchantsInformationFragment.province?.name + this@MerchantsInformationFragment.city?.name + this@MerchantsInformationFragment.county?.name + this@MerchantsInformationFragment.town?.name
                tvShopAddress?.text = regionStr
                provinceId = this@MerchantsInformationFragment.province?.code
                provinceName = this@MerchantsInformationFragment.province?.name
                cityId = if (this@MerchantsInformationFragment.city?.code == oldCityName) oldCityId else this@MerchantsInformationFragment.city?.code
                cityName = this@MerchantsInformationFragment.city?.name
                // A null county leaves countyId and countyName null, so the submit check at the
                // area step fails.
                countyId = county?.code
                countyName = county?.name
            }
        })
    }

    /**
     * The host must implement OnFragmentPageListener. Otherwise attaching throws, and a null
     * context fails at the !! before the message is built.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnFragmentPageListener) {
            listener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement " + "OnFragmentPageListener")
        }
    }

    /**
     * 当前Fragment
     */
    override fun onResumeLazy() {
        // Reports FRAGMENT_MERCHANTS to the host each time this page resumes, so the host knows
        // which page is visible.
        super.onResumeLazy()
        listener?.onFragmentResume(ScanJiaoBankActivity.FRAGMENT_MERCHANTS)
    }
}
