/*
 * Builds a share request, shows a bottom sheet of platform choices, and sends the content to a
 * WeChat or QQ share manager for the platform the user picks. Share.Builder collects the content,
 * the share type, the app ids, the column count and the platform list. create() calls the
 * constructor, which shows a ShareDialogFragment at once. A pick in the dialog notifies the
 * caller's SharePlatformListener, creates a new manager for that platform, and calls one of its
 * share methods according to the stored share type. The host activity must forward
 * onActivityResult here so QQ results reach the listener of the last QQ manager.
 */
package com.talnevel.sharelib.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.talnevel.sharelib.IShare;
import com.talnevel.sharelib.QQShareManager;
import com.talnevel.sharelib.SharePlatform;
import com.talnevel.sharelib.SharePlatformListener;
import com.talnevel.sharelib.ShareType;
import com.talnevel.sharelib.WeChatShareManager;

import java.util.List;

public class Share {
    private ShareDialogFragment dialog;
    private Activity activity;
    private String shareText, title, description, webPageUrl, filePath, imagePath;
    private Bitmap bitmap, thumbnail;
    private byte[] imageData;
    private ShareType shareType;
    /**
     * Replaced on every platform pick, so onActivityResult always sees the manager from the most
     * recent pick.
     */
    private IShare shareManager;
    private String wxAppId, qqAppId;

    private Share(Activity activity, int spanCount, List<SharePlatformData> sharePlatforms, final SharePlatformListener listener) {


        // A null or empty list makes the dialog fall back to its built-in four platforms and its
        // default of 4 columns, ignoring spanCount.
        if (sharePlatforms != null && sharePlatforms.size() > 0)
            dialog = ShareDialogFragment.newInstance(spanCount, sharePlatforms);
        else
            dialog = new ShareDialogFragment();
        dialog.setOnSharePositionListener(new ShareDialogFragment.OnSharePositionListener() {
            @Override
            public void onShare(SharePlatformData sharePlatformData) {
                if (listener != null)
                    listener.onSharePlatform(sharePlatformData);
                shareByPosition(sharePlatformData);
            }
        });
        // The dialog's own show commits with state loss allowed and logs an IllegalStateException
        // rather than throwing it.
        dialog.show(activity.getFragmentManager(), "aa");
    }

    public Share(Activity activity, int spanCount, List<SharePlatformData> sharePlatforms, SharePlatformListener listener, String shareText, String title, String description, String imagePath, Bitmap bitmap, Bitmap thumbnail, String webPageUrl, String filePath, byte[] imageData, ShareType shareType, String wxAppId, String qqAppId) {
        // Chains to the private constructor first, so the dialog is already shown before these
        // fields are set. They are read only later, from the dialog's click callback, after
        // construction has finished.
        this(activity, spanCount, sharePlatforms, listener);


        this.activity = activity;
        this.shareText = shareText;
        this.title = title;
        this.description = description;
        this.imagePath = imagePath;
        this.bitmap = bitmap;
        this.thumbnail = thumbnail;
        this.webPageUrl = webPageUrl;
        this.filePath = filePath;
        this.imageData = imageData;
        this.shareType = shareType;
        this.wxAppId = wxAppId;
        this.qqAppId = qqAppId;
    }

    /**
     * WeChat and WeChat Moments use one manager type, and QQ and QZone use another. The platform
     * value is passed on so the manager can tell each pair apart. WeChat gets the application
     * context while QQ gets the activity itself. A platform outside these four cases leaves
     * shareManager unchanged and shares nothing.
     */
    private void shareByPosition(SharePlatformData sharePlatformData) {
        switch (sharePlatformData.getSharePlatform()) {
            case WECHAT:
            case WECHATMOMENT:
                shareManager = new WeChatShareManager(activity.getApplicationContext(), wxAppId);
                shareType(sharePlatformData.getSharePlatform());
                break;
            case QQ:
            case QZONE:
                shareManager = new QQShareManager(activity, qqAppId);
                shareType(sharePlatformData.getSharePlatform());
                break;
        }
    }

    /**
     * Makes exactly one share call for the type chosen in the builder, and each call uses only the
     * fields that type needs. For example, IMAGE_FILE sends imagePath with thumbnail, while
     * IMAGE_BITMAP sends only bitmap. Fields set for other types are ignored. A type matching none
     * of the six branches sends nothing.
     */
    private void shareType(SharePlatform sharePlatform) {
        if (shareType == ShareType.TEXT)
            shareManager.shareText(shareText, title, description, sharePlatform, null);
        else if (shareType == ShareType.IMAGE_BITMAP)
            shareManager.shareImage(bitmap, title, description, sharePlatform, null);
        else if (shareType == ShareType.IMAGE_BYTES)
            shareManager.shareImage(imageData, title, description, sharePlatform, null);
        else if (shareType == ShareType.IMAGE_FILE)
            shareManager.shareImage(imagePath, thumbnail, title, description, sharePlatform, null);
        else if (shareType == ShareType.WEB_URL)
            shareManager.shareWebPage(webPageUrl, title, description, sharePlatform, null);
        else if (shareType == ShareType.FILE)
            shareManager.shareFile(filePath, title, description, sharePlatform, null);
    }


    /**
     * Reuses the fragment instance from the constructor, under a different tag from the first
     * showing.
     */
    public void showDialog() {
        if (dialog != null && activity != null)
            dialog.show(activity.getFragmentManager(), "share");
    }

    /**
     * Only QQ share request codes are handled, and only when the latest pick created a
     * QQShareManager. A later WeChat pick replaces the manager, so a pending QQ result is then
     * dropped here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            if (shareManager instanceof QQShareManager) {
                IUiListener iUiListener = ((QQShareManager) shareManager).getUiListener();
                if (iUiListener != null)
                    Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
            }
        }
    }

    public static class Builder {
        private Activity activity;
        private String shareText, title, description, webPageUrl, filePath, imagePath;
        private Bitmap bitmap, thumbnail;
        private byte[] imageData;
        private ShareType shareType;
        private String wxAppId, qqAppId;
        /**
         * Stays 0 if never set. That value reaches the dialog only when a non-empty platform list
         * is also given; otherwise the dialog keeps its own 4 columns.
         */
        private int spanCount;
        private SharePlatformListener listener;
        private List<SharePlatformData> sharePlatforms;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * 纯文本
         *
         * @param shareText 分享的文本
         * @return Builder
         */
        public Builder setShareText(String shareText) {
            this.shareText = shareText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 分享描述
         */
        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setImagePath(String imagePath, Bitmap thumbnail) {
            this.imagePath = imagePath;
            this.thumbnail = thumbnail;
            return this;
        }

        public Builder setImageBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setWebPageUrl(String webPageUrl) {
            this.webPageUrl = webPageUrl;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setImageData(byte[] imageData) {
            this.imageData = imageData;
            return this;
        }

        public Builder setShareType(ShareType shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder setWxAppId(String wx_appId) {
            this.wxAppId = wx_appId;
            return this;
        }

        public Builder setQqAppId(String qq_appId) {
            this.qqAppId = qq_appId;
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public Builder setPlatformsListData(List<SharePlatformData> sharePlatforms) {
            this.sharePlatforms = sharePlatforms;
            return this;
        }

        public Builder setListener(SharePlatformListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Only activity and shareType are required, and all content fields may stay null. Creating
         * the object also shows the dialog immediately.
         */
        public Share create() {
            if (activity == null || shareType == null)
                throw new RuntimeException("context or shareType is null!");
            Share share = new Share(activity, spanCount, sharePlatforms, listener, shareText, title, description, imagePath, bitmap, thumbnail, webPageUrl, filePath, imageData, shareType, wxAppId, qqAppId);
            return share;
        }
    }
}
