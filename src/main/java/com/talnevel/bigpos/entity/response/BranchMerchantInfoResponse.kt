/*
 * Holds an address string plus province, city and county names and ids, and makes them Parcelable:
 * writeToParcel writes the seven strings, and CREATOR rebuilds an instance through the Parcel
 * constructor.
 */
package com.talnevel.bigpos.entity.response

import android.os.Parcel
import android.os.Parcelable

data class BranchMerchantInfoResponse(
        val owAddress:String?,
        val provinceName:String?,
        val provinceId:String?,
        val cityName:String?,
        val cityNo:String?,
        val countyName:String?,
        val countyId:String?):Parcelable{
    /**
     * The read order must mirror writeToParcel exactly; reading cityNo before cityName, for
     * example, would silently swap the two values, because a Parcel stores no field names.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(owAddress)
        dest.writeString(provinceName)
        dest.writeString(provinceId)
        dest.writeString(cityName)
        dest.writeString(cityNo)
        dest.writeString(countyName)
        dest.writeString(countyId)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BranchMerchantInfoResponse> = object : Parcelable.Creator<BranchMerchantInfoResponse> {
            override fun createFromParcel(source: Parcel): BranchMerchantInfoResponse = BranchMerchantInfoResponse(source)
            override fun newArray(size: Int): Array<BranchMerchantInfoResponse?> = arrayOfNulls(size)
        }
    }
}
