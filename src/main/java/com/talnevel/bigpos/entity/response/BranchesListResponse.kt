/*
 * Holds one branch record as nineteen nullable strings and makes it Parcelable so it can pass
 * between Android components. The Parcel constructor reads the fields in declaration order,
 * writeToParcel writes them in that same order, and CREATOR links the two for the framework.
 */
package com.talnevel.bigpos.entity.response

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field is a nullable String, so amounts and dates stay unparsed text and a missing value
 * stays null.
 */
data class BranchesListResponse(
        val mercNo: String?,
        val mercName: String?,
        val branchName: String?,
        val branchNo: String?,
        val couponAmount: String?,
        val reachStatus: String?,
        val reachAmount: String?,
        val totalAmt: String?,
        val recordId: String?,
        val remainderAmount: String?,
        val restAmt: String?,
        val expDate: String?,
        val createDate: String?,
        val endDate: String?,
        val reachDays: String?,
        val reachOrderno: String?,
        val couponStatus: String?,
        val expirdDate: String?,
        val cmcrEndDate: String?
) : Parcelable {
    /**
     * Reads the strings by position only: adding, removing or reordering a property without
     * matching writeToParcel shifts every later field into the wrong slot.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    // Must match the read order of the Parcel constructor
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeString accepts null, so a null field comes back as null through readString.
        writeString(mercNo)
        writeString(mercName)
        writeString(branchName)
        writeString(branchNo)
        writeString(couponAmount)
        writeString(reachStatus)
        writeString(reachAmount)
        writeString(totalAmt)
        writeString(recordId)
        writeString(remainderAmount)
        writeString(restAmt)
        writeString(expDate)
        writeString(createDate)
        writeString(endDate)
        writeString(reachDays)
        writeString(reachOrderno)
        writeString(couponStatus)
        writeString(expirdDate)
        writeString(cmcrEndDate)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BranchesListResponse> = object : Parcelable.Creator<BranchesListResponse> {
            override fun createFromParcel(source: Parcel): BranchesListResponse = BranchesListResponse(source)
            override fun newArray(size: Int): Array<BranchesListResponse?> = arrayOfNulls(size)
        }
    }
}
