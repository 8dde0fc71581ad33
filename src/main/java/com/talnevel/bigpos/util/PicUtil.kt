/*
 * Writes a bitmap as a quality-100 JPEG named fileName.jpg into the public Pictures directory,
 * then asks the media scanner to index it. Returns false on an I/O failure.
 */
package com.talnevel.bigpos.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object PicUtil {

    /**
     * 保存图片到相册（图片目录），并通知媒体库扫描
     */
    fun saveImageToGallery(context: Context, bmp: Bitmap, fileName: String): Boolean {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val file = File(dir, "$fileName.jpg")
        return try {
            // The mkdirs result is ignored. If the folder is missing, the FileOutputStream throws
            // and the method returns false. A file with the same name is overwritten.
            dir.mkdirs()
            FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            true
        } catch (e: IOException) {
            false
        }
    }
}
