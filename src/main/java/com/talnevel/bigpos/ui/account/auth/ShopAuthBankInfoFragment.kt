/*
 * Collects the bank account details for one step of the shop authentication flow and submits them.
 * Holder name, bank name and card number come from AppConfig. The user picks the account region in
 * a SelectAddressPop and then a branch in ChooseBankBranchActivity, whose result arrives in
 * onActivityResult. The user also types the reserved phone number, and nextStep checks everything
 * and sends a MercInfoRequest through AuthPresenter. The region has to be chosen before the
 * branch, because the branch picker needs the city name, and success is passed on to the host
 * through commitAuthInfoSuccess.
 */
package com.talnevel.bigpos.ui.account.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.entity.request.MercInfoRequest
import com.talnevel.bigpos.service.model.Address2CountyModel
import com.talnevel.bigpos.ui.account.auth.bank.ChooseBankBranchActivity
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.base.UenBaseFragment
import com.talnevel.bigpos.widget.fragment.OnFragmentPageListener
import com.talnevel.tgb.util.VerifyUtils
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop

class ShopAuthBankInfoFragment : UenBaseFragment(), View.OnClickListener, AuthContract.View {

    /**
     * Host activity, captured in onAttach; attaching to a host that does not implement
     * OnFragmentPageListener throws, so this is non-null after attach.
     */
    private var listener: OnFragmentPageListener? = null
    /**
     * Created at the end of initView; nextStep sends nothing while it is null.
     */
    private var presenter: AuthPresenter? = null

    private var btnAuthBankInfoNextStep: Button? = null
    private var tvAuthBankShopName: TextView? = null
    private var etAuthBankCardNum: TextView? = null
    private var tvAuthBankName: TextView? = null
    private var tvAuthBankAddress: TextView? = null
    private var tvAuthBankPlace: TextView? = null
    private var etAuthCardPhone: EditText? = null
    private var tvAuthBankImage: TextView? = null
    private var llBankAddress: LinearLayout? = null

    /**
     * Region levels, written only by the address pop callback and read by the branch picker, by
     * nextStep and when the pop reopens to preselect the last choice.
     */
    private var province: Address? = null
    private var city: Address? = null
    private var county: Address? = null
    private var town: Address? = null
    /**
     * Created lazily on the first dialog open and reused on every later open.
     */
    private var addressModel: Address2CountyModel? = null
    /**
     * Set only from the branch activity result; nextStep checks the name for emptiness but
     * force-unwraps the code.
     */
    private var bankBranchCode: String? = null
    private var bankBranchName: String? = null

    companion object {

        /**
         * Request code matched in onActivityResult to recognise the branch picker's result.
         */
        const val CODE_REQUEST_GET_BRANCH = 100
        const val TAG = "ShopAuthBankInfoFragment"

        fun newInstance(): ShopAuthBankInfoFragment {
            return ShopAuthBankInfoFragment()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        //宿主activity必须实现监听器
        if (context is OnFragmentPageListener) {
            listener = context
        } else {
            throw RuntimeException(
                context!!.toString() + " must implement " + "OnFragmentPageListener"
            )
        }
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        // Tells the host which page is showing, so it can update its own state for this step.
        listener?.onFragmentResume(ShopAuthActivity.FRAGMENT_AUTH_BANK_INFO)
    }

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        // Views are inflated lazily here, and initView must run afterwards because it looks them
        // up in contentView.
        setContentView(inflater.inflate(R.layout.fragment_shop_auth_bank_info, null))

        initView()
    }

    private fun initView() {
        btnAuthBankInfoNextStep = contentView.findViewById(R.id.btnAuthBankInfoNextStep) as Button
        tvAuthBankShopName = contentView.findViewById(R.id.tvAuthBankShopName) as TextView
        etAuthBankCardNum = contentView.findViewById(R.id.etAuthBankCardNum) as TextView
        tvAuthBankName = contentView.findViewById(R.id.tvAuthBankName) as TextView
        tvAuthBankAddress = contentView.findViewById(R.id.tvAuthBankAddress) as TextView
        tvAuthBankPlace = contentView.findViewById(R.id.tvAuthBankPlace) as TextView
        tvAuthBankImage = contentView.findViewById(R.id.tvAuthBankImage) as TextView
        etAuthCardPhone = contentView.findViewById(R.id.etAuthCardPhone) as EditText
        llBankAddress = contentView.findViewById(R.id.llBankAddress) as LinearLayout

        this.btnAuthBankInfoNextStep?.setOnClickListener(this)
        this.llBankAddress?.setOnClickListener(this)
        this.tvAuthBankPlace?.setOnClickListener(this)

        // Prefills the read-only fields from AppConfig; the card number is later read back from
        // this view, not from AppConfig.
        this.tvAuthBankShopName?.text = AppConfig.authUserName
        this.tvAuthBankName?.text = AppConfig.authBankName
        this.etAuthBankCardNum?.text = AppConfig.authBankNum

        presenter = AuthPresenter(this, this)
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity against the stored fields; any other view is
        // ignored.
        when (v) {
            this.btnAuthBankInfoNextStep -> nextStep()
            this.llBankAddress -> showSelectManageAddressDialog()
            this.tvAuthBankPlace -> {
                // Province and city need non-empty names because the city name is sent to the
                // branch picker; county is not checked here, although nextStep requires it.
                if (this.province == null || TextUtils.isEmpty(this.province!!.name)
                    || this.city == null || TextUtils.isEmpty(this.city!!.name)
                ) {
                    Toast.makeText(activity, "请先选择开户地区", Toast.LENGTH_SHORT).show()
                    return
                }

                val intent = Intent(activity, ChooseBankBranchActivity::class.java)
                // Sends the bank number from AppConfig and the chosen city name so the picker can
                // list branches.
                intent.putExtra("bankNo", AppConfig.authBankNo)
                intent.putExtra("cityName", this.city!!.name)
                startActivityForResult(intent, CODE_REQUEST_GET_BRANCH)
            }
        }
    }

    // 显示地址选择对话框
    private fun showSelectManageAddressDialog() {
        val pop = SelectAddressPop()
        if (addressModel == null) {
            addressModel = Address2CountyModel(activity as UenBaseActivity)
        }
        pop.setAddressModel(addressModel)
        // Restores the last choice only when province, city and county are all set, and includes
        // town only when it is non-null.
        if (province != null && city != null && county != null) {
            if (town == null) {
                pop.setAddress(province, city, county)
            } else {
                pop.setAddress(province, city, county, town)
            }
        }
        // Town level is turned off, so town normally arrives as null and the four-level branches
        // below rarely run.
        pop.setHasTown(false)
        pop.show(activity?.supportFragmentManager, "address")
        // The listener is attached after show() and replaces every field on each selection.
        pop.setListener(object : SelectAddressPop.OnAddressSelectSuccessListener {
            override fun onSelected(
                province: Address?,
                city: Address?,
                county: Address?,
                town: Address?
            ) {
                // All four fields are overwritten, null values included.
                this@ShopAuthBankInfoFragment.province = province
                this@ShopAuthBankInfoFragment.city = city
                this@ShopAuthBankInfoFragment.county = county
                this@ShopAuthBankInfoFragment.town = town


                // Names are joined with no separator, e.g. "Guangdong" + "Shenzhen" + "Nanshan"
                // gives "GuangdongShenzhenNanshan"; a null level adds the text "null".
                var showAddress = ""
                if (this@ShopAuthBankInfoFragment.town == null) {
                    showAddress = if (county == null) {
                        province?.name + city?.name
                    } else {
                        province?.name + city?.name + county.name
                    }
                } else {
                    showAddress = province?.name + city?.name + county?.name + this@ShopAuthBankInfoFragment.town?.name
                }
                // Only the display changes; a branch picked earlier stays selected even if the
                // region changes.
                this@ShopAuthBankInfoFragment.tvAuthBankAddress?.text = showAddress
            }
        })
    }

    private fun nextStep() {
        // Reads the branch view, so this text is empty until a branch result has arrived.
        val tvAuthAddressStr = this.tvAuthBankPlace?.text.toString()
        // Checks run in order, and the first one that fails shows a toast and stops.
        if (this.province == null || this.city == null || this.county == null) {
            Toast.makeText(activity, "请选择开户地址", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(tvAuthAddressStr)) {
            Toast.makeText(activity, "请选择开户地址", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(bankBranchName)) {
            Toast.makeText(activity, "请选择开户网点", Toast.LENGTH_SHORT).show()
            return
        }

        // Trimmed before the empty check, so input made only of spaces counts as missing.
        val reservedPhone = etAuthCardPhone?.getText()?.trim()?.toString()
        if (reservedPhone == null || TextUtils.isEmpty(reservedPhone)) {
            Toast.makeText(activity, "请输入银行预留手机号", Toast.LENGTH_SHORT).show()
            return
        }

        // Format check on the trimmed number before anything is sent.
        if (!VerifyUtils.verifyPhoneNumber(reservedPhone)) {
            Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
            return
        }

        if (presenter != null) {
            // Arguments are positional: authUserName fills two slots, the branch name comes from
            // the branch view, and the region names and province code are force-unwrapped after
            // the null checks above.
            presenter?.commitAuthInfo(
                MercInfoRequest(
                    AppConfig.pmmerId,  //平台商编号
                    AppConfig.authUserName,
                    AppConfig.authBankName,
                    etAuthBankCardNum?.text.toString(),
                    AppConfig.authUserName,
                    AppConfig.authBankNo,
                    tvAuthBankPlace?.text.toString(),
                    bankBranchCode!!,
                    province?.code!!,  //省
                    province?.name!!,
                    city?.name!!,
                    county?.name!!,  //县
                    reservedPhone
                )
            )
        }
    }

    /**
     * Called by the presenter after a successful submit and forwarded to the host, which decides
     * what comes next.
     */
    override fun commitAuthInfoSuccess() {
        if (listener != null) {
            listener!!.onShopInfoSuccess()
        }
    }

    /**
     * Null messages are dropped without a toast.
     */
    override fun showToast(msg: String?) {
        if (msg != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The remaining AuthContract.View callbacks are not used in this step and are left empty.
     */
    override fun uploadAuthInfoSuccess() {

    }

    override fun uploadAuthInfoSuccess(msg: String) {

    }

    override fun uploadShopInfoSuccess() {

    }

    override fun uploadAuthImageUrlSuccess(id: String) {

    }

    override fun rnIDCardError(msg: String?) {

    }

    override fun rnIDCardInfo(name: String?, no: String?, validity: String?, url: String?) {

    }

    override fun upLoadBankImageSuccess() {

    }

    /**
     * The presenter's loading state is shown with the base fragment's dialog.
     */
    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the branch picker counts; a cancel keeps the previous branch.
        if (requestCode == CODE_REQUEST_GET_BRANCH && resultCode == Activity.RESULT_OK) {
            //银行网点信息
            bankBranchName = data?.extras?.getString("branchname")
            // If the "branchname" or "branchcode" extra is missing, the value becomes null; a
            // missing name makes nextStep ask for the branch again.
            bankBranchCode = data?.extras?.getString("branchcode")
            this.tvAuthBankPlace?.text = bankBranchName
        }
    }
}
