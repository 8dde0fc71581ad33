// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which no registry serves:
// the push service is a device/SDK service, so this only keeps the app's calls running (no push connection).
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        if (debug) Log.d("JPush", "init: no push service in this build");
    }
}
