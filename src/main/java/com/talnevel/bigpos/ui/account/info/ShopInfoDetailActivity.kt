/*
 * Shows the signed-in shop's merchant details, lets the user pick an industry category once and
 * toggles the smart-matching route flag. initViews loads the details through the lazy model and
 * builds the bottom-sheet dialog, and the presenter fills that dialog's list through
 * showChooseStyleList. Picking an item opens a confirm dialog, and confirming saves the category
 * through the presenter. The category row's click listener is switched off whenever a category
 * exists, so the picker can only be opened while none is set.
 */
package com.talnevel.bigpos.ui.account.info

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import com.talnevel.bigpos.R
import com.talnevel.bigpos.adapter.ChooseStyleAdapter
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.response.ChooseStyleResponse
import com.talnevel.bigpos.entity.response.MerchantsInfoResponse
import com.talnevel.bigpos.entity.response.MercMccResponse
import com.talnevel.bigpos.entity.response.SaveMercRouteFlagRespose
import com.talnevel.bigpos.service.model.IMerchantModel
import com.talnevel.bigpos.service.model.MerchantModel
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.common.Toasts
import com.talnevel.bigpos.widget.dialog.CommonDialog
import kotlinx.android.synthetic.main.account_activity_shop_info.*

class ShopInfoDetailActivity : UenBaseActivity(), View.OnClickListener, ChooseStyleContract.View {
    // The item last tapped in the bottom-sheet list; show() reads it to build the confirm message
    // and the save request.
    var info: ChooseStyleResponse? = null
    private var dialogStyle: Dialog? = null
    private var view: View? = null
    private var rvChooseStyle: RecyclerView? = null
    private var adapter: ChooseStyleAdapter? = null
    private var presenter: ChooseStylePresenter? = null
    // Created on the first call to show() and reused afterwards, with its texts and listener reset
    // on each call.
    private var dialog: CommonDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The bar colour is set before super.onCreate runs.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
    }

    override fun getContentViewId(): Int {
        return R.layout.account_activity_shop_info
    }

    override fun initBundleData() {

    }

    override fun initViews() {
        tvCenter?.text = "商户信息"
        // A routeFlagShow of "0" hides the matching row; any other value, null included, shows it.
        if (AppConfig.routeFlagShow == "0") llMaching.visibility = View.GONE else llMaching.visibility = View.VISIBLE
        // The details are only requested when a shopId is set. The loading dialog is shown on
        // start and dismissed on both success and error, and an error is shown as a toast only
        // when it is non-null.
        User.shopId?.let {
            mModel.merchantsInfo(it) {
                start {
                    showLoadingDialog()
                }
                success {
                    dismissLoadingDialog()
                    getMerchantsInfo(it.result)
                }
                error {
                    dismissLoadingDialog()
                    it?.toString()?.let {
                        Toast.makeText(this@ShopInfoDetailActivity, it, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        //初始化底部选择框
        dialogStyle = Dialog(this@ShopInfoDetailActivity, R.style.DialogTheme)
        // The dialog and its list are built once here with an empty adapter; showBottomMenu only
        // sizes and shows them.
        view = View.inflate(this@ShopInfoDetailActivity, R.layout.dialog_style, null) //获得dialog的view
        dialogStyle?.setContentView(view) //将dialog的view设置进去
        rvChooseStyle = view?.findViewById<View>(R.id.rvChooseStyle) as RecyclerView
        adapter = ChooseStyleAdapter(ArrayList<ChooseStyleResponse>())
        val manager = LinearLayoutManager(this)
        rvChooseStyle?.layoutManager =manager
        rvChooseStyle?.adapter = adapter
        // The presenter receives this activity as its view, so the fetched list comes back through
        // showChooseStyleList.
        presenter = ChooseStylePresenter(this,this@ShopInfoDetailActivity)
        presenter?.getChooseStyleList()


    }

    override fun initListeners() {
        tvMatching?.setOnClickListener(this)
        linChooseStyle?.setOnClickListener(this)
    }

    fun getMerchantsInfo(data: MerchantsInfoResponse?) {
        data?.let {
            tvTotalAmount.text = it.sumAmt
            tvShopName.text = it.mercName
            tvShopNumber.text = it.mercNo
            tvShopType.text = it.mercType
            tvShopIdNumber.text = it.lpIdNo
            tvShopProfession.text = it.scopBus
            tvShopFocus.text = it.careshopName
            tvShopDate.text = it.settleCycle
            tvShopBankName.text = it.acctName
            tvShopBank.text = it.acctBank
            tvShopBankNo.text = it.acctNo
            // A stored mccName locks the category row by removing its click listener. With no
            // mccName the listener is set again, so the user can still pick.
            if (it.mccName!= null) {
                linChooseStyle?.setOnClickListener(null)
                tvIndustryCategories.text = it.mccName
            }else{
                linChooseStyle?.setOnClickListener(this)
            }
            // The switch is active unless routeFlag is exactly "0", so a null routeFlag also shows
            // as active.
            tvMatching.isActivated = it.routeFlag !="0"
        }
    }


    override fun showChooseStyleList(data: List<ChooseStyleResponse>?) {
        adapter?.setNewData(data)
        // The click listener is set again each time a list arrives. Tapping an item stores it in
        // info, closes the sheet and asks for confirmation.
        adapter?.setOnItemClickListener { adapter, view, position ->
            info = adapter?.data?.get(position) as ChooseStyleResponse?
            dialogStyle?.dismiss()
            show()
        }
    }



    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun showRouteFlag() {}

    override fun showSaveMerMcc() {}


    // The selection is copied here, so the confirm callback uses the item chosen when this call
    // ran, even if info changes later.
    private fun show() {
        val selectedStyle = info
        if (dialog==null){
            dialog=CommonDialog.newInstance()
        }
        dialog?.setCancelText("取消")
        dialog?.setConfirmText("确认")
        dialog?.setMessage("您选择的是 "+selectedStyle?.name+"\n是否选择该行业类别")
        dialog?.setListener(object : CommonDialog.OnClickListener {
            // Confirming locks the row and shows the chosen name at once. It then sends pmmerId
            // with the item's id and name to be saved.
            override fun confirm() {
                linChooseStyle?.setOnClickListener(null)
                tvIndustryCategories.text = selectedStyle?.name
                presenter?.getSaveMerMcc(MercMccResponse(AppConfig.pmmerId,selectedStyle?.id,
                        selectedStyle?.name))
            }

            override fun cancel() {
                dialog?.dismiss()
            }
        })
        dialog?.show(supportFragmentManager,TAG)
    }

    // The matching switch only changes once a category is shown. For example, an active switch
    // sends flag "0" and then turns inactive, while an inactive one sends "1" and turns active.
    override fun onClick(p0: View?) {
        if (p0 == tvMatching){
            var boolean = tvMatching.isActivated
            if(tvIndustryCategories.text!=null && tvIndustryCategories.text!=""){
                if(tvMatching.isActivated){
                    presenter?.saveMercRouteFlag(SaveMercRouteFlagRespose(AppConfig.pmmerId,"0"))
                }else{
                    presenter?.saveMercRouteFlag(SaveMercRouteFlagRespose(AppConfig.pmmerId,"1"))
                }
                tvMatching.isActivated = !boolean
            }else{
                tvMatching.setOnClickListener(null)
                Toasts.showText("未选择行业类别，不能关闭智能匹配")
            }
        }else if (p0 == linChooseStyle){
           showBottomMenu()
        }
    }

    private fun showBottomMenu() {
        // The close button's listener is set again each time the sheet opens and only dismisses
        // the sheet.
        val ivChooseStyleClose = view?.findViewById<View>(R.id.ivChooseStyleClose) as ImageView
        if (ivChooseStyleClose != null) {
            ivChooseStyleClose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dialogStyle?.dismiss()
                }
            })
        }
        //获得dialog的窗口
        dialogStyle?.getWindow()?.setGravity(Gravity.BOTTOM)
        val lp = dialogStyle?.getWindow()?.getAttributes()
        lp?.width = WindowManager.LayoutParams.FILL_PARENT //宽度
        // The sheet is pinned to the bottom at full width with a fixed height of 1200 pixels.
        lp?.height = 1200 //高度
        dialogStyle?.getWindow()?.setAttributes(lp)
        dialogStyle?.show()//显示对话框
    }

    override fun showToast(msg: String?) {
        msg?.let {
            Toast.makeText(this,it,Toast.LENGTH_SHORT).show()
        }
    }

    // The model is created on first use, which is the merchantsInfo call in initViews.
    private val mModel: IMerchantModel by lazy {
        MerchantModel(this)
    }

    companion object {
        const val TAG = "ShopInfoDetailActivity"
    }

}
