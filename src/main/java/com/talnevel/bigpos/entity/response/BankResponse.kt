/*
 * Holds five bank string fields and makes them Parcelable: writeToParcel flattens them into a
 * Parcel, and CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.talnevel.bigpos.entity.response

import android.os.Parcel
import android.os.Parcelable

data class BankResponse(val bankNo:String,val bankCode:String,val parentBankNo:String,val bankName:String,val cardType:String):Parcelable{
    /**
     * Reads the values in the exact order writeToParcel wrote them, because Parcel values are
     * positional; adding or reordering a field means changing both.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(bankNo)
        dest.writeString(bankCode)
        dest.writeString(parentBankNo)
        dest.writeString(bankName)
        dest.writeString(cardType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BankResponse> = object : Parcelable.Creator<BankResponse> {
            override fun createFromParcel(source: Parcel): BankResponse = BankResponse(source)
            override fun newArray(size: Int): Array<BankResponse?> = arrayOfNulls(size)
        }
    }
}
