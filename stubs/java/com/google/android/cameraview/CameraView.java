// Stand-in for Google CameraView's com.google.android.cameraview.CameraView (a camera device; no registry
// serves it): a plain view with no sensor behind it. start()/stop() open and close it (callbacks told);
// takePicture() on an open camera renders a 640x480 JPEG itself (a card shape on a background whose colour
// tells the facing apart) and hands its bytes to onPictureTaken on the main thread; on a closed one it
// reports onCameraError.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onCameraError(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private static final Size SIZE = new Size(640, 480);
    private final List<Callback> callbacks = new ArrayList<>();
    private int facing = FACING_BACK;
    private boolean opened;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        opened = true;
        setBackgroundColor(Color.DKGRAY);
        for (Callback c : callbacks) c.onCameraOpened(this);
    }

    public void stop() {
        if (!opened) return;
        opened = false;
        setBackgroundColor(Color.BLACK);
        for (Callback c : callbacks) c.onCameraClosed(this);
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public Size getPictureSize() {
        return SIZE;
    }

    public Size getPreviewSize() {
        return SIZE;
    }

    public void takePicture() {
        if (!opened) {
            for (Callback c : callbacks) c.onCameraError(this);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(SIZE.getWidth(), SIZE.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(facing == FACING_FRONT ? Color.rgb(150, 110, 80) : Color.rgb(40, 70, 110));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(120, 90, 520, 390, 24, 24, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        final byte[] data = out.toByteArray();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Callback c : callbacks) c.onPictureTaken(CameraView.this, data);
            }
        });
    }
}
