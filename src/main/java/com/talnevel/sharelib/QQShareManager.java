/*
 * Shares to QQ through a Tencent SDK instance created from the app id and the activity's
 * application context. The image-path and web-page methods put their content into a Bundle under
 * string keys and add a request type and a platform flag. They then pass the Bundle to
 * doShareToQQ, which calls tencent.shareToQQ with the stored activity and one shared IUiListener.
 * That listener's three callbacks only write debug logs.
 */
package com.talnevel.sharelib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareManager implements IShare {

    private static final String TAG = "QQShareManager";

    private Activity activity;
    private IUiListener uiListener;

    private Tencent tencent;

    /**
     * Exposes the one listener instance passed to every shareToQQ call.
     */
    public IUiListener getUiListener() {
        return uiListener;
    }

    public QQShareManager(Activity activity, String appID) {

        this.activity = activity;
        tencent = Tencent.createInstance(appID, activity.getApplicationContext());

        uiListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                //分享成功后回调到这
                Log.d(TAG, "onComplete: ");

            }

            @Override
            public void onError(UiError uiError) {
                //分享失败后回调到这
                Log.d(TAG, "onError: ");

            }

            @Override
            public void onCancel() {
                //取消分享后回调到这
                Log.d(TAG, "onCancel: ");

            }
        };

    }

    @Override
    public boolean shareText(String text, String transaction, String desc, SharePlatform type, ShareResultListener result) {
        return false;
    }

    @Override
    public boolean shareImage(Bitmap bitmap, String transaction, String desc, SharePlatform type, ShareResultListener result) {
        return false;
    }

    @Override
    public boolean shareImage(String imagePath, Bitmap thumbbitmap, String transaction, String desc, SharePlatform type, ShareResultListener result) {
        Bundle bundle = new Bundle();
        // Only the local path is sent for an image share.
        bundle.putString("imageLocalUrl", imagePath);
        // req_type is fixed at 5 in both bundles this class builds.
        bundle.putInt("req_type", 5);
        // cflag depends only on whether type is QQ: QQ gets 2, and every other platform, QZONE
        // included, gets 1.
        bundle.putInt("cflag", type == SharePlatform.QQ ? 2 : 1);

        doShareToQQ(bundle);

        return true;
    }

    @Override
    public boolean shareImage(byte[] bitmapByte, String transaction, String desc, SharePlatform type, ShareResultListener result) {
        return false;
    }

    @Override
    public boolean shareFile(String path, String transaction, String desc, SharePlatform type, ShareResultListener result) {
        return false;
    }

    @Override
    public boolean shareWebPage(String url, String transaction, String desc, SharePlatform type, ShareResultListener result) {
        Bundle bundle = new Bundle();
        // The transaction argument becomes the title, and desc becomes the summary.
        bundle.putString("title", transaction);
        bundle.putString("targetUrl", url);
        bundle.putString("summary", desc);
        bundle.putInt("req_type", 5);
        bundle.putInt("cflag", type == SharePlatform.QQ ? 2 : 1);

        doShareToQQ(bundle);

        return true;
    }

    private void doShareToQQ(Bundle bundle) {

        // Does nothing when createInstance returned null.
        if (null != tencent) {
            tencent.shareToQQ(activity, bundle, uiListener);
        }
    }
}
