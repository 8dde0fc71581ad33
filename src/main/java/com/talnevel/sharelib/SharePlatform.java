/*
 * Share targets that can cross Android Parcels, each written as its ordinal.
 */
package com.talnevel.sharelib;

import android.os.Parcel;
import android.os.Parcelable;

public enum SharePlatform implements Parcelable {
    QQ,
    QZONE,
    WECHAT,
    WECHATMOMENT,
    ALBUM;

    public static final Creator<SharePlatform> CREATOR = new Creator<SharePlatform>() {
        public SharePlatform createFromParcel(Parcel parcel) {
            // Decoding by ordinal ties parcels to the order of the constants; an out-of-range int
            // throws ArrayIndexOutOfBoundsException.
            return SharePlatform.values()[parcel.readInt()];
        }

        public SharePlatform[] newArray(int i) {
            return new SharePlatform[i];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ordinal());
    }
}
