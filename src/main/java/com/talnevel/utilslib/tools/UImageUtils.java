/*
 * Writes a Bitmap to a file or to a byte array, compressed at quality 100 in the chosen format.
 */
package com.talnevel.utilslib.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存与转换
 */
public class UImageUtils {

    public static boolean save(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Gives false when the bitmap is null or a missing parent directory cannot be created; a
        // path with no parent skips the directory check.
        if (bitmap == null || (parent != null && !parent.isDirectory() && !parent.mkdirs())) return false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }
}
