/*
 * Shows one branch form whose behaviour depends on openType. Adding (0) loads the merchant's
 * region through merchantInfo. Every other type loads the branch through branchInfo and fills the
 * fields. Commit checks the form, then sends branchAdd for type 0 or branchUpdate otherwise, and
 * finishes with RESULT_OK so the caller can refresh. Types 2 and 3 lock the fields and hide
 * commit. Type 2 also lets the user bind a terminal in TerminalManageActivity, after which the
 * branch is loaded again.
 */
package com.talnevel.bigpos.ui.branch

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.entity.request.MerchantBranchAddRequest
import com.talnevel.bigpos.entity.request.MerchantBranchInfoRequest
import com.talnevel.bigpos.entity.request.MerchantBranchUpdateRequest
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.response.BranchMerchantInfoResponse
import com.talnevel.bigpos.entity.response.MerchantBranchInfoResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.terminal.TerminalManageActivity
import com.talnevel.bigpos.util.extension.show
import com.talnevel.bigpos.util.extension.takeText
import kotlinx.android.synthetic.main.branch_activity_info.*
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

/**
 * 描述：网点信息（添加 / 录入 / 详情 / 审核中 / 审核结果）
 * openType 0 添加，1 录入（未提交），2 详情（已报备银联），3 审核中，4 审核结果；1-4 带 branchId
 */
class MerchantBranchInfoActivity : UenBaseActivity(), MerchantBranchInfoContract.View {

    companion object {
        const val OPEN_TYPE = "openType"
        const val BRANCH_ID = "branchId"
        const val CODE_BIND_TERMINAL = 101
    }

    private var mPresenter: MerchantBranchInfoPresenter? = null
    /**
     * Falls back to 0, the add form, when the extra is missing.
     */
    private var openType: Int = 0
    /**
     * Null for type 0; branchUpdate sends an empty string in its place.
     */
    private var branchId: String? = null

    //网点所在地区，添加时取商户的地区，其余取网点自己的
    private var area: BranchMerchantInfoResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window flag is set before super.onCreate builds the content. The call after it
        // clears the light-status-bar bit, giving light icons over the translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun getContentViewId(): Int = R.layout.branch_activity_info

    override fun initBundleData() {
        openType = intent.getIntExtra(OPEN_TYPE, 0)
        branchId = intent.getStringExtra(BRANCH_ID)
    }

    override fun initViews() {
        tvCenter?.text = if (openType == 0) "添加网点" else "网点信息"
        // 详情和审核中只能查看
        if (openType == 2 || openType == 3) {
            // Only these four inputs are locked; the region is shown as text in tvBranchArea.
            for (et in arrayOf<EditText>(etBranchName, etBranchPer, etBranchPhone, etBranchAddress)) et.isEnabled = false
            btnBranchCommit?.visibility = View.GONE
        }
        mPresenter = MerchantBranchInfoPresenter(this, this)
        // Type 0 takes its region from the merchant; the other types read everything from the
        // branch, region included.
        if (openType == 0) {
            mPresenter?.merchantInfo(OnlyShopIdRequest(AppConfig.pmmerId))
        } else {
            mPresenter?.branchInfo(MerchantBranchInfoRequest(branchId))
        }
    }

    override fun initListeners() {
        btnBranchCommit?.setOnClickListener { commit() }
        btnBranchBindTerminal?.setOnClickListener {
            // Opens the terminal screen in its branch mode with this branch id; the result comes
            // back under CODE_BIND_TERMINAL.
            startActivityForResult<TerminalManageActivity>(CODE_BIND_TERMINAL,
                    TerminalManageActivity.OPEN_FROM to TerminalManageActivity.OPEN_FROM_BRANCH,
                    TerminalManageActivity.BRANCH_ID to branchId)
        }
    }

    private fun commit() {
        val name = etBranchName.takeText()
        val per = etBranchPer.takeText()
        val phone = etBranchPhone.takeText()
        val address = etBranchAddress.takeText()
        // Checks run top to bottom and only the first failure is shown, so an empty form reports
        // just the missing name. area stays null until merchantInfo or branchInfo answers, so
        // committing earlier stops at the region message.
        val msg = when {
            name.isEmpty() -> "请输入网点名称"
            per.isEmpty() -> "请输入负责人"
            phone.isEmpty() -> "请输入联系电话"
            area == null -> "未获取到所在地区"
            address.isEmpty() -> "请输入详细地址"
            else -> null
        }
        if (msg != null) {
            showToast(msg)
            return
        }
        // Not null here, because the check above returned when area was null.
        val region = area!!
        // The legal-person name, or an empty string, goes into two argument positions of either
        // request, and each region value falls back to an empty string on its own.
        val user = AppConfig.lpName ?: ""
        if (openType == 0) {
            mPresenter?.branchAdd(MerchantBranchAddRequest(name, phone, address, per, user, AppConfig.pmmerId ?: "", user,
                    region.provinceId ?: "", region.provinceName ?: "", region.cityNo ?: "", region.cityName ?: "",
                    region.countyId ?: "", region.countyName ?: "", region.owAddress ?: ""))
        } else {
            mPresenter?.branchUpdate(MerchantBranchUpdateRequest(branchId ?: "", name, phone, address, per, user, AppConfig.pmmerId ?: "", user,
                    region.provinceId ?: "", region.provinceName ?: "", region.cityNo ?: "", region.cityName ?: "",
                    region.countyId ?: "", region.countyName ?: "", region.owAddress ?: ""))
        }
    }

    private fun showArea(response: BranchMerchantInfoResponse?) {
        // Stored so that commit can send the region; a null response clears it and shows an empty
        // region line.
        area = response
        tvBranchArea?.text = "${response?.provinceName ?: ""}${response?.cityName ?: ""}${response?.countyName ?: ""}"
    }

    override fun merchantInfoSuccess(response: BranchMerchantInfoResponse?) {
        showArea(response)
    }

    override fun branchInfoSuccess(response: MerchantBranchInfoResponse?) {
        // A null response leaves the form as it was, including any region already set.
        if (response == null) return
        etBranchName?.setText(response.branchName)
        etBranchPer?.setText(response.branchPer)
        etBranchPhone?.setText(response.branchPhone)
        etBranchAddress?.setText(response.branchAddress)
        // Copies the branch's own region into the same holder type that merchantInfo fills, so
        // commit reads one source whatever the openType.
        showArea(BranchMerchantInfoResponse(response.owAddress, response.provinceName, response.provinceId,
                response.cityName, response.cityNo, response.countyName, response.countyId))
        // Only the detail view (2) shows the terminal line, reading "未绑定" when no terminal is
        // bound, along with the bind button. Only the result view (4) shows the review remark.
        if (openType == 2) {
            tvBranchTerminal?.show()
            tvBranchTerminal?.text = "终端：${response.termphyNo ?: "未绑定"}"
            btnBranchBindTerminal?.show()
        }
        if (openType == 4) {
            tvBranchRemark?.show()
            tvBranchRemark?.text = "审核意见：${response.checkRemark ?: ""}"
        }
    }

    override fun branchAddSuccess() {
        showToast("网点添加成功")
        // RESULT_OK tells the calling screen that the data changed.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun branchUpdateSuccess() {
        showToast("网点信息已提交")
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 绑定终端成功后刷新网点信息，返回时列表也刷新
        if (requestCode == CODE_BIND_TERMINAL && resultCode == Activity.RESULT_OK) {
            // The result is set now, so leaving with back afterwards still reports a change; the
            // reload updates the terminal line.
            setResult(Activity.RESULT_OK)
            mPresenter?.branchInfo(MerchantBranchInfoRequest(branchId))
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun showToast(msg: String?) {
        // Null messages are ignored.
        msg?.let { toast(it) }
    }
}
