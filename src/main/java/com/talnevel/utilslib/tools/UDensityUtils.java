/*
 * Converts dp and sp values to whole pixels, rounding by adding 0.5 before the int cast, so 3 dp
 * at density 1.5 gives 5.
 */
package com.talnevel.utilslib.tools;

import android.content.Context;

/**
 * dp/sp 与 px 换算
 */
public class UDensityUtils {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
