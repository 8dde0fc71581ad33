/*
 * Runs a camera screen for capturing an identity photo: it shows a live preview with an optional
 * framing mask, takes a picture, turns a landscape picture upright, crops it to the mask area when
 * the mask is in use, and compresses it to JPEG on a background thread. The compressed image is
 * then shown in the MaskView, where the user can confirm or retry. Confirming stores the bitmap,
 * bytes and a Base64 string in the static fields of CameraResult and finishes with RESULT_OK.
 * Screen geometry is computed by setMaskViewPreView after the shutter button is laid out, and
 * onPictureTaken later reuses it to map the mask onto photo pixels. maskMode switches between
 * preview and result and drives the back key and the button animations.
 */
package com.talnevel.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.cameraview.CameraView;
import com.google.android.cameraview.Size;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.talnevel.utilslib.image.compress.RxCompress;
import com.talnevel.utilslib.tools.UEncodeUtils;
import com.talnevel.utilslib.tools.UImageUtils;
import com.talnevel.utilslib.widget.common.ULoadingDialog;
import com.talnevel.zxing.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 实名认证摄像头主界面
 * 1、包名使用扫码的
 */
public class AuthCameraActivity extends RxAppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {


    private static final String TAG = "MainActivity";

    /**
     * Request code passed both to the system permission request and to the rationale dialog, and
     * matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    /**
     * Fragment tag under which the permission rationale dialog is shown.
     */
    private static final String FRAGMENT_PERMISSION = "permission";

    /**
     * 上方提示语
     */
    public static final String INTENT_TOP_MSG = "top_msg";
    /**
     * 左边提示
     */
    public static final String INTENT_LEFT_MSG = "left_msg";
    /**
     * 右边提示
     */
    public static final String INTENT_RIGHT_MSG = "right_msg";
    /**
     * 是否使用mask
     */
    public static final String INTENT_USE_MASK = "use_mask";
    /**
     * 照片压缩阈值
     */
    public static final String INTENT_COMPRESS_MAX_SIZE = "compress_size";
    /**
     * 是否允许选择摄像头
     */
    public static final String INTENT_SWITCH_CAMERA = "switch_camera";
    /**
     * 可设置mask边框颜色
     */
    public static final String INTENT_FAB_COLOR = "fab_color";

    private CameraView cameraView;

    private MaskView maskView;

    private ImageView ivSwitch;

    private TextView tvTop;

    private TextView tvLeft;

    private TextView tvRight;

    private TextView tvBottom;


    private FloatingActionButton fabConfirm;
    private FloatingActionButton fabRetry;
    private FloatingActionButton floatingActionButton;


    private String topMsg;
    private String leftMsg;
    private String rightMsg;

    /**
     * Read from the intent with a default of true; chooses MODE_PREVIEW (framed mask and crop) or
     * MODE_NONE (no overlay, no crop).
     */
    private boolean useMask;


    /**
     * 压缩后图片
     */
    private Bitmap mBitmap;

    /**
     * Compressed JPEG bytes from RxCompress; on confirm they are stored in CameraResult and
     * Base64-encoded.
     */
    private byte[] compressBytes;


    private boolean switchCamera;

    /**
     * Tint for the shutter button and colour for the mask corner lines; it defaults to the
     * takePicButton colour resource when the extra is absent.
     */
    private int fabColor;
    /**
     * 压缩阈值
     */
    private int compressMaxSize = 80;

    /**
     * Display size in pixels, set by setMaskViewPreView; it stays 0 until the runnable posted in
     * initFab has run.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Holds two meanings in turn: the on-screen mask size set by setMaskViewPreView, then the crop
     * size in photo pixels set by onPictureTaken.
     */
    private int maskWidth = 0;
    private int maskHeight = 0;
    /**
     * Height of the shutter button, kept free below the mask so the frame is centred in the space
     * above it.
     */
    private int marginBottom = 0;

    /**
     * Current overlay mode; MODE_SHOW means a captured result is on screen, which changes what the
     * back key and the retry button do.
     */
    private int maskMode = 0;

    /**
     * Top-left corner of the on-screen mask frame in screen pixels; it is scaled to photo pixels
     * to find the crop offset.
     */
    private int maskX = 0;
    private int maskY = 0;

    /**
     * Created on first use in showLoadingDialog and reused for every later capture.
     */
    private ULoadingDialog loadingDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);
        Window window = getWindow();
        // Keeps the display awake while the user frames the picture.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Translucent status bar needs API 19, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        cameraView = findViewById(R.id.camera);

        maskView = findViewById(R.id.maskView);

        ivSwitch = findViewById(R.id.ivSwitchCamera);

        tvTop = findViewById(R.id.tv_top);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        tvBottom = findViewById(R.id.tv_bottom);

        ivSwitch.setOnClickListener(this);


        // compressMaxSize keeps its field default of 80 when the intent has no such extra.
        if (getIntent() != null) {
            Intent intent = getIntent();

            topMsg = intent.getStringExtra(INTENT_TOP_MSG);
            leftMsg = intent.getStringExtra(INTENT_LEFT_MSG);
            rightMsg = intent.getStringExtra(INTENT_RIGHT_MSG);
            useMask = intent.getBooleanExtra(INTENT_USE_MASK, true);
            switchCamera = intent.getBooleanExtra(INTENT_SWITCH_CAMERA, false);
            fabColor = intent.getIntExtra(INTENT_FAB_COLOR, ContextCompat.getColor(this, R.color.takePicButton));
            compressMaxSize = intent.getIntExtra(INTENT_COMPRESS_MAX_SIZE, compressMaxSize);
        }


        if (cameraView != null) {
            // The callback is registered before onResume starts the camera, so every picture
            // reaches onPictureTaken.
            cameraView.addCallback(mCallback);
        }

        // initFab only posts its geometry work, so initView runs first and sets maskMode and the
        // corner colour before the mask is first sized.
        initFab();

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera starts only when the permission is already granted. After a grant, the start
        // happens on the next onResume, because the permission result handler itself only shows a
        // toast on denial.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {

            try {
                // Start failures are logged and swallowed, leaving a blank preview rather than a
                // crash.
                cameraView.start();
            } catch (Exception e) {
                Log.e(TAG, "start camera fail", e);
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ConfirmationDialogFragment
                    .newInstance(R.string.camera_permission_confirmation,
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_CAMERA_PERMISSION,
                            R.string.camera_permission_not_granted)
                    .show(getSupportFragmentManager(), FRAGMENT_PERMISSION);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onPause() {
        try {
            // Stopping here releases the camera whenever the activity leaves the foreground;
            // onResume starts it again.
            cameraView.stop();
        } catch (Exception e) {
            Log.e(TAG, "stop camera fail", e);
        }
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only the single CAMERA permission is ever requested here, so any other array length
            // is treated as an error.
            if (permissions.length != 1 || grantResults.length != 1) {
                throw new RuntimeException("Error on requesting camera permission.");
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.camera_permission_not_granted, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 拍照回调
     */
    private CameraView.Callback mCallback = new CameraView.Callback() {

        @Override
        public void onCameraError(CameraView cameraView) {
            Log.e(TAG, "onCameraError");
        }

        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d(TAG, "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d(TAG, "onCameraClosed");
        }

        @SuppressLint("CheckResult")
        @Override
        public void onPictureTaken(CameraView cameraView, byte[] data) {
            Log.d(TAG, "onPictureTaken " + data.length);
            // An empty capture shows a toast and returns before decoding.
            if (data.length <= 0) {
                Toast.makeText(cameraView.getContext(), "拍照失败", Toast.LENGTH_SHORT).show();
                return;
            }

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            int bitWidth = bitmap.getWidth();
            int bitHeight = bitmap.getHeight();
            // A landscape picture is rotated 90 degrees so the bitmap is always portrait; for
            // example, 4032×3024 becomes 3024×4032.
            if (bitWidth > bitHeight) {

                Matrix m = new Matrix();
                m.setRotate(90f);

                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), m, true);

                bitWidth = bitmap.getWidth();
                bitHeight = bitmap.getHeight();
            }

            Log.d(TAG, "onPictureTaken: bitWidth=" + bitWidth + "  bitHeight=" + bitHeight);


            // Cropping happens only when the mask is in use; in MODE_NONE the whole picture goes
            // to compression.
            if (maskMode == MaskView.MODE_PREVIEW) {
                Size photoSize = cameraView.getPictureSize();
                Size previewSize = cameraView.getPreviewSize();

                Log.d(TAG, "onCameraOpened: picture size--->  width=" + photoSize.getWidth() + " height=" + photoSize.getHeight());
                Log.d(TAG, "onCameraOpened: preview size--->  width=" + previewSize.getWidth() + " height=" + previewSize.getHeight());

                if (photoSize != null && previewSize != null) {


                    // The crop size follows the screen rule (three quarters of the width, height
                    // 1.6 times the width) applied to the bitmap; a bitmap width of 3024 gives
                    // 2268×3628.
                    maskWidth = bitWidth / 4 * 3;
                    maskHeight = (int) (maskWidth * 1.6);

                    Log.d(TAG, "onPictureTaken: maskWidth=" + maskWidth + " maskHeight=" + maskHeight);

                    if (bitWidth > 0 && bitHeight > 0 && maskWidth > 0 && maskHeight > 0) {
                        int compressWidth = photoSize.getWidth();
                        int compressHeight = photoSize.getHeight();

                        // The picture size is normalised to portrait (short side as width) so it
                        // compares with the rotated bitmap.
                        if (photoSize.getWidth() > photoSize.getHeight()) {
                            compressWidth = photoSize.getHeight();
                            compressHeight = photoSize.getWidth();
                        }


                        // mask offset scaled from screen to picture coordinates
                        int offsetX = maskX * compressWidth / width;
                        // Example: maskX 135, compressWidth 2160, screen width 1080 gives offsetX =
                        // 270 photo pixels.
                        int offsetY = maskY * compressHeight / height;

                        Log.d(TAG, "onPictureTaken: h=" + offsetY + " w=" + offsetX);

                        // The crop is applied only when both offsets are positive and the region
                        // fits strictly inside the bitmap; otherwise the uncropped, upright bitmap
                        // is used.
                        if (offsetX > 0 && offsetY > 0 && maskWidth + offsetX < bitmap.getWidth() && maskHeight + offsetY < bitmap.getHeight()) {
                            bitmap = Bitmap.createBitmap(bitmap, offsetX, offsetY, maskWidth,
                                    maskHeight);
                        }
                    }

                }
            }
            // The anonymous subscriber below needs an effectively final copy of the possibly
            // replaced bitmap.
            final Bitmap finalBitmap = bitmap;
            // The bitmap is encoded to JPEG and compressed toward compressMaxSize on the IO
            // scheduler, and the result is delivered on the main thread. bindToLifecycle drops the
            // result if the activity lifecycle ends first.
            RxCompress.get().toBytes(UImageUtils.bitmap2Bytes(finalBitmap, Bitmap.CompressFormat.JPEG),
                    compressMaxSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new Consumer<byte[]>() {
                        @Override
                        public void accept(byte[] bytes) throws Exception {
                            if (bytes != null && bytes.length > 0) {
                                // The bytes are kept for confirmation, and the decoded copy is
                                // what the MaskView shows and what CameraResult receives.
                                compressBytes = bytes;
                                mBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                setMaskViewShow(mBitmap);
                            } else {
                                Toast.makeText(AuthCameraActivity.this, "压缩图片失败", Toast.LENGTH_SHORT).show();
                            }
                            // Closes the dialog opened when the shutter was pressed, on both the
                            // success and the empty-result paths.
                            dismissLoadingDialog();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A compression error also shows a toast and closes the dialog,
                            // leaving the preview mode unchanged.
                            Toast.makeText(AuthCameraActivity.this, "压缩图片失败", Toast.LENGTH_SHORT).show();
                            dismissLoadingDialog();
                        }
                    });


        }

    };


    @Override
    public void onClick(View view) {

        int i = view.getId();
        if (i == R.id.take_picture) {
            if (cameraView != null) {
                // The picture arrives later through mCallback.onPictureTaken; the loading dialog
                // covers the time until compression finishes.
                cameraView.takePicture();
                showLoadingDialog();
            }

        } else if (i == R.id.fab_confirm) {
            // With no result yet, confirm still returns RESULT_OK but leaves the CameraResult
            // fields untouched.
            if (mBitmap != null) {
                CameraResult.bitmap = mBitmap;

                CameraResult.bytes = compressBytes;

                String encodeStr = UEncodeUtils.base64Encode2String(compressBytes);

                CameraResult.base64 = encodeStr;

            }
            setResult(RESULT_OK);
            finish();


        } else if (i == R.id.fab_retry) {

            // Retry restores the preview geometry and mode, then slides the shutter back in and
            // the confirm and retry buttons out.
            setMaskViewPreView(marginBottom);

            fabAnimation(maskMode);


        } else if (i == R.id.ivSwitchCamera) {
            switchCamera();

        }
    }


    private void initFab() {


        floatingActionButton = findViewById(R.id.take_picture);
        // Tints the shutter button with fabColor.
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(fabColor));

        fabRetry = findViewById(R.id.fab_retry);
        fabConfirm = findViewById(R.id.fab_confirm);


        if (floatingActionButton != null && fabConfirm != null && fabRetry != null) {
            floatingActionButton.setOnClickListener(this);

            fabConfirm.setOnClickListener(this);
            fabRetry.setOnClickListener(this);


            // Posted so it runs after layout, when getHeight returns the measured button height
            // instead of 0.
            floatingActionButton.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "fab width=" + floatingActionButton.getWidth() + " height=" + floatingActionButton.getHeight());

                    marginBottom = floatingActionButton.getHeight();

                    // Draws the first preview frame and fills width, height, maskX and maskY,
                    // which onPictureTaken later needs.
                    setMaskViewPreView(marginBottom);


                    // The confirm and retry buttons start pushed down by their own height, out of
                    // sight; fabAnimation moves them by the same amount.
                    fabConfirm.setTranslationY(fabConfirm.getHeight());
                    fabRetry.setTranslationY(fabRetry.getHeight());


                    // With no top message the left-side text layout is used, and all three buttons
                    // are rotated 90 degrees to match it.
                    if (TextUtils.isEmpty(topMsg)) {
                        floatingActionButton.setRotation(90);
                        fabConfirm.setRotation(90);
                        fabRetry.setRotation(90);
                    }
                }
            });
        }


    }

    private void initView() {
        // A colour of 0 leaves the default corner colour set in MaskView.init.
        if (fabColor != 0) {
            maskView.setCornerLineColor(fabColor);
        }

        if (!TextUtils.isEmpty(topMsg)) {
            tvTop.setText(topMsg);
        }

        if (!TextUtils.isEmpty(leftMsg)) {
            tvLeft.setText(leftMsg);
        }

        if (!TextUtils.isEmpty(rightMsg)) {
            tvRight.setText(rightMsg);
        }

        if (useMask) {
            maskMode = MaskView.MODE_PREVIEW;
        } else {
            maskMode = MaskView.MODE_NONE;
        }

        // The camera switch icon appears only when the caller allowed switching.
        ivSwitch.setVisibility(switchCamera ? View.VISIBLE : View.GONE);
    }

    private void setMaskViewPreView(int marginBottom) {
        // Resets the mode, because a retry comes from MODE_SHOW.
        if (useMask) {
            maskMode = MaskView.MODE_PREVIEW;
        } else {
            maskMode = MaskView.MODE_NONE;
        }

        Display display = getWindowManager().getDefaultDisplay();


        width = display.getWidth();
        height = display.getHeight();


        Log.d(TAG, "run: width = " + width + " height=" + height);
        // Mask size rule: for a 1080-wide screen, maskWidth is 810 and maskHeight is 1296. With
        // height 2160 and marginBottom 168, maskY is 348 and maskX is 135, the same position that
        // MaskView.onDraw computes.
        maskWidth = width / 4 * 3;
        maskHeight = (int) (maskWidth * 1.6);

        maskY = Math.abs((height - maskHeight - marginBottom) / 2);
        maskX = Math.abs((width - maskWidth) / 2);

        // A null bitmap is passed, since preview and none modes draw only rectangles.
        maskView.setSize(width, height, maskWidth, maskHeight, marginBottom, maskMode, null);


        // Which text views show the prompt depends on whether a top message was supplied,
        // mirroring setMaskViewShow.
        if (TextUtils.isEmpty(topMsg)) {
            tvLeft.setText(leftMsg);
        } else {
            tvTop.setText(topMsg);
            tvBottom.setText("");
            ivSwitch.setVisibility(switchCamera ? View.VISIBLE : View.GONE);
        }


        // Brings back the right hint that setMaskViewShow hides.
        tvRight.setVisibility(View.VISIBLE);


    }

    private void setMaskViewShow(Bitmap bitmap) {
        maskMode = MaskView.MODE_SHOW;
        // The bitmap's own size is passed as the mask size, so MaskView centres the image the same
        // way it centres the frame.
        maskView.setSize(width, height, bitmap.getWidth(), bitmap.getHeight(), marginBottom, maskMode, bitmap);


        fabAnimation(maskMode);

        if (TextUtils.isEmpty(topMsg)) {
            // The confirmation prompt replaces the capture hint in whichever text view the layout
            // uses.
            tvLeft.setText("请确认图片清晰可识别");
        } else {
            tvTop.setVisibility(View.GONE);
            tvBottom.setText("请确认图片清晰可识别");
            ivSwitch.setVisibility(View.GONE);
        }

        tvRight.setVisibility(View.GONE);

    }


    /**
     * 切换相机
     */
    private void switchCamera() {
        if (cameraView != null) {
            // Toggles between the front and back cameras; any facing other than front switches to
            // front.
            int facing = cameraView.getFacing();
            cameraView.setFacing(facing == CameraView.FACING_FRONT ? CameraView.FACING_BACK : CameraView.FACING_FRONT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // While a result is shown, back returns to the preview and consumes the event instead of
        // closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && maskMode == MaskView.MODE_SHOW) {
            setMaskViewPreView(marginBottom);
            fabAnimation(maskMode);
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }


    private void fabAnimation(@MaskView.MaskMode int mode) {

        // Translations are relative, so calls must alternate between result and preview modes.
        // Starting with the shutter at 0 and the other two buttons at +height, each result call
        // hides the shutter and shows the other two, and each preview call reverses that. Retry
        // and back in MODE_SHOW are the only paths back to preview, which keeps the calls
        // alternating.
        if (mode == MaskView.MODE_PREVIEW || mode == MaskView.MODE_NONE) {
            floatingActionButton.animate()
                    .translationYBy(-floatingActionButton.getHeight())
                    .setDuration(200)
                    .start();


            fabRetry.animate()
                    .translationYBy(fabRetry.getHeight())
                    .setDuration(200)
                    .start();
            fabConfirm.animate()
                    .translationYBy(fabConfirm.getHeight())
                    .setDuration(200)
                    .start();


        } else {
            floatingActionButton.animate()
                    .translationYBy(floatingActionButton.getHeight())
                    .setDuration(200)
                    .start();


            fabRetry.animate()
                    .translationYBy(-fabRetry.getHeight())
                    .setDuration(200)
                    .start();
            fabConfirm.animate()
                    .translationYBy(-fabConfirm.getHeight())
                    .setDuration(200)
                    .start();

        }

    }

    private void showLoadingDialog() {
        // A finishing activity cannot show a dialog.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ULoadingDialog(this, "", R.anim.anim_loading_dialog, true);
        }
        // A repeated shutter tap does not show the dialog a second time.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

    private void dismissLoadingDialog() {
        // Safe to call before any dialog exists.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }
}
