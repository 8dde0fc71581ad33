/*
 * Shows a screen with a bundled image and lets the user save that image to the device gallery once
 * write-storage permission is held. A button click calls saveToGalleryWithPermissionCheck, which
 * saves right away, shows the rationale dialog, or asks the system for permission. The system's
 * answer comes back through onRequestPermissionsResult, which forwards it to the two-argument
 * extension, and that calls saveToGallery or onWriteStorageDenied.
 */
package com.talnevel.bigpos.ui.scan

import android.Manifest
import android.app.AlertDialog
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast

import com.talnevel.bigpos.R
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.PicUtil
import com.talnevel.bigpos.util.listener.NoDoubleClickListener

import org.jetbrains.anko.alert

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 *@desc   WeChat门店认证界面
 */
@RuntimePermissions
class ScanWeChatShopAuthActivity : UenBaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.scan_activity_we_chat_auth
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Below API 23 this call is skipped; otherwise the flag is passed before super.onCreate
        // runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        super.setSystemBarLightStyle(false)
    }

    override fun initViews() {

    }

    override fun initListeners() {
        val btnSaveToPhone = findViewById<Button>(R.id.btnSaveToPhone)
        btnSaveToPhone?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // The qualified this makes the activity, not the anonymous listener, the receiver
                // of the extension call.
                this@ScanWeChatShopAuthActivity.saveToGalleryWithPermissionCheck()
            }
        })
    }

    override fun initBundleData() {

    }


    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun saveToGallery() {
        val bmp = BitmapFactory.decodeResource(this.resources,R.mipmap.bg_scan_we_chat)
        // The image is saved under a fixed name, so each save uses the same name.
        val succeed = PicUtil.saveImageToGallery(this, bmp, "sfb_we_chat_auth_mini_program_code")
        // When saving fails, the user sees no message at all.
        if(succeed) {
            val toast = Toast.makeText(this,"图片已保存，快去微信识别认证吧！",Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showRationaleForWriteStorage(request: PermissionRequest) {
        val builder = alert("请确认提供文件读写权限以便我们保存到相册", "提示") {
            // The only button calls proceed, which sends the real system permission request.
            positiveButton("我知道了") { request.proceed() }
        }
        val alertDialog = builder.build() as AlertDialog
        // Because the dialog cannot be cancelled, back or outside taps cannot close it, so the
        // user must tap the button.
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onWriteStorageDenied() {
        // Reached when the system result is not a grant, and also from the request object's
        // cancel.
        val toast = Toast.makeText(this,"拒绝权限将无法保存！",Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This resolves to the two-argument extension, not to this override, so there is no
        // recursion.
        onRequestPermissionsResult(requestCode, grantResults)
    }

}
