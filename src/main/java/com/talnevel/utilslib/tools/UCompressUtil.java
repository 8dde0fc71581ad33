/*
 * Re-encodes a bitmap as JPEG at falling quality and returns either the bytes or a bitmap decoded
 * back from them. bitmap2Bytes hands straight to UImageUtils.
 */
package com.talnevel.utilslib.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class UCompressUtil {

    /**
     * 降低 JPEG 质量直到不超过 maxSizeKb（质量最低 10）
     */
    public static Bitmap compressBitmapSize2Bitmap(Bitmap bitmap, int maxSizeKb) {
        byte[] bytes = compressToBytes(bitmap, maxSizeKb);
        // The decoded bitmap keeps its dimensions but carries the JPEG loss.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    static byte[] compressToBytes(Bitmap bitmap, int maxSizeKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Stops at quality 10 even when the output is still over the limit, so the result can
        // exceed maxSizeKb.
        while (out.size() > maxSizeKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        // A null bitmap gives null.
        return bitmap == null ? null : UImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
    }
}
