// Stand-in for Tencent Bugly's com.tencent.bugly.Bugly (a crash-report and upgrade service): the served SDK
// posts to its own servers from App.onCreate, which no run here may reach, so this plain stand-in only logs.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
        Log.d("Bugly", "stand-in: crash reporting not started for " + appId);
    }
}
