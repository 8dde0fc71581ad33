/*
 * Shows a filter dialog for a transaction list: the user picks a channel (card or QR scan), ticks
 * the transaction kinds of that channel, and may enter a terminal and an amount range. The `type`
 * field ("1" card, "2" QR) decides which group of checkboxes is enabled. `change()` loads that
 * group's ticks from PreferencesUtil, and the click listeners added in `saveIsChecked()` write
 * each tick the user makes back to it. On confirm, the entered texts, `type` and a comma-joined
 * list of kind codes go to `onClickListener`, and the dialog closes.
 */
package com.talnevel.bigpos.widget.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.socks.library.KLog
import com.talnevel.bigpos.R
import com.talnevel.bigpos.util.PreferencesUtil

/**
 * The views are bound in `initView`, which runs from `onCreateView`, so the lateinit view fields
 * must not be touched before the view exists.
 */
class TradeScreeningDialog : DialogFragment() {
    //刷卡
    private var type = "1"
    private var ivChoose: Boolean? = true
    private var tradeType: String? = null
    private lateinit var tvReset: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var rgType: RadioGroup
    private lateinit var rbSwipingCard: RadioButton
    private lateinit var rbScanQrCode: RadioButton
    private lateinit var cbConsumption: CheckBox
    private lateinit var cbReceipt: CheckBox
    private lateinit var cbContactLess: CheckBox
    private lateinit var cbExpense: CheckBox
    private lateinit var cbWx: CheckBox
    private lateinit var cbAliPay: CheckBox
    private lateinit var cbYinLian: CheckBox
    private lateinit var etTerminal: EditText
    private lateinit var etMinimumAmount: EditText
    private lateinit var etHighestAmount: EditText

    /**
     * It is called only from the confirm button, and only when it has been assigned. If the caller
     * never sets it, confirm just closes the dialog. The last argument is the comma-joined code
     * list built in `initListeners`.
     */
    lateinit var onClickListener: (terminal: String, minimumAmount: String, highestAmount: String, type: String, tradeTypes: String) -> Unit

    /**
     * `newInstance` takes no arguments, so all filter state comes from the UI and PreferencesUtil,
     * not from fragment arguments.
     */
    companion object {
        const val TAG = "TradeScreeningDialog"
        fun newInstance(): TradeScreeningDialog {
            return TradeScreeningDialog()
        }
    }

    /**
     * The custom style is applied in `onCreate` so that it is in place before the dialog window is
     * created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.ScreeningDialog)
    }

    /**
     * The window only exists once the dialog starts, so the transparent background and the width
     * are set here rather than in `onCreate`. The width is 90% of the screen width in pixels: a
     * 1080 px wide screen gives `(1080 * 0.9).toInt()` = 972 px.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val dialog = dialog

            val window = dialog.window
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //设置宽度
            val displayMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

            val p = window.attributes

            p.width = (resources.displayMetrics.widthPixels * 0.9).toInt()
            window.attributes = p
        }
    }

    /**
     * The layout is inflated with a null parent, which is why the lint warning is suppressed.
     * `initView` runs before `initListeners` because the listeners use the bound views.
     */
    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KLog.e(TAG, "onCreateView")
        val v = inflater.inflate(R.layout.widget_dialog_screening, null)
        initView(v)
        initListeners()

        return v

    }

    /**
     * After binding, it adds the radio listener, applies the current channel's state with
     * `change()`, and then adds the per-checkbox save listeners.
     */
    private fun initView(v: View) {
        etTerminal = v.findViewById(R.id.etTerminal) as EditText
        //最低金额
        etMinimumAmount = v.findViewById(R.id.etMinimumAmount) as EditText
        //最高金额
        etHighestAmount = v.findViewById(R.id.etHighestAmount) as EditText
        //重置
        tvReset = v.findViewById(R.id.tvReset) as TextView
        //确定
        tvConfirm = v.findViewById(R.id.tvConfirm) as TextView
        //刷卡
        rgType = v.findViewById(R.id.rgType) as RadioGroup
        rbSwipingCard = v.findViewById(R.id.rbSwipingCard) as RadioButton
        rbScanQrCode = v.findViewById(R.id.rbScanQrCode) as RadioButton

        //消费
        cbConsumption = v.findViewById(R.id.cbConsumption) as CheckBox
        cbReceipt = v.findViewById(R.id.cbReceipt) as CheckBox
        cbContactLess = v.findViewById(R.id.cbContactLess) as CheckBox
        cbExpense = v.findViewById(R.id.cbExpense) as CheckBox
        //微信
        cbWx = v.findViewById(R.id.cbWx) as CheckBox
        //支付宝
        cbAliPay = v.findViewById(R.id.cbAliPay) as CheckBox
        //银联
        cbYinLian = v.findViewById(R.id.cbYinLian) as CheckBox

        // Card maps to "1" and scan to "2". Any other id, such as -1 when the group is cleared,
        // leaves `type` unchanged, and `change()` simply re-applies the current channel.
        rgType.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == rbSwipingCard.id) {
                type = "1"
            } else if (checkedId == rbScanQrCode.id) {
                type = "2"
            }
            change()
        }
        // This first call sets the checkbox state for the starting `type` value "1", even if the
        // radio listener never fires.
        change()
        // The save listeners are added after the first `change()`, and they are click listeners.
        // So the state that `change()` sets in code is never written back by them. Only user taps
        // are stored.
        saveIsChecked()
    }

    /**
     * For each key of the chosen channel, an empty stored value counts as first use. The code
     * saves "1" and ticks the box, so a new install starts with every kind selected. Any other
     * stored value ticks the box only when it equals "1".
     */
    private fun change() {
        if (type == "1") {

            val consumption = PreferencesUtil.getString("cbConsumption")
            if (consumption == "") {
                PreferencesUtil.saveValue("cbConsumption", "1")
                cbConsumption.isChecked = true
            } else {
                cbConsumption.isChecked = consumption == "1"
            }

            val contactLess = PreferencesUtil.getString("cbContactLess")
            if (contactLess == ""){
                PreferencesUtil.saveValue("cbContactLess","1")
                cbContactLess.isChecked = true
            }else{
                cbContactLess.isChecked = contactLess == "1"
            }

            val receipt = PreferencesUtil.getString("cbReceipt")
            if (receipt == "") {
                PreferencesUtil.saveValue("cbReceipt", "1")
                cbReceipt.isChecked = true
            } else {
                cbReceipt.isChecked = receipt == "1"
            }

            val expense = PreferencesUtil.getString("cbExpense")
            if (expense == "") {
                PreferencesUtil.saveValue("cbExpense", "1")
                cbExpense.isChecked = true
            } else {
                cbExpense.isChecked = expense == "1"
            }

            // Only the card-kind boxes stay enabled, so the QR boxes cannot be clicked and their
            // saved values stay untouched while the card channel is shown.
            cbConsumption.isEnabled = true
            cbContactLess.isEnabled = true
            cbReceipt.isEnabled = true
            cbExpense.isEnabled = true
            cbWx.isEnabled = false
            cbAliPay.isEnabled = false
            cbYinLian.isEnabled = false

            // The QR boxes are cleared in the UI only, not in PreferencesUtil, so switching back
            // to scan restores the user's earlier QR choices.
            cbWx.isChecked = false
            cbAliPay.isChecked = false
            cbYinLian.isChecked = false
        } else if (type == "2") {
            // The card boxes are unticked and disabled without touching their stored values, so
            // returning to the card channel shows the saved ticks again.
            cbConsumption.isChecked = false
            cbContactLess.isChecked = false
            cbReceipt.isChecked = false
            cbExpense.isChecked = false
            cbConsumption.isEnabled = false
            cbContactLess.isEnabled = false
            cbReceipt.isEnabled = false
            cbExpense.isEnabled = false
            cbWx.isEnabled = true
            cbAliPay.isEnabled = true
            cbYinLian.isEnabled = true

            // The same empty-means-default rule as the card branch applies here, for the three QR
            // keys.
            val wx = PreferencesUtil.getString("cbWx")
            if (wx == "") {
                PreferencesUtil.saveValue("cbWx", "1")
                cbWx.isChecked = true
            } else {
                cbWx.isChecked = wx == "1"
            }

            val aliPay = PreferencesUtil.getString("cbAliPay")
            if (aliPay == "") {
                PreferencesUtil.saveValue("cbAliPay", "1")
                cbAliPay.isChecked = true
            } else {
                cbAliPay.isChecked = aliPay == "1"
            }

            val yinLian = PreferencesUtil.getString("cbYinLian")
            if (yinLian == "") {
                PreferencesUtil.saveValue("cbYinLian", "1")
                cbYinLian.isChecked = true
            } else {
                cbYinLian.isChecked = yinLian == "1"
            }
        }
    }

    /**
     * 改变CheckBox选择状态
     */
    private fun changeCheckStatus(type: String) {
        if (type == "1") {
            cbConsumption.isChecked = true
            cbContactLess.isChecked = true
            cbReceipt.isChecked = true
            cbExpense.isChecked = true
            cbWx.isChecked = false
            cbAliPay.isChecked = false
            cbYinLian.isChecked = false
            cbConsumption.isEnabled = true
            cbContactLess.isEnabled = true
            cbReceipt.isEnabled = true
            cbExpense.isEnabled = true
            cbWx.isEnabled = false
            cbAliPay.isEnabled = false
            cbYinLian.isEnabled = false
        } else if (type == "2") {
            cbConsumption.isChecked = false
            cbContactLess.isChecked = false
            cbReceipt.isChecked = false
            cbExpense.isChecked = false
            cbWx.isChecked = true
            cbAliPay.isChecked = true
            cbYinLian.isChecked = true
            cbConsumption.isEnabled = false
            cbContactLess.isEnabled = false
            cbReceipt.isEnabled = false
            cbExpense.isEnabled = false
            cbWx.isEnabled = true
            cbAliPay.isEnabled = true
            cbYinLian.isEnabled = true
        }
    }



    /**
     *  保存CheckBox选择状态
     */
    private fun saveIsChecked() {
        // When a CheckBox runs its OnClickListener, it has already toggled, so `isChecked` is the
        // new state. Each tap stores "1" or "0" under the key that `change()` reads.
        cbConsumption.setOnClickListener {
            if (cbConsumption.isChecked) {
                PreferencesUtil.saveValue("cbConsumption", "1")
            } else {
                PreferencesUtil.saveValue("cbConsumption", "0")
            }
        }

        cbContactLess.setOnClickListener {
            if (cbContactLess.isChecked) {
                PreferencesUtil.saveValue("cbContactLess", "1")
            } else {
                PreferencesUtil.saveValue("cbContactLess", "0")
            }
        }

        cbReceipt.setOnClickListener {
            if (cbReceipt.isChecked) {
                PreferencesUtil.saveValue("cbReceipt", "1")
            } else {
                PreferencesUtil.saveValue("cbReceipt", "0")
            }
        }

        cbExpense.setOnClickListener {
            if (cbExpense.isChecked) {
                PreferencesUtil.saveValue("cbExpense", "1")
            } else {
                PreferencesUtil.saveValue("cbExpense", "0")
            }
        }

        cbWx.setOnClickListener {
            if (cbWx.isChecked) {
                PreferencesUtil.saveValue("cbWx", "1")
            } else {
                PreferencesUtil.saveValue("cbWx", "0")
            }
        }

        cbAliPay.setOnClickListener {
            if (cbAliPay.isChecked) {
                PreferencesUtil.saveValue("cbAliPay", "1")
            } else {
                PreferencesUtil.saveValue("cbAliPay", "0")
            }
        }

        cbYinLian.setOnClickListener {
            if (cbYinLian.isChecked) {
                PreferencesUtil.saveValue("cbYinLian", "1")
            } else {
                PreferencesUtil.saveValue("cbYinLian", "0")
            }
        }
    }

    /**
     * Besides the confirm handler, only the reset button gets a handler here, and it just closes
     * the dialog without calling the callback.
     */
    private fun initListeners() {
        tvReset.setOnClickListener {
            dismiss()
        }

        tvConfirm.setOnClickListener {
            // The amounts are only trimmed and passed on as strings. They are not parsed or
            // range-checked here, and an empty field yields "".
            val minimumAmount = etMinimumAmount.text.trim().toString()
            val highestAmount = etHighestAmount.text.trim().toString()
            // Confirming with nothing ticked in the active channel shows a toast and returns
            // early. The dialog stays open and the callback is not called.
            if (type == "1" && !cbConsumption.isChecked && !cbReceipt.isChecked && !cbContactLess.isChecked && !cbExpense.isChecked) {
                val toast = Toast.makeText(activity, "请至少选择一种交易类型", Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }
            if (type == "2" && !cbWx.isChecked && !cbAliPay.isChecked && !cbYinLian.isChecked) {
                val toast = Toast.makeText(activity, "请至少选择一种交易类型", Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }
            // The card codes are written in the order consumption "00", receipt "01", contactless
            // "02", expense "03". This differs from the order in which `change()` loads them. For
            // example, all four ticked gives "00,01,02,03".
            val tradeTypes = StringBuilder()
            if (type == "1") {
                if (cbConsumption.isChecked) {
                    tradeTypes.append("00")
                    tradeTypes.append(",")
                }
                if (cbReceipt.isChecked) {
                    tradeTypes.append("01")
                    tradeTypes.append(",")
                }
                if (cbContactLess.isChecked) {
                    tradeTypes.append("02")
                    tradeTypes.append(",")
                }
                // Only the first three codes are followed by a comma. So consumption plus expense
                // gives "00,03", while consumption plus receipt gives "00,01,".
                if (cbExpense.isChecked) {
                    tradeTypes.append("03")
                }
            } else if (type == "2") {
                if (cbWx.isChecked) {
                    tradeTypes.append("weixin")
                    tradeTypes.append(",")
                }
                if (cbAliPay.isChecked) {
                    tradeTypes.append("alipay")
                    tradeTypes.append(",")
                }
                if (cbYinLian.isChecked) {
                    tradeTypes.append("yinlian")
                }
            }

            // `isInitialized` guards the lateinit callback, so confirming without a listener does
            // not throw.
            if (this::onClickListener.isInitialized) {
                onClickListener.invoke(etTerminal.text.trim().toString(), minimumAmount, highestAmount, type, tradeTypes.toString())
            }
            // The dialog closes after the callback returns, so the callback still runs while the
            // dialog is attached.
            dismiss()
        }

    }

    /**
     * Instead of the base `show`, this adds the fragment in its own transaction and commits with
     * state loss allowed. Showing after the host has saved its state therefore goes ahead and does
     * not throw. A null manager makes every step a no-op.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            val transaction = manager?.beginTransaction()
            transaction?.add(this, tag)
            transaction?.commitAllowingStateLoss()
        } catch (ex: IllegalStateException) {
            // An IllegalStateException from the transaction is only logged, so a failed show
            // leaves the dialog unshown without crashing the caller.
            KLog.e(TAG, ex.toString())
        }
    }
}
