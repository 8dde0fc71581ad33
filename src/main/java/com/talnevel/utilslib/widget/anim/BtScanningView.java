/*
 * A custom view draws a scaled Bluetooth bitmap inside three concentric upper semicircles, with a
 * small circle at their shared center, and sweeps a translucent 30-degree wedge back and forth
 * across them. Construction reads optional XML attributes, then sets up the paints and scales the
 * bitmap from the radius. onMeasure can recompute the radius from an exact width, and it builds
 * the arc rectangles that onDraw needs. startAnim lazily creates a repeating ValueAnimator whose
 * updates write animAngel and invalidate, so onDraw reads a fresh angle each frame.
 */
package com.talnevel.utilslib.widget.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.talnevel.utilslib.R;

public class BtScanningView extends View {

    private static final String TAG = "BtScanningView";

    private static final int DEFAULT_RIPPLE_COLOR = Color.rgb(0x33, 0x99, 0xcc);
    private static final int DEFAULT_STROKE_WIDTH = 1;
    private static final int DEFAULT_RADIUS = 60;
    private static final int DEFAULT_RIPPLE_COUNT = 6;
    private static final int DEFAULT_DURATION_TIME = 3000;

    private int curveColor = DEFAULT_RIPPLE_COLOR;
    private float strokeWidth = DEFAULT_STROKE_WIDTH;
    private float radius = DEFAULT_RADIUS; // 底部圆圈半径，也是弧形间距
    private int animDuration;

    /**
     * Start angle in degrees of the scanning wedge; the animator moves it between -210 and 0, and
     * stopAnim resets it to 0.
     */
    private float animAngel;

    private Paint imagePaint = new Paint();
    private Paint curvePaint = new Paint();
    private Paint sectorPaint = new Paint();

    private Bitmap btBitmap = null;

    /**
     * Bounds of the three semicircles, null until the first measure, so drawing depends on
     * onMeasure having run.
     */
    private RectF rect1 = null;
    private RectF rect2 = null;
    private RectF rect3 = null;

    private ValueAnimator animator = null;

    public BtScanningView(Context context) {
        super(context);
        init(context, null);
    }

    public BtScanningView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BtScanningView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Attributes are read first so the configured color, stroke width and radius feed into the
     * paints and the bitmap scale.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            initTypedArray(context, attrs);
        }
        initPaint();
        initBitmap(context);
    }

    private void initPaint() {
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(strokeWidth);
        curvePaint.setColor(curveColor);
        curvePaint.setAntiAlias(true);
        // setAlpha after setColor overrides the color's own alpha, leaving the arcs at 0x96 of
        // 0xFF opacity.
        curvePaint.setAlpha(0x96);
        sectorPaint.setStyle(Paint.Style.FILL);
        sectorPaint.setColor(curveColor);
        sectorPaint.setAntiAlias(true);
        sectorPaint.setAlpha(0x28);
        imagePaint.setStyle(Paint.Style.FILL);
        imagePaint.setAntiAlias(true);
    }

    /**
     * 初始化蓝牙Bitmap
     */
    private void initBitmap(Context context) {
        btBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bt_blank);
        int width = btBitmap.getWidth();
        int height = btBitmap.getHeight();
        // The bitmap is scaled to a square 2r on a side, e.g. radius 60 gives 120x120.
        int width_scale = (int) (2.0F * radius);
        int height_scale = (int) (2.0F * radius);
        Matrix matrix = new Matrix();
        matrix.postScale((float) width_scale / width, (float) height_scale / height);
        btBitmap = Bitmap.createBitmap(btBitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 初始化弧形
     */
    private void initRect() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // When the width is 8r plus padding, these are squares 8r, 6r and 4r across, each inset by
        // r more, so all share the center (padLeft+4r, padTop+4r).
        rect1 = new RectF(getPaddingLeft(), getPaddingTop(),
                width - getPaddingRight(), getPaddingTop() + 8 * radius);
        rect2 = new RectF(getPaddingLeft() + radius, getPaddingTop() + radius,
                width - getPaddingRight() - radius, getPaddingTop() + 7 * radius);
        rect3 = new RectF(getPaddingLeft() + 2 * radius, getPaddingTop() + 2 * radius,
                width - getPaddingRight() - 2 * radius, getPaddingTop() + 6 * radius);
    }

    private void initTypedArray(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BtScanningView);
        curveColor = typedArray.getColor(R.styleable.BtScanningView_btCurveColor, DEFAULT_RIPPLE_COLOR);
        strokeWidth = typedArray.getDimension(R.styleable.BtScanningView_btCurveStrokeWidth, DEFAULT_STROKE_WIDTH);
        radius = typedArray.getDimension(R.styleable.BtScanningView_btCurveRadius, DEFAULT_RADIUS);
        animDuration = typedArray.getInt(R.styleable.BtScanningView_btCurveDuration, DEFAULT_DURATION_TIME);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // 获取View的宽高，宽度固定时按宽度反推半径
        int width;
        if (wMode == MeasureSpec.EXACTLY) {
            // Integer division drops the fraction: an exact width of 410 with no padding gives
            // radius 51.
            radius = (wSize - getPaddingRight() - getPaddingLeft()) / 8;
            width = wSize;
        } else {
            width = (int) (8 * radius) + getPaddingLeft() + getPaddingRight();
        }
        // The default height of 5r plus padding puts the bottom circle's center at padTop+4r, the
        // same center as the arcs.
        int height = (hMode == MeasureSpec.EXACTLY ? hSize : (int) (5 * radius) + getPaddingTop() + getPaddingBottom());
        // This has to come before initRect, which reads the measured width.
        setMeasuredDimension(width, height);
        // 初始化弧形
        initRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // 绘制蓝牙图形
        float bitmapX = getPaddingLeft() + 3.0f * radius;
        // With the top-left corner at 3r, the 2r bitmap is centered on the arcs' center at 4r.
        float bitmapY = getPaddingTop() + 3.0f * radius;
        canvas.drawBitmap(btBitmap, bitmapX, bitmapY, imagePaint);
        // 绘制底部小圆圈
        float circle_x = getPaddingLeft() + 4.0f * radius;
        float circle_y = height - getPaddingBottom() - radius;
        canvas.drawCircle(circle_x, circle_y, radius, curvePaint);
        // 绘制弧形
        canvas.drawArc(rect1, -180.0F, 180.0F, false, curvePaint);
        // Each arc starts at -180 degrees and sweeps 180 clockwise, so only the upper half of its
        // rectangle is traced.
        canvas.drawArc(rect2, -180.0F, 180.0F, false, curvePaint);
        canvas.drawArc(rect3, -180.0F, 180.0F, false, curvePaint);
        // 绘制扫描扇形：在单独图层中绘制，之后可以清除底部圆圈区域
        // 将弧形所在区域作为操作区域（后续绘制的效果都只会在这个操作区域）
        int layerId = canvas.saveLayer(
                0, 0,
                width, height - getPaddingBottom() - radius,
                null, Canvas.ALL_SAVE_FLAG);
        // Color and alpha are reset every frame because the clear pass below leaves the paint in
        // another state; setColor also replaces alpha, so setAlpha must follow it.
        sectorPaint.setColor(curveColor);
        sectorPaint.setAlpha(0x28);
        // The wedge spans animAngel to animAngel+30 degrees from rect1's center with radius 4r. At
        // -210 it covers -210 to -180, partly below the horizontal, and the layer bounds end at
        // the circle's center line, which cuts that part off.
        canvas.drawArc(rect1, animAngel, 30.0F, true, sectorPaint);
        // 使用CLEAR模式清除扇形与底部圆圈重叠的部分
        sectorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // With CLEAR, every layer pixel under the circle is zeroed, so the wedge vanishes inside
        // the small circle while the outline drawn earlier on the main canvas stays.
        sectorPaint.setColor(0xFFFFFF);
        sectorPaint.setStyle(Paint.Style.FILL);
        // 绘制透明部分
        canvas.drawCircle(circle_x, circle_y, radius, sectorPaint);
        // The xfermode is removed so the next frame's wedge draws normally.
        sectorPaint.setXfermode(null);
        // 恢复
        canvas.restoreToCount(layerId);
    }

    /**
     * 开始动画
     */
    public void startAnim() {
        // The animator is created once and reused on later calls.
        if (animator == null) {
            // The range -210 to 0 with a 30-degree sweep moves the wedge from just past the left
            // edge to just past the right; REVERSE brings it back, and each leg lasts 3000 ms.
            animator = ValueAnimator.ofFloat(-210.0F, 0.0F);
            animator.setDuration(DEFAULT_DURATION_TIME);
            // 无限循环
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // 往返重复
            animator.setRepeatMode(ValueAnimator.REVERSE);
            // 先加速后减速
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animAngel = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        animator.start();
    }

    /**
     * 结束动画
     */
    public void stopAnim() {
        if (isAnimRunning()) {
            // Angle 0 puts the wedge at 0 to 30 degrees, below the center line, so with the
            // default height the clipped layer hides it after the redraw.
            animAngel = 0F;
            animator.cancel();
        }
        invalidate();
    }

    public boolean isAnimRunning() {
        // This returns false before the first startAnim, since the animator is created lazily.
        return animator != null && animator.isRunning();
    }

}
