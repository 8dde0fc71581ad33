// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport (see Bugly.java): keeps the scene tag.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static int userSceneTag;

    public static void setUserSceneTag(Context context, int tagId) {
        userSceneTag = tagId;
    }
}
