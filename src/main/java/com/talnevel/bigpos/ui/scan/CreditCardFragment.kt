/*
 * Shows a bank-account form with a branch region, a branch name, a reserved phone number and a
 * tappable protocol checkbox image. When the finish button is pressed, the fields are checked in
 * order, and the first failure shows a toast and stops. If every check passes, the host is told
 * through OnFragmentPageListener.onShopInfoSuccess. The host activity must implement that
 * listener, or onAttach throws. The views and click handlers are set up only when the lazy content
 * view is created.
 */
package com.talnevel.bigpos.ui.scan

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.talnevel.bigpos.R
import com.talnevel.bigpos.ui.base.UenBaseFragment
import com.talnevel.bigpos.util.extension.inflate
import com.talnevel.bigpos.widget.fragment.OnFragmentPageListener
import com.talnevel.tgb.util.VerifyUtils

class CreditCardFragment : UenBaseFragment(), View.OnClickListener {

    companion object {
        const val TAG = "CreditCardFragment"

        fun newInstance() = CreditCardFragment()
    }

    /**
     * Starts false on each new fragment instance and is flipped only by taps on ivCheckProtocol.
     */
    private var isAgreeProtocol = false     //是否同意协议书

    private var listener: OnFragmentPageListener? = null

    private var ivCheckProtocol: ImageView? = null
    private var tvProtocolAgree: TextView? = null

    private var btnFinish: Button? = null

    /**
     * Lookups run after setContentView, and listeners are attached after lookups, because
     * initListener registers on the views that initViews has just assigned.
     */
    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(activity?.inflate(R.layout.fragment_credit_card))
        initViews()
        initListener()
    }

    private fun initViews() {
        ivCheckProtocol = getContentView().findViewById(R.id.ivCheckProtocol) as ImageView
        tvProtocolAgree = getContentView().findViewById(R.id.tvProtocolAgree) as TextView
        btnFinish = getContentView().findViewById(R.id.btnFinish) as Button
    }

    private fun initListener() {
        ivCheckProtocol?.setOnClickListener(this)
        btnFinish?.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        if (p0 == ivCheckProtocol) {
            // The icon follows the old value, then the flag flips. For example, false shows the
            // agree icon and becomes true, and the next tap shows the disagree icon and turns it
            // back to false.
            if (isAgreeProtocol) {
                ivCheckProtocol?.setImageResource(R.drawable.icon_disagree_protocol)
            } else {
                ivCheckProtocol?.setImageResource(R.drawable.icon_agree_protocol)
            }
            isAgreeProtocol = !isAgreeProtocol
        } else if (p0 == tvProtocolAgree) {

        } else if (p0 == btnFinish) {
            //开户支行地区
            val etBankBranch = view?.findViewById<EditText>(R.id.etBankBranch)
            // Trimming first makes whitespace-only input count as empty. The same rule applies to
            // the branch name and the phone.
            val bankBranch = etBankBranch?.text?.trim()?.toString()
            if (bankBranch.isNullOrEmpty()) {
                Toast.makeText(activity, "请输入开户支行地区", Toast.LENGTH_SHORT).show()
                return
            }
            //开户支行名称
            val etBranchName = view?.findViewById<EditText>(R.id.etBranchName)
            val branchName = etBranchName?.text?.trim()?.toString()
            if (branchName.isNullOrEmpty()) {
                Toast.makeText(activity, "请输入开户支行名称", Toast.LENGTH_SHORT).show()
                return
            }
            val phone = view?.findViewById<EditText>(R.id.etPhone)?.text?.trim()
            // The phone format is checked by VerifyUtils.verifyPhoneNumber before the emptiness
            // check on the same etPhone field further down.
            if (!VerifyUtils.verifyPhoneNumber(phone!!.toString())) {
                Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
                return
            }
            //银行预留手机号
            val etBankBranchPhone = view?.findViewById<EditText>(R.id.etPhone)
            val bankBranchPhone = etBankBranchPhone?.text?.trim()?.toString()
            if (bankBranchPhone.isNullOrEmpty()) {
                Toast.makeText(activity, "请输入银行预留手机号", Toast.LENGTH_SHORT).show()
                return
            }

            // The protocol check comes last, so an unchecked box is reported only after every text
            // field has passed.
            if (!isAgreeProtocol) {
                Toast.makeText(activity, "请同意协议书", Toast.LENGTH_SHORT).show()
                return
            }
            // This is reached only after all checks pass; listener was set in onAttach.
            listener?.onShopInfoSuccess()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Only an OnFragmentPageListener host is accepted. Any other context causes a
        // RuntimeException, and a null context fails at the !! operator.
        if (context is OnFragmentPageListener) {
            listener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement " + "OnFragmentPageListener")
        }
    }
}
