/*
 * Returns the uppercase hex SHA1 of the app's first signing certificate, or an empty string when
 * none can be read.
 */
package com.talnevel.utilslib.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * 安装包签名校验
 */
public class USecureUtils {

    /**
     * 本应用签名证书的 SHA1（大写十六进制，无签名时为空串）
     */
    public static String apkShaCheck(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only signatures[0] is hashed, so with several signers the result is the first one's
            // digest.
            return signatures == null || signatures.length == 0 ? "" : UEncryptUtils.hash(signatures[0].toByteArray(), "SHA1");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
