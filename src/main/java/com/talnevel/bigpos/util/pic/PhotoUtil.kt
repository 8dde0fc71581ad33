/*
 * Builds image file Uris in a per-package folder under the public Pictures directory and starts
 * the system camera, the system picker and the UCrop cropper. getMediaFileUri gives the Uri that
 * takePhotoWithSystemIntent hands to the camera as EXTRA_OUTPUT. cropPhoto takes any source Uri
 * and writes its output into the activity's cache directory. The methods share no state beyond the
 * album path, and each launcher only starts an activity, so results always come back through
 * onActivityResult of the caller.
 */
package com.talnevel.bigpos.util.pic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider

import com.talnevel.bigpos.App
import com.yalantis.ucrop.UCrop

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 图片工具类
 */
object PhotoUtil {

    // 相册名称
    private val ALBUM_NAME = "${App.application.packageName}${File.separator}picture"

    /**
     * 获取媒体文件输出路径
     */
    fun getMediaFileUri(context: Context, fileName: String? = null): Uri? {
        // Returns null when the folder is missing and mkdirs fails, so callers must check the Uri
        // before starting the camera.
        val mediaStorageDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_NAME)
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null
            }
        }
        val file: File
        // A null or blank name gets a timestamp name instead, while a given name is used as is and
        // may point at an existing file.
        if (fileName == null || fileName.isBlank()) {
            // 如果文件名为空，创建一个所需要的图片文件
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            // The pattern only goes down to seconds, so two calls within the same second produce
            // the same IMG_yyyyMMdd_HHmmss.jpg path.
            val newFileName = "IMG_$timeStamp.jpg"
            // 返回文件的访问路径
            file = File(mediaStorageDir.path + File.separator + newFileName)
        } else {
            // 文件名不为空，那么返回该文件的访问路径
            file = File(mediaStorageDir.path + File.separator + fileName)
        }
        // AndroidN对向其他App公开文件时进行封装，需要使用FileProvider
        return if (Build.VERSION.SDK_INT >= 24) FileProvider.getUriForFile(context, "com.talnevel.tgb.provider", file) else Uri.fromFile(file)
    }

    /**
     * 通过系统相机拍照
     */
    fun takePhotoWithSystemIntent(activity: Activity, uri: Uri, requestCode: Int) {
        // 调用系统相机
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // 将拍取的照片保存到指定URI
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // Because EXTRA_OUTPUT is set, the camera writes the photo to uri, and onActivityResult
        // only signals completion under requestCode.
        activity.startActivityForResult(takePictureIntent, requestCode)
    }

    /**
     * 通过系统相机拍照
     */
    fun takePhotoWithSystemIntent(fragment: Fragment, uri: Uri, requestCode: Int) {
        // 调用系统相机
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // 将拍取的照片保存到指定URI
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // Same as the Activity overload, but the result is delivered to this fragment's
        // onActivityResult.
        fragment.startActivityForResult(takePictureIntent, requestCode)
    }

    /**
     * 通过系统相册选择照片
     */
    fun pickPhotoWithSystemIntent(activity: Activity, requestCode: Int) {
        // Below API 19 uses ACTION_GET_CONTENT; from 19 on uses ACTION_OPEN_DOCUMENT with
        // CATEGORY_OPENABLE, so only openable image documents are offered.
        if (Build.VERSION.SDK_INT < 19) {
            val intent = Intent()
            intent.setAction(Intent.ACTION_GET_CONTENT)
            intent.setType("image/*")
            activity.startActivityForResult(intent, requestCode)
        } else {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * 通过系统相册选择照片
     */
    fun pickPhotoWithSystemIntent(fragment: Fragment, requestCode: Int) {
        // Same version split as the Activity overload, with the picked image Uri returned to the
        // fragment.
        if (Build.VERSION.SDK_INT < 19) {
            val intent = Intent()
            intent.setAction(Intent.ACTION_GET_CONTENT)
            intent.setType("image/*") //选择图片
            fragment.startActivityForResult(intent, requestCode)
        } else {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * 图片裁剪
     */
    fun cropPhoto(activity: Activity, uri: Uri, fileName: String, ratioWidth: Float = 1F, ratioHeight: Float = 1F, maxWidth: Int = 320, maxHeight: Int = 320) {
        // Defaults crop to a 1:1 ratio, capped at 320 by 320 pixels. UCrop.start uses UCrop's own
        // request code rather than a caller-supplied one, so the result must be matched against
        // that code.
        UCrop.of(uri, Uri.fromFile(File(activity.cacheDir, fileName)))
                // 设置固定宽高比
                .withAspectRatio(ratioWidth, ratioHeight)
                // 设置最大的可消耗的x轴和y轴
                .withMaxResultSize(maxWidth, maxHeight)
                // 启动裁剪界面
                .start(activity)
    }

}
