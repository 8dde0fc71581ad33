/*
 * Shows a bottom-anchored action sheet that lets the user take a photo, pick one from the album,
 * or cancel. The camera and album choices go through permission-checking extension functions,
 * which start an activity with a request code. onActivityResult matches that code, reports the
 * outcome to listener, and dismisses the dialog. Permission answers from the system arrive in
 * onRequestPermissionsResult and are forwarded so that a grant resumes the chosen action. If
 * listener is null, results are dropped without notice.
 */
package com.talnevel.bigpos.widget.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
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
import android.widget.TextView
import android.widget.Toast

import com.socks.library.KLog
import com.talnevel.bigpos.R
import com.talnevel.bigpos.util.pic.PhotoUtil
import com.talnevel.camera.AuthCameraActivity
import com.talnevel.camera.CameraResult

import org.jetbrains.anko.alert

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class UploadPicDialog : android.support.v4.app.DialogFragment(), View.OnClickListener {

    var listener: UploadPicListener?=null
    private var tvUploadFromTakePhoto:TextView?=null
    private var tvUploadFromAlbum:TextView?=null
    private var tvCancel:TextView?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog is created with no frame; the window's size, background, animation and
        // position are set later in onStart.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialog)
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart. A transparent background with full width and
        // wrapped height lets the layout span the bottom edge.
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window?.setWindowAnimations(R.style.ActionSheetDialogAnimation)
            val metrics = DisplayMetrics()
            activity?.let {
                it.windowManager?.let {
                    it.defaultDisplay?.let {
                        it.getMetrics(metrics)
                    }
                }
            }
            // Setting gravity alone is not enough: the attributes object is assigned back so the
            // window applies BOTTOM.
            val lp =  window!!.attributes
            lp?.gravity = Gravity.BOTTOM
            window!!.attributes = lp
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent drops the root's XML layout params, so the width comes from
        // setLayout in onStart.
        val view = inflater.inflate(R.layout.dialog_upload_pic, null)
        initView(view)
        initListeners()

        return view
    }

    private fun initView(v:View?){
        // If an id is missing, the field stays null and the safe calls in initListeners leave that
        // option without a click handler.
        tvUploadFromAlbum = v?.findViewById(R.id.tvUploadFromAlbum) as TextView?
        tvUploadFromTakePhoto = v?.findViewById(R.id.tvUploadFromTakePhoto) as TextView?
        tvCancel = v?.findViewById(R.id.tvCancel) as TextView?
    }

    private fun initListeners(){
        tvUploadFromAlbum?.setOnClickListener(this)
        tvUploadFromTakePhoto?.setOnClickListener(this)
        tvCancel?.setOnClickListener(this)
    }

    companion object {

        const val TAG = "UploadPicDialog"

        /**
         * These request codes are passed to startActivityForResult and matched in onActivityResult
         * to tell the two sources apart.
         */
        const val MSG_PHOTO_ALBUM = 0
        const val MSG_TAKING_PICTURES = 1

        fun newInstance(): UploadPicDialog {
            val args = Bundle()
            val dialog = UploadPicDialog()
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * commitAllowingStateLoss lets the dialog be shown after the host has saved state. An
     * IllegalStateException is only logged, so the dialog may simply not appear.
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

    interface UploadPicListener {
        //拍照上传
        fun takePicSuccess()
        //相册上传
        fun pickFromAlbum(uri: Uri?)
    }

    /**
     * Matching is by reference to the stored views. Both upload options call the
     * permission-checking wrappers, not the annotated methods directly.
     */
    override fun onClick(v: View?) {
        when{
            v==tvUploadFromTakePhoto -> uploadFromTakePhotoWithPermissionCheck()
            v==tvUploadFromAlbum -> uploadFromAlbumWithPermissionCheck()
            v==tvCancel -> dismiss()
        }
    }

    /**
     * Runs only once CAMERA is granted. The captured result comes back under MSG_TAKING_PICTURES.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun uploadFromTakePhoto() {
        val intent = Intent(activity, AuthCameraActivity::class.java)
        intent.putExtra("left_msg", "为提高识别率，仅支持横屏拍照")
        intent.putExtra("right_msg", "拍摄银行卡照片，尝试对齐边缘")
        startActivityForResult(intent,MSG_TAKING_PICTURES)
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun uploadFromAlbum() {
        // Needs READ_EXTERNAL_STORAGE. The picked image comes back under MSG_PHOTO_ALBUM.
        PhotoUtil.pickPhotoWithSystemIntent(this, MSG_PHOTO_ALBUM)
    }

    @OnShowRationale(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE)
    fun rationale(request: PermissionRequest){
        // The only button calls request.proceed(), so closing this prompt always continues the
        // permission request.
        val okDialog =  activity!!.alert("请确认提供相关权限进行拍照或选取图片", "提示") {
            positiveButton("我知道了") {
                request.proceed()
            }
        }.build() as AlertDialog
        //用户不可点击外部取消Dialog
        okDialog.setCancelable(false)
        okDialog.show()
    }

    @OnPermissionDenied(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE)
    fun deniedForCamera(){
        Toast.makeText(activity, "拒绝相关权限将无法进行拍照或选取图片", Toast.LENGTH_SHORT).show()
    }

    /**
     * Forwards to the two-argument extension, which reruns the camera or album action when every
     * permission was granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, including a user cancel, shows a failure toast and leaves the dialog
        // open.
        if (resultCode != RESULT_OK) {
            Toast.makeText(activity, "获取图片失败", Toast.LENGTH_SHORT).show()
        } else {
            when (requestCode) {
                MSG_PHOTO_ALBUM -> {
                    // If the intent or its URI is null, nothing is reported and the dialog stays
                    // open.
                    val uri = data?.data
                    uri?.let {
                        listener?.pickFromAlbum(uri)
                        dismiss()
                    }
                }
                MSG_TAKING_PICTURES -> {
                    //处理拍照返回数据
                    CameraResult.base64?.let {
                        listener?.takePicSuccess()
                        dismiss()
                    }
                }
            }
        }
    }

}
