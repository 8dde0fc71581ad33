/*
 * Draws an overlay above the camera preview, and all of its geometry comes from setSize rather
 * than from its own measured size. In preview mode it darkens everything around a centred
 * maskWidth×maskHeight frame and marks the frame's corners. In show mode it dims the whole view
 * and draws the given bitmap in the frame position. In none mode it draws a fully transparent
 * rectangle. The frame top is (height − maskHeight − marginBottom) / 2 and the left is (width −
 * maskWidth) / 2, the same rule the camera activity uses for maskY and maskX.
 */
package com.talnevel.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.talnevel.zxing.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 遮罩View
 * 通过不同MaskMode来显示不同的View
 */
public class MaskView extends View {

    private static final String TAG = "MaskView";

    /**
     * UI面板显示
     */
    public static final int MODE_PREVIEW = 0;

    /**
     * 拍照结果显示
     */
    public static final int MODE_SHOW = 1;

    /**
     * 什么都不显示
     */
    public static final int MODE_NONE = 2;
    /**
     * Lets lint check that mode arguments come from the three constants above.
     */
    @IntDef(flag = true,
            value = {
                    MODE_PREVIEW,
                    MODE_SHOW,
            MODE_NONE
            })

    @Retention(RetentionPolicy.SOURCE)
    public @interface MaskMode {
    }

    @MaskMode
    private int maskMode;

    public MaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public MaskView(Context context) {
        super(context);

        init(context);
    }


    private Paint rectPaint;
    private Paint cornerLinePaint;

    private Paint bitmapPaint;

    /**
     * All set by setSize; while maskWidth and maskHeight are both 0, onDraw draws nothing.
     */
    private int width;
    private int height;
    private int maskWidth;
    private int maskHeight;
    private int marginBottom;




    private Bitmap bitmap;


    /**
     * Thickness and length of the corner brackets in pixels, converted from 3 dp and 25 dp.
     */
    private int lineWidth = getPixel(3);
    private int lineLong = getPixel(25);


    private void init(Context context) {

        // Translucent black used for the dimmed areas; onDraw resets its alpha for each mode.
        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setColor(Color.parseColor("#000000"));
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setAlpha(100);


        cornerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        cornerLinePaint.setAlpha(255);
        // Default bracket colour, replaced by setCornerLineColor.
        cornerLinePaint.setColor(getResources().getColor(R.color.takePicButton));


        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerLinePaint.setAlpha(255);


    }

    public void setCornerLineColor(int color) {
        // setColor also replaces the alpha set in init with the colour's own alpha.
        cornerLinePaint.setColor(color);
    }

    /**
     * Stores the new geometry and requests a redraw. MODE_SHOW needs a non-null bitmap, because
     * onDraw draws it directly.
     */
    public void setSize(int width, int height, int maskWidth, int maskHeight, int marginBottom, @MaskMode int maskMode, Bitmap bitmap) {
        this.width = width;
        this.height = height;
        this.marginBottom = marginBottom;
        this.bitmap = bitmap;
        this.maskMode = maskMode;
        this.maskWidth = maskWidth;
        this.maskHeight = maskHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maskHeight == 0 && maskWidth == 0) {
            return;
        }

        // Swaps the mask dimensions when their orientation differs from the view; a 1296×810 mask
        // on a 1080×2160 view becomes 810×1296. The swap is written back to the fields.
        if ((height > width && maskHeight < maskWidth)
                || (height < width && maskHeight > maskWidth)
                ) {
            int tempW = maskWidth;
            int tempH = maskHeight;
            maskWidth = tempH;
            maskHeight = tempW;
        }


        // h is the frame's top and w its left edge; a 1080×2160 view with an 810×1296 mask and
        // marginBottom 168 gives h 348 and w 135.
        int h = (height - maskHeight - marginBottom) / 2;
        int w = (width - maskWidth) / 2;
        Log.d(TAG, "onDraw: width=" + width + " height=" + height+" marginBottom="+marginBottom);
        Log.d(TAG, "onDraw: maskWidth=" + maskWidth + " maskHeight=" + maskHeight);
        Log.d(TAG, "onDraw: h=" + h + " w=" + w);


        // Four dim rectangles surround the frame: the top band, the right strip, the bottom band
        // (which includes the marginBottom area, since height − h − marginBottom equals h +
        // maskHeight) and the left strip.
        if (maskMode == MODE_PREVIEW) {
            rectPaint.setAlpha(100);

            // 上面矩形
            canvas.drawRect(0, 0, width, h, rectPaint);

            // 右边
            canvas.drawRect(width - w, h, width, height - h-marginBottom, rectPaint);

            //底部
            canvas.drawRect(0,height-h-marginBottom,width,height,rectPaint);

            // 左边矩形
            canvas.drawRect(0, h, w, h + maskHeight, rectPaint);


            //左上
            canvas.drawRect(w, h - lineWidth, w + lineLong, h - 0, cornerLinePaint);
            canvas.drawRect(w - lineWidth, h - lineWidth, w - 0, h + lineLong, cornerLinePaint);
            //右上
            canvas.drawRect(w + maskWidth - lineLong, h - lineWidth, w + maskWidth - 0, h - 0, cornerLinePaint);
            canvas.drawRect(w + maskWidth, h - lineWidth, w + maskWidth + lineWidth, h + lineLong, cornerLinePaint);

            //左下
            canvas.drawRect(w - lineWidth, h + maskHeight, w + lineLong, h + maskHeight + lineWidth, cornerLinePaint);
            canvas.drawRect(w - lineWidth, h + maskHeight - lineLong, w - 0, h + maskHeight - 0, cornerLinePaint);

            //右下
            canvas.drawRect(w + maskWidth - lineLong, h + maskHeight, w + maskWidth + lineWidth, h + maskHeight + lineWidth, cornerLinePaint);
            canvas.drawRect(w + maskWidth, h + maskHeight - lineLong, w + maskWidth + lineWidth, h + maskHeight, cornerLinePaint);

        } else if (maskMode == MODE_SHOW) {
            // Heavier dimming so the captured image stands out.
            rectPaint.setAlpha(200);

            // If the image does not fit, both the frame and the image shrink by two thirds, once
            // per setSize, since the new sizes then fit. For example, 1200×1920 on 1080×2160 with
            // margin 168 gives w −60, so the image is scaled to 800×1280 and drawn at 180, 276.
            if (h <= 0 || w <= 0) {
                maskHeight = 2 * height / 3;
                maskWidth = 2 * width / 3;
                h = (height - maskHeight - marginBottom) / 2;
                w = (width - maskWidth) / 2;

                Matrix m = new Matrix();
                m.setScale(0.6666667f, 0.6666667f);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

            }


            canvas.drawRect(0, 0, width, height, rectPaint);


            canvas.drawBitmap(bitmap, w, h, bitmapPaint);
        } else {
            // Alpha 0 makes this rectangle invisible, leaving the preview uncovered.
            rectPaint.setAlpha(0);
            canvas.drawRect(0, 0, width, height, rectPaint);
        }

        super.onDraw(canvas);
    }


    private int getPixel(int dp) {
        return dp2px(dp);
    }


    private int dp2px(int dp) {
        // Converts using the display density and truncates to int; 3 dp at density 3.0 gives 9 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
