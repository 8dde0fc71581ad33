/*
 * A bottom-anchored action-sheet dialog offering a phone call, two chat contacts and a cancel row.
 * onCreateView inflates the layout, binds the four rows and routes their clicks into onClick,
 * which compares each clicked view by reference. The phone row goes through
 * callWithPermissionCheck. That step either dials, shows the rationale dialog or requests
 * CALL_PHONE. The system's answer returns through onRequestPermissionsResult, which forwards it to
 * the dispatcher's two-argument overload.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.socks.library.KLog
import com.talnevel.bigpos.R

import org.jetbrains.anko.alert
import org.jetbrains.anko.support.v4.makeCall

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class CustomerServiceDialog : DialogFragment(), View.OnClickListener {

    /**
     * Bound in initView and otherwise null; the safe calls in initListeners skip any row whose id
     * is missing from the layout.
     */
    private var llCustomerService: LinearLayout? = null
    private var llQq1: LinearLayout? = null
    private var llQq2: LinearLayout? = null
    private var tvCancel: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the frameless CustomDialog style applies before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialog)
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so styling goes here. Full width, content height, a
        // transparent background and BOTTOM gravity give the action-sheet look, with its own enter
        // and exit animation.
        if (dialog != null) {
            val window = dialog.window
            window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window?.setWindowAnimations(R.style.ActionSheetDialogAnimation)
            val dm = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(dm)
            val params = window.attributes
            params?.gravity = Gravity.BOTTOM
            window.attributes = params
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, hence the lint suppression; the size comes from the window
        // layout set in onStart instead.
        val view = inflater.inflate(R.layout.dialog_customer_service, null)
        initView(view)
        initListeners()
        return view
    }

    private fun initView(v: View?) {
        llCustomerService = v?.findViewById(R.id.llCustomerService)
        llQq1 = v?.findViewById(R.id.llQq1)
        llQq2 = v?.findViewById(R.id.llQq2)
        tvCancel = v?.findViewById(R.id.tvCancel)
    }

    private fun initListeners() {
        llCustomerService?.setOnClickListener(this)
        llQq1?.setOnClickListener(this)
        llQq2?.setOnClickListener(this)
        tvCancel?.setOnClickListener(this)
    }


    /**
     * Adds itself in its own transaction with commitAllowingStateLoss, so showing after the host
     * has saved its state does not throw. An IllegalStateException is logged under TAG instead of
     * crashing, and a null manager does nothing.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            val ft = manager?.beginTransaction()
            ft?.add(this, tag)
            ft?.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            KLog.e(TAG, e.toString())
        }

    }

    /**
     * The phone row never calls call() directly; it goes through the permission check first.
     */
    override fun onClick(v: View?) {
        if (v === llCustomerService) {
            callWithPermissionCheck()
        } else if (v === llQq1) {
            openQQ(resources.getString(R.string.qq_1))
        } else if (v === llQq2) {
            openQQ(resources.getString(R.string.qq_2))
        } else if (v === tvCancel) {
            dismiss()
        }
    }

    private fun openQQ(qq: String) {
        // Opens a chat deep link built from the string resource passed in. If no matching client
        // is installed, it shows a short toast instead.
        if (isQQClientAvailable()) {
            context?.startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=$qq&version=1")))
        } else {
            Toast.makeText(activity, "本机未安装QQ或TIM应用", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Scans every installed package for either of two package names. It returns false when the
     * context or the package list is null.
     */
    private fun isQQClientAvailable(): Boolean {
        val pmanager = context?.packageManager
        val pinfo = pmanager?.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == "com.tencent.mobileqq" || pn == "com.tencent.tim") {
                    return true
                }
            }
        }
        return false
    }


    /**
     * Reached only once CALL_PHONE is granted, from the dispatcher; it dials the number held in
     * string resources.
     */
    @NeedsPermission(value = [Manifest.permission.CALL_PHONE])
    fun call() {
        val phone: String = resources.getString(R.string.phone)
        makeCall(phone)
    }

    /**
     * The dialog cannot be cancelled, so the user must tap the button. That calls
     * request.proceed() and triggers the system prompt. activity!! throws if the fragment is
     * detached.
     */
    @OnShowRationale(value = [Manifest.permission.CALL_PHONE])
    fun rationaleForCamera(request: PermissionRequest) {
        val builder = activity!!.alert("请确认提供电话权限以便拨号","提示") {
            positiveButton("我知道了") { request.proceed() }
        }
        val dialog = builder.build()
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * 捕获拒绝打电话权限的事件
     */
    @OnPermissionDenied(value = [Manifest.permission.CALL_PHONE])
    fun deniedForCamera() {
       Toast.makeText(activity,"拒绝电话权限将无法进行拨号",Toast.LENGTH_SHORT).show()

    }

    /**
     * Passes the codes on to the dispatcher overload, which dials on grant or calls
     * deniedForCamera.
     */
    override fun onRequestPermissionsResult(requestCode: Int, ss: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, ss, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }


    companion object {
        const val TAG = "CustomerServiceDialog"
        /**
         * Arguments are an empty bundle.
         */
        fun newInstance(): CustomerServiceDialog {
            val args = Bundle()
            val fragment = CustomerServiceDialog()
            fragment.arguments = args
            return fragment
        }
    }

}
