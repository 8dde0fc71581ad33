/*
 * Common contract of the QQ and WeChat share managers, with one method per kind of content: text,
 * an image as Bitmap, path or bytes, a file, and a web page. Each method also takes a transaction
 * string, which WeChatShareManager uses as the message title. The other arguments are a
 * description, the target SharePlatform and a result listener, and each method returns a boolean.
 */
package com.talnevel.sharelib;

import android.graphics.Bitmap;

public interface IShare {

    boolean shareText(String text,
                      String transaction,
                      String desc,
                      SharePlatform type,
                      ShareResultListener result);

    boolean shareImage(Bitmap bitmap,
                       String transaction,
                       String desc,
                       SharePlatform type,
                       ShareResultListener result);

    /**
     * thumbbitmap may be null; WeChatShareManager then decodes a thumbnail from the path.
     */
    boolean shareImage(String imagePath,Bitmap thumbbitmap,
                       String transaction,
                       String desc,
                       SharePlatform type,
                       ShareResultListener result);

    boolean shareImage(byte[] bitmapByte,
                       String transaction,
                       String desc,
                       SharePlatform type,
                       ShareResultListener result);

    boolean shareFile(String path,
                      String transaction,
                      String desc,
                      SharePlatform type,
                      ShareResultListener result);

    boolean shareWebPage(String url,
                         String transaction,
                         String desc,
                         SharePlatform type,
                         ShareResultListener result);


}
