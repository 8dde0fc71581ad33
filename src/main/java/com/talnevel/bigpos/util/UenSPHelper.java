/*
 * Persists per-user app settings through SPUtil: the current user's phone number, gesture-lock and
 * gesture-trail flags, an AES-encrypted gesture password and login password, a voice switch and an
 * ad URL. Gesture settings are stored under keys built from the saved phone number, so
 * setUserPhone must run before them or they use a key with no phone part. Both passwords go
 * through AES with a key derived from AES_Password on each call, and a stored value is decrypted
 * on read only when it is non-empty.
 */
package com.talnevel.bigpos.util;

import android.content.Context;
import android.text.TextUtils;

import com.talnevel.bigpos.util.crypt.AES;
import com.talnevel.bigpos.util.crypt.CryptUtils;

public class UenSPHelper {
    private static final String KEY_LOGIN_PWD_STR = "PassWord";
    private static final String KEY_GESTURE_LOCK = "GestureLockOn";
    private static final String KEY_GESTURE_TRAIL = "GestureTrailOn";
    private static final String KEY_USER_PHONE = "phone";
    private static final String KEY_VOICE_SWICH = "voice";
    /**
     * Never used directly as the cipher key; each password method passes it through
     * CryptUtils.encryptToMD5 first and uses that result.
     */
    private static final String AES_Password = "dynamicode";
    private static final String KEY_AD_URL = "adUrl";

    public static String getUserPhone(Context context) {
        return (String) SPUtil.get(context, KEY_USER_PHONE, "");
    }

    public static void setUserPhone(Context context, String userPhone) {
        SPUtil.put(context, KEY_USER_PHONE, userPhone);
    }

    public static boolean loginWithGesture(Context context) {
        // The key is the prefix plus the phone, e.g. phone 13800000000 reads
        // "GestureLockOn13800000000", so each user has a separate flag that defaults to false.
        return (boolean) SPUtil.get(context, KEY_GESTURE_LOCK + getUserPhone(context), false);
    }

    public static void setLoginWithGesture(Context context, boolean loginWithGesture) {
        SPUtil.put(context, KEY_GESTURE_LOCK + getUserPhone(context), loginWithGesture);
    }

    public static boolean showGestureTrail(Context context) {
        return (boolean) SPUtil.get(context, KEY_GESTURE_TRAIL + getUserPhone(context), false);
    }

    public static void setGestureTrailShow(Context context, boolean visibility) {
        SPUtil.put(context, KEY_GESTURE_TRAIL + getUserPhone(context), visibility);
    }

    public static String getGesturePwdStr(Context context) {
        String gesturePwdStr;
        String userPhone = getUserPhone(context);
        // Without a saved phone there is no key to read, so "" is returned without touching
        // storage.
        if (TextUtils.isEmpty(userPhone)) return "";

        // The phone number itself is the key, with no prefix, unlike the gesture flags.
        gesturePwdStr = (String) SPUtil.get(context, userPhone, "");
        String password = CryptUtils.encryptToMD5(AES_Password);
        // An empty stored value is returned as it is; only non-empty values are decrypted.
        if (!TextUtils.isEmpty(gesturePwdStr)) {
            gesturePwdStr = AES.decryptString(gesturePwdStr, password);
        }
        return gesturePwdStr;
    }

    public static void setGesturePwdStr(Context context, String gesturePwdStr) {
        String password = CryptUtils.encryptToMD5(AES_Password);
        // Must use the same derived key as getGesturePwdStr so that method can decrypt the value.
        String encryString = AES.encryptString(gesturePwdStr, password);
        SPUtil.put(context, getUserPhone(context), encryString);
    }


    public static String getLoginPwdStr(Context context) {
        // One value shared by all users, not keyed by phone.
        String loginPwdStr = (String) SPUtil.get(context, KEY_LOGIN_PWD_STR, "");
        String password = CryptUtils.encryptToMD5(AES_Password);
        if (!TextUtils.isEmpty(loginPwdStr)) {
            loginPwdStr = AES.decryptString(loginPwdStr, password);
        }
        return loginPwdStr;
    }

    public static void setLoginPwdStr(Context context, String loginPwdstr) {
        String password = CryptUtils.encryptToMD5(AES_Password);
        String encryString = AES.encryptString(loginPwdstr, password);
        SPUtil.put(context, KEY_LOGIN_PWD_STR, encryString);
    }

    public static boolean getVoiceStatus(Context context) {
        // Defaults to true, so voice stays on until it is switched off.
        return (boolean) SPUtil.get(context, KEY_VOICE_SWICH, true);
    }

    public static void setVoiceStatus(Context context, boolean voiceSwitch) {
        SPUtil.put(context, KEY_VOICE_SWICH, voiceSwitch);
    }

    public static String getAdUrl(Context context) {
    return (String) SPUtil.get(context, KEY_AD_URL, "");
}

    public static void setAdUrl(Context context, String adUrl) {
        SPUtil.put(context, KEY_AD_URL, adUrl);
    }

}
