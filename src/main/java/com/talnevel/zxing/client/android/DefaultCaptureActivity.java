/*
 * A scan screen that polls frames from CameraManager.grabFrame on the main thread's handler and
 * decodes them with one shared zxing MultiFormatReader. onCreate reads the ScanConfig extra or
 * falls back to a built default, sets the reader's format hints and shows the prompt. onResume
 * starts the polling loop and onPause removes it, so no frames are read while the screen is
 * hidden. The first decoded text can trigger a click sound, is returned as the result, and the
 * screen finishes.
 */
package com.talnevel.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.talnevel.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫码页：反复取相机帧交给 zxing 解码，解出后返回 "result_scan_code"（RESULT_OK）。
 * 扫码类型、提示语与提示音来自 extra "scan_config"（{@link ScanConfig}）。
 */
public class DefaultCaptureActivity extends Activity {

    public static final String EXTRA_SCAN_CONFIG = "scan_config";
    public static final String RESULT_SCAN_CODE = "result_scan_code";
    /**
     * Delay before the next attempt after a miss, which allows at most about three attempts a
     * second.
     */
    private static final long FRAME_INTERVAL_MS = 300;

    private final Handler handler = new Handler();
    private final MultiFormatReader reader = new MultiFormatReader();
    private ScanConfig config;

    /**
     * Each run tries one frame and reposts itself only on a miss, including a null frame, so the
     * loop stops by itself once a code is read.
     */
    private final Runnable decodeFrame = new Runnable() {
        @Override
        public void run() {
            Bitmap frame = CameraManager.grabFrame(getIntent());
            Result result = frame == null ? null : decode(frame);
            if (result != null) {
                onDecoded(result.getText());
            } else {
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ScanConfig) getIntent().getSerializableExtra(EXTRA_SCAN_CONFIG);
        if (config == null) {
            // The default config leaves scanType null, which matches neither branch below, so the
            // formats are not narrowed.
            config = new ScanConfig.Builder().build();
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Without POSSIBLE_FORMATS the reader tries every format it supports.
        if (config.getScanType() == ScanConfig.ScanType.ONE_D) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODABAR, BarcodeFormat.CODE_39,
                    BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.RSS_14));
        } else if (config.getScanType() == ScanConfig.ScanType.QR_CODE) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        }
        reader.setHints(hints);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        TextView prompt = new TextView(this);
        prompt.setTextColor(Color.WHITE);
        prompt.setText(config.getPromptText());
        prompt.setGravity(Gravity.CENTER);
        root.addView(prompt, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(decodeFrame);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(decodeFrame);
    }

    private Result decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // Pixels are copied as packed ARGB ints for RGBLuminanceSource. decodeWithState reuses
            // the readers that setHints prepared instead of building them again for each frame.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        if (config.isPlayBeep()) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
            }
        }
        // The text goes back under "result_scan_code" with RESULT_OK. Finishing pauses the screen,
        // which also removes any pending repost.
        setResult(RESULT_OK, new Intent().putExtra(RESULT_SCAN_CODE, text));
        finish();
    }
}
