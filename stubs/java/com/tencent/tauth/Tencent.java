// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (a share service; no registry serves the SDK):
// there is no QQ client to hand a share to, so shareToQQ reports onError at once. onActivityResultData
// passes a QQ share result to the listener (RESULT_OK: onComplete with the result's extras; else onCancel).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.common.Constants;

public class Tencent {

    /** The error code shareToQQ reports: no QQ client on this device. */
    public static final int ERROR_NO_QQ = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.w("Tencent", "shareToQQ(app " + appId + "): no QQ client, nothing shared: " + params);
        listener.onError(new UiError(ERROR_NO_QQ, "QQ client not available", null));
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Only share results are handled here; the SDK also takes other request codes, such as
        // login.
        if (requestCode != Constants.REQUEST_QQ_SHARE || listener == null) return false;
        if (resultCode == Activity.RESULT_OK) listener.onComplete(data == null ? null : data.getExtras());
        else listener.onCancel();
        return true;
    }
}
