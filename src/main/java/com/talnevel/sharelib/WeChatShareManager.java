/*
 * Sends text, images, files and web pages to WeChat through an IWXAPI registered with the app id
 * in the constructor. Every share method wraps the content in an SDK media object and places it in
 * a WXMediaMessage whose title is the transaction argument. It then builds a SendMessageToWX
 * request with a time-stamped transaction tag and a scene chosen from the SharePlatform, and
 * returns the result of api.sendReq. Image shares also attach a thumbnail: one supplied by the
 * caller, the bitmap itself, or one downscaled from the path or bytes.
 */
package com.talnevel.sharelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareManager implements IShare {

    // 消息通信标识
    private final String TRANSACTION_TEXT = "text";
    private final String TRANSACTION_IMAGE = "image";
    private final String TRANSACTION_WEBPAGE = "webpage";
    private final String TRANSACTION_FILE = "file";

    // 缩略图的目标边长
    private final int THUMBNAIL_SIZE = 150;

    private IWXAPI api;

    public WeChatShareManager(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, appId, true);
        // Registering in the constructor lets every share method call sendReq directly.
        api.registerApp(appId);
    }

    @Override
    public boolean shareText(String text, String transaction, String desc, SharePlatform type, ShareResultListener result) {

        WXTextObject textObject = new WXTextObject(text);
        WXMediaMessage msg = buildMediaMessage(textObject, transaction, desc);

        // getWxShareType throws for non-WeChat platforms before sendReq runs, so such calls end in
        // an exception rather than a false return.
        BaseReq req = buildSendReq(msg, buildTransaction(TRANSACTION_TEXT), getWxShareType(type));

        return api.sendReq(req);
    }

    @Override
    public boolean shareImage(Bitmap bitmap, String transaction, String desc, SharePlatform type, ShareResultListener result) {
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = buildMediaMessage(imgObj, transaction, desc);

        // The full bitmap doubles as the thumbnail; this overload does no downscaling.
        msg.setThumbImage(bitmap);

        BaseReq req = buildSendReq(msg, buildTransaction(TRANSACTION_IMAGE), getWxShareType(type));

        return api.sendReq(req);
    }

    @Override
    public boolean shareImage(String imagePath, Bitmap thumbBitmap, String transaction, String desc, SharePlatform type, ShareResultListener result) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = imagePath;
        WXMediaMessage msg = buildMediaMessage(imgObj, transaction, desc);

        // A supplied thumbnail wins; one is decoded from the file only when it is null.
        if (thumbBitmap != null) {
            msg.setThumbImage(thumbBitmap);
        } else {
            Bitmap thumb = getThumbnail(imagePath, THUMBNAIL_SIZE);
            // A null thumbnail, as when the path cannot be decoded, leaves the message without
            // one.
            if (thumb != null) {
                msg.setThumbImage(thumb);
                // Recycled right after setThumbImage, which has already turned it into bytes.
                thumb.recycle();
            }
        }

        BaseReq req = buildSendReq(msg, buildTransaction(TRANSACTION_IMAGE), getWxShareType(type));

        return api.sendReq(req);
    }

    @Override
    public boolean shareImage(byte[] bitmapByte, String transaction, String desc, SharePlatform type, ShareResultListener result) {
        WXImageObject imgObj = new WXImageObject(bitmapByte);
        WXMediaMessage msg = buildMediaMessage(imgObj, transaction, desc);

        // The same bytes serve as the payload and as the source of a downscaled thumbnail.
        Bitmap thumb = getThumbnail(bitmapByte, THUMBNAIL_SIZE);
        if (thumb != null) {
            msg.setThumbImage(thumb);
            thumb.recycle();
        }

        BaseReq req = buildSendReq(msg, buildTransaction(TRANSACTION_IMAGE), getWxShareType(type));

        return api.sendReq(req);
    }

    @Override
    public boolean shareWebPage(String url, String transaction, String desc, SharePlatform type, ShareResultListener result) {
        WXWebpageObject webPage = new WXWebpageObject(url);
        WXMediaMessage msg = buildMediaMessage(webPage, transaction, desc);

        BaseReq req = buildSendReq(msg, buildTransaction(TRANSACTION_WEBPAGE), getWxShareType(type));

        return api.sendReq(req);
    }

    @Override
    public boolean shareFile(String path, String transaction, String desc, SharePlatform type, ShareResultListener result) {
        WXFileObject fileObj = new WXFileObject(path);
        WXMediaMessage msg = buildMediaMessage(fileObj, transaction, desc);

        BaseReq req = buildSendReq(msg, buildTransaction(TRANSACTION_FILE), getWxShareType(type));

        return api.sendReq(req);
    }

    /**
     * scene selects chat or Moments, and transaction tags the request with its kind of content and
     * the time.
     */
    private BaseReq buildSendReq(WXMediaMessage msg, String transaction, int wxShareType) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.message = msg;
        req.transaction = transaction;
        req.scene = wxShareType;

        return req;
    }

    private WXMediaMessage buildMediaMessage(WXMediaMessage.IMediaObject mediaObj,
                                             String title,
                                             String desc) {

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mediaObj;
        msg.title = title;
        msg.description = desc;

        return msg;
    }


    /**
     * 微信分享 唯一标识
     */
    private String buildTransaction(String type) {
        // Appends the current millisecond count to the kind; for example, "image" at 1234 ms gives
        // "image1234". The empty-kind branch yields the bare count.
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    /**
     * WECHAT maps to the session scene and WECHATMOMENT to the timeline scene. QQ, QZONE and ALBUM
     * throw IllegalArgumentException, and a null type fails in the switch.
     */
    private int getWxShareType(SharePlatform type) {

        switch (type) {
            case WECHAT:
                return SendMessageToWX.Req.WXSceneSession;
            case WECHATMOMENT:
                return SendMessageToWX.Req.WXSceneTimeline;
            default:
                throw new IllegalArgumentException(
                        "非法参数: 不识别的ShareType -> " + type.name());
        }
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with a sample
     * size equal to the shorter side divided by maxLength.
     */
    private Bitmap getThumbnail(String imagePath, final int maxLength) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts);
        Log.e("_share_", "outWidth=" + opts.outWidth + ", outHeight=" + opts.outHeight);
        int outWidth = Math.min(opts.outWidth, opts.outHeight);
        opts.inJustDecodeBounds = false;
        // For example, 1200x900 gives 900 / 150 = 6, which the decoder rounds down to 4, giving
        // about 300x225. Sides under 150 give 0, which is treated as 1, so small images decode at
        // full size. An unreadable path reports -1 bounds, and the final decode returns null.
        opts.inSampleSize = outWidth / maxLength;

        return BitmapFactory.decodeFile(imagePath, opts);
    }

    private Bitmap getThumbnail(byte[] imageByte, final int maxLength) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // imageByte must be non-null, because its length is read before decoding.
        BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length, options);
        options.inJustDecodeBounds = false;
        Log.e("_share_", "outWidth=" + options.outWidth + ", outHeight=" + options.outHeight);

        int outWidth = Math.min(options.outWidth, options.outHeight);

        // Uses the same integer-division sample size as the path variant, with the same results
        // for small or undecodable input.
        options.inSampleSize = outWidth / maxLength;
        return BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length, options);
    }
}
