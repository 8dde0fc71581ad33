/*
 * Checks that three choices are filled in before moving on: the legal person's ID country or
 * region, the business license type and the ID type. If they are, it asks the host to switch to
 * the credit card page. The host activity receives page changes and resume events through
 * OnFragmentPageListener, which onAttach requires. Shop details are read from the fragment
 * arguments when the lazy view is created and are only logged.
 */
package com.talnevel.bigpos.ui.scan

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.socks.library.KLog
import com.talnevel.bigpos.R
import com.talnevel.bigpos.ui.base.UenBaseFragment
import com.talnevel.bigpos.util.extension.inflate
import com.talnevel.bigpos.widget.fragment.OnFragmentPageListener

class LegalPersonFragment : UenBaseFragment(){

    private var listener: OnFragmentPageListener? = null
    /**
     * Filled from the arguments in initArgument; they are not passed on to the next page.
     */
    private var shopName: String? = null
    private var detailsAddress: String? = null  //具体地址
    private var address: String? = null

    private var btnShopBankAdd: Button? = null

    companion object {
        const val TAG = "LegalPersonFragment"

        fun newInstance(): LegalPersonFragment {
            return LegalPersonFragment()
        }
    }

    /**
     * initArgument only reads arguments, so calling it after initViews does not affect the click
     * handling.
     */
    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(activity?.inflate(R.layout.fragment_legal_person))
        initViews()
        initArgument()
    }

    private fun initViews() {
        btnShopBankAdd = contentView.findViewById(R.id.btnShopBankAdd) as Button
        btnShopBankAdd?.setOnClickListener (object : View.OnClickListener{
            override fun onClick(view: View?) {
                val tvIdAddress = this@LegalPersonFragment.view?.findViewById<TextView>(R.id.tvIdAddress)
                // A missing view or TextView gives null, which counts as empty. The text is not
                // trimmed, so a single space passes the check.
                if (tvIdAddress?.text.isNullOrEmpty()) {
                    Toast.makeText(activity, "请选择法人证件国别/地区", Toast.LENGTH_SHORT).show()
                    return
                }

                val tvBusinessLicense = this@LegalPersonFragment.view?.findViewById<TextView>(R.id.tvBusinessLicense)
                if (tvBusinessLicense?.text.isNullOrEmpty()) {
                    Toast.makeText(activity, "请选择营业执照类型", Toast.LENGTH_SHORT).show()
                    return
                }

                val tvIdCardStyle = this@LegalPersonFragment.view?.findViewById<TextView>(R.id.tvIdCardStyle)
                if (tvIdCardStyle?.text.isNullOrEmpty()) {
                    Toast.makeText(activity, "请选择法人证件类型", Toast.LENGTH_SHORT).show()
                    return
                }

                // An empty Bundle is passed, so the credit card page gets nothing from this one.
                var bundle = Bundle()
                listener?.onFragmentPageOver(ScanJiaoBankActivity.FRAGMENT_CREDIT_CARD, bundle)
            }
        })
    }

    private fun initArgument() {
        // If there are no arguments, the block is skipped and the three fields stay null. A
        // missing key also gives null.
        arguments?.run {
            shopName = getString("shopName")
            detailsAddress = getString("detailsAddress")
            address = getString("address")
            KLog.d(TAG, shopName, detailsAddress, address)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Same host contract as CreditCardFragment: anything other than an OnFragmentPageListener
        // throws.
        if (context is OnFragmentPageListener) {
            listener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement " + "OnFragmentPageListener")
        }
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        // Tells the host on every lazy resume which page is now showing, using this page's
        // constant.
        listener?.onFragmentResume(ScanJiaoBankActivity.FRAGMENT_LEGAL_PERSION)
    }
}
