/*
 * Stand-in for the scanner's camera (a device, not available off a phone): instead of preview
 * frames from the camera it hands out a picture — the file named by the intent extra
 * "frame_path", else the bitmap put in {@link #frame} (e.g. by a test) — as the current frame.
 */
package com.talnevel.zxing.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class CameraManager {

    public static final String EXTRA_FRAME_PATH = "frame_path";

    /** the picture in front of the "camera" */
    public static Bitmap frame;

    private CameraManager() {
    }

    /** @return the current preview frame, or null while there is none */
    public static Bitmap grabFrame(Intent intent) {
        String path = intent == null ? null : intent.getStringExtra(EXTRA_FRAME_PATH);
        return path != null ? BitmapFactory.decodeFile(path) : frame;
    }
}
