/*
 * Holds one share-grid entry: an icon resource id, a display label, and the platform it stands
 * for. It is Parcelable so a list of entries can travel in the dialog fragment's arguments bundle.
 */
package com.talnevel.sharelib.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnevel.sharelib.SharePlatform;

public class SharePlatformData implements Parcelable {
    private int resId;
    private String name;
    private SharePlatform sharePlatform;

    public SharePlatformData() {
    }

    public SharePlatformData(int resId, String name, SharePlatform sharePlatform) {
        this.resId = resId;
        this.name = name;
        this.sharePlatform = sharePlatform;
    }

    /**
     * Reads the fields in the order writeToParcel writes them (name, then resId, then platform).
     * Changing one order without the other mixes up the values.
     */
    private SharePlatformData(Parcel in) {
        this.name = in.readString();
        this.resId = in.readInt();
        // The platform is itself read as a Parcelable, using SharePlatform's class loader so the
        // class can be found.
        this.sharePlatform = in.readParcelable(SharePlatform.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.resId);
        dest.writeParcelable(this.sharePlatform, flags);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<SharePlatformData> CREATOR = new Creator<SharePlatformData>() {

        public SharePlatformData createFromParcel(Parcel source) {
            return new SharePlatformData(source);
        }

        public SharePlatformData[] newArray(int size) {
            return new SharePlatformData[size];
        }

    };

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SharePlatform getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(SharePlatform sharePlatform) {
        this.sharePlatform = sharePlatform;
    }
}
