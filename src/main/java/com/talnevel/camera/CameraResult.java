package com.talnevel.camera;

import android.graphics.Bitmap;

/**
 * The last confirmed picture of {@link AuthCameraActivity}, read by its caller in onActivityResult.
 */
public class CameraResult {

    /**
     * Static fields: one copy for the whole process, holding whatever was assigned last.
     */
    public static String base64;
    public static Bitmap bitmap;
    public static byte[] bytes;
}
