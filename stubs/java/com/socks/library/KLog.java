// Stand-in for KLog (com.socks.library.KLog, github.com/ZhaoKaiQiang/KLog), which no registry serves:
// the members the app calls, logging through android.util.Log.
package com.socks.library;

import android.util.Log;

import java.util.Arrays;

public final class KLog {
    private static final String DEFAULT_TAG = "KLog";
    private static boolean show = true;

    public static void init(boolean isShowLog) {
        show = isShowLog;
    }

    public static void d(Object msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, Object... objects) {
        if (show) Log.d(tag, text(objects));
    }

    public static void e(Object msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, Object... objects) {
        if (show) Log.e(tag, text(objects));
    }

    /**
     * Logs the string unchanged as one line at debug level, unlike KLog, which pretty-prints the
     * JSON.
     */
    public static void json(String json) {
        if (show) Log.d(DEFAULT_TAG, String.valueOf(json));
    }

    private static String text(Object[] objects) {
        return objects.length == 1 ? String.valueOf(objects[0]) : Arrays.toString(objects);
    }
}
