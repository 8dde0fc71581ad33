/*
 * One shared instance builds an Observable that decodes the bytes and re-encodes them as JPEG when
 * subscribed. byteToBase64 turns any result into single-line Base64.
 */
package com.talnevel.utilslib.image.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * 图片压缩（Rx）：先降 JPEG 质量，仍超过上限时再把尺寸减半
 */
public class RxCompress {

    private static final RxCompress INSTANCE = new RxCompress();

    public static RxCompress get() {
        return INSTANCE;
    }

    /**
     * The work runs on the subscribing thread unless a scheduler is given. An exception, e.g. from
     * bytes that don't decode, arrives as onError.
     */
    public Observable<byte[]> toBytes(final byte[] bytes, final int maxSizeKb) {
        return Observable.fromCallable(new Callable<byte[]>() {
            @Override
            public byte[] call() {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                // Quality drops 100, 90 … 10. After that, each pass halves width and height at
                // quality 10, stopping once the output is under maxSizeKb × 1024 bytes or the
                // width reaches 1.
                while (out.size() > maxSizeKb * 1024 && bitmap.getWidth() > 1) {
                    if (quality > 10) {
                        quality -= 10;
                    } else {
                        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, Math.max(1, bitmap.getHeight() / 2), true);
                    }
                    out.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
                return out.toByteArray();
            }
        });
    }

    public static String byteToBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
