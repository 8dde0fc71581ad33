/*
 * Lets a user see and bind a POS terminal by its machine serial number, in one of two modes set by
 * the OPEN_FROM intent extra. In merchant mode the screen asks the presenter for the shop's
 * current terminal, then shows either its details or the bind form. In branch mode it goes
 * straight to the bind form for the branch passed as BRANCH_ID. The serial can be typed in or
 * filled from a barcode scan, and the presenter reports back through the View callbacks; a
 * successful bind closes the screen.
 */
package com.talnevel.bigpos.ui.terminal

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.request.BranchTerminalBindRequest
import com.talnevel.bigpos.entity.request.TerminalSelectRequest
import com.talnevel.bigpos.entity.response.TerminalQueryResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.extension.hide
import com.talnevel.bigpos.util.extension.show
import com.talnevel.bigpos.util.listener.NoDoubleClickListener
import com.talnevel.zxing.client.android.DefaultCaptureActivity
import com.talnevel.zxing.client.android.ScanConfig

import org.jetbrains.anko.startActivityForResult

class TerminalManageActivity : UenBaseActivity(), TerminalManageContract.View {
    private var presenter: TerminalManagePresenter? = null
    /**
     * Request code that onActivityResult checks to recognise the scanner's result.
     */
    private val SCANCAPTURE: Int = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun getContentViewId(): Int {
        return R.layout.account_activity_terminal_manage
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    /**
     * Both panels start hidden, so neither shows until the mode or the query result picks one;
     * initViews depends on openFrom and branchId being read here.
     */
    override fun initBundleData() {
        findViewById<RelativeLayout>(R.id.rlNoTerminal)?.hide()
        findViewById<RelativeLayout>(R.id.rlHaveTerminal)?.hide()

        intent?.run {
            // A missing extra gives 0, which is OPEN_FROM_MERCHANT.
            openFrom = getIntExtra(OPEN_FROM, 0)
            if (openFrom == OPEN_FROM_BRANCH) {
                branchId = getStringExtra(BRANCH_ID)
            }
        }

    }

    /**
     * 终端来源，默认为0，从本代理商进入
     * 1，从代理商下级代理商进入，
     */
    private var openFrom: Int = OPEN_FROM_MERCHANT

    /**
     * 当openFrom为OPEN_FROM_BRANCH时，需要传递下级代理商ID
     */
    private var branchId: String? = null
    override fun initViews() {
        findViewById<TextView>(R.id.tvCenter)?.text = "终端管理"
        presenter = TerminalManagePresenter(this, this)
        when (openFrom) {
            OPEN_FROM_MERCHANT -> {
                // The query only runs when User.shopId is non-null; otherwise both panels stay
                // hidden.
                User.shopId?.run { presenter?.queryTerminal(TerminalSelectRequest(AppConfig.pmmerId, this)) }
            }
            OPEN_FROM_BRANCH -> {
                // Branch mode has no terminal to look up, so the bind form is shown at once.
                findViewById<RelativeLayout>(R.id.rlNoTerminal)?.show()
            }
        }
    }

    override fun initListeners() {

        findViewById<Button>(R.id.btnBindTerminal)?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // A null field or text becomes an empty string, so whitespace-only input counts as
                // empty and gets the toast below.
                val machinesSerialNumber: String = findViewById<AppCompatEditText>(R.id.etMachinesSerialNumber)?.text?.toString()?.trim() ?: ""
                if (machinesSerialNumber.isNotEmpty()) {
                    when (openFrom) {
                        OPEN_FROM_MERCHANT -> {
                            // Missing account or shop IDs are sent as empty strings, and
                            // cashbackWay is always empty from this screen.
                            presenter?.bindingTerminal(User.agentAccno ?: "", User.shopId ?: "", machinesSerialNumber, "")
                        }
                        OPEN_FROM_BRANCH -> {
                            // branchId may be null here if the caller did not pass BRANCH_ID.
                            presenter?.branchBindTerminal(BranchTerminalBindRequest(AppConfig.pmmerId, machinesSerialNumber, AppConfig.lpName, branchId))
                        }
                    }
                } else Toast.makeText(this@TerminalManageActivity, "请输入机具序列号", Toast.LENGTH_SHORT).show()
            }
        })
        findViewById<ImageView>(R.id.ivScanning)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the scanner for one-dimensional barcodes with a beep; the code comes back
                // through onActivityResult.
                startActivityForResult<DefaultCaptureActivity>(SCANCAPTURE,
                        DefaultCaptureActivity.EXTRA_SCAN_CONFIG to ScanConfig.Builder().setScanType(ScanConfig.ScanType.ONE_D).setPromptText("将条形码对准至框内，即可自动扫描").setPlayBeep(true).build())
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A scan only fills the serial field, so the user still has to press the bind button.
        if (resultCode == Activity.RESULT_OK && requestCode == SCANCAPTURE) {
            findViewById<AppCompatEditText>(R.id.etMachinesSerialNumber)?.setText(data?.getStringExtra(DefaultCaptureActivity.RESULT_SCAN_CODE))
        }
    }

    override fun bindingTerminalSuccess() {
        showToast("终端绑定成功")
        // Finishes without setting a result, unlike the branch path.
        finish()
    }

    override fun queryTerminalSuccess(data: TerminalQueryResponse?) {
        // A null response and a response without termId both fall through to the bind form.
        if (data?.termId != null) {
            findViewById<RelativeLayout>(R.id.rlHaveTerminal)?.show()
            findViewById<TextView>(R.id.tvTerminalNo)?.text = data?.termId
            findViewById<TextView>(R.id.tvMachinesSerialNumber)?.text = data?.trmNo
            findViewById<ImageView>(R.id.ivTerminalPic)?.setImageResource(R.mipmap.ic_launcher)
        } else {
            findViewById<RelativeLayout>(R.id.rlNoTerminal)?.show()
        }
    }

    override fun branchBindTerminalSuccess() {
        showToast("终端绑定成功")
        // RESULT_OK tells the launching screen that a branch terminal was bound.
        setResult(RESULT_OK)
        finish()
    }

    override fun showToast(msg: String?) {
        // A null message is ignored and shows no toast.
        msg?.run { Toast.makeText(this@TerminalManageActivity, this, Toast.LENGTH_SHORT).show() }
    }

    companion object {
        /**
         * Intent extra keys and the mode values that go with OPEN_FROM.
         */
        const val OPEN_FROM = "openFrom"

        //从代理商进入
        const val OPEN_FROM_MERCHANT = 0

        //从下级代理商进入
        const val OPEN_FROM_BRANCH = 1

        const val BRANCH_ID = "branchId"
    }
}
