/*
 * Builds a loading dialog entirely in code: a rounded, translucent black panel holding a dashed
 * white ring and, when a message is given, white text below it. The constructor lays out the
 * views. show starts the caller's animation resource on the ring and dismiss clears it, so the
 * ring moves only while the dialog is up. Passing 0 as the animation leaves the ring still.
 */
package com.talnevel.utilslib.widget.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.AnimRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载框：一个转动的圆环（动画由调用方给出）+ 可选的提示文字
 */
public class ULoadingDialog extends Dialog {

    private final ImageView ivLoading;
    private final int animRes;

    public ULoadingDialog(Context context, String msg, @AnimRes int animRes, boolean cancelable) {
        super(context);
        this.animRes = animRes;
        // The title feature has to be requested before setContentView, which this constructor
        // calls further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int size = dp(context, 40);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dp(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        // An alpha of 0xCC (204 of 255) makes the black about 80% opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(context, 8));
        layout.setBackground(bg);

        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        // The 12 dp dashes and 6 dp gaps break the circle up, so its rotation can be seen.
        ring.setStroke(dp(context, 3), Color.WHITE, dp(context, 12), dp(context, 6));
        ivLoading = new ImageView(context);
        ivLoading.setImageDrawable(ring);
        layout.addView(ivLoading, new LinearLayout.LayoutParams(size, size));

        if (!TextUtils.isEmpty(msg)) {
            TextView tvMsg = new TextView(context);
            tvMsg.setText(msg);
            tvMsg.setTextColor(Color.WHITE);
            tvMsg.setPadding(0, padding / 2, 0, 0);
            layout.addView(tvMsg);
        }
        setContentView(layout);
        setCancelable(cancelable);
        // Touching outside never closes the dialog, even when cancelable lets the back key close
        // it.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // A transparent window background lets the panel's rounded corners show instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show() {
        super.show();
        if (animRes != 0) {
            ivLoading.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
        }
    }

    @Override
    public void dismiss() {
        ivLoading.clearAnimation();
        super.dismiss();
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
