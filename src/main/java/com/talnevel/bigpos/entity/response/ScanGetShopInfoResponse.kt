/*
 * Holds the merchant details for the scan-to-open flow and makes them Parcelable by writing all
 * sixteen string fields as one array. writeToParcel and CREATOR rely on the same field order.
 * fields() fixes that order, and createFromParcel reads the array back by index into the
 * constructor.
 */
package com.talnevel.bigpos.entity.response

import android.os.Parcel
import android.os.Parcelable

/**
 * 扫码开通：商户信息(mercScan/getMercInfo)，在开通页面间以 Parcelable 传递
 */
data class ScanGetShopInfoResponse(
        val mercType: String?,//商户类型
        val busLicNo: String?,//营业执照
        val mercName: String?,//商户名称
        val provinceName: String?,
        val cityName: String?,
        val cityNo: String?,
        val mercTel: String?,//商户电话
        val scopBus: String?,//经营范围
        val acctName: String?,//结算户名
        val lpIdNo: String?,//法人身份证
        val acctNo: String?,//结算卡号
        val acctBnk: String?,//开户银行
        val brnkName: String?,//开户支行
        val acctProvinceName: String?,
        val acctCityName: String?,
        val acctPhone: String?
) : Parcelable {

    /**
     * This order must match the constructor's parameter order, because createFromParcel maps index
     * i to parameter i. Adding a field means extending this list and the constructor call in
     * createFromParcel.
     */
    private fun fields() = arrayOf(mercType, busLicNo, mercName, provinceName, cityName, cityNo, mercTel, scopBus,
            acctName, lpIdNo, acctNo, acctBnk, brnkName, acctProvinceName, acctCityName, acctPhone)

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeStringArray(fields())

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScanGetShopInfoResponse> {
            // Expects the sixteen-entry array written by writeToParcel. If no array was written,
            // the !! throws, and a shorter array throws when it is indexed.
            override fun createFromParcel(source: Parcel) = source.createStringArray()!!.let {
                ScanGetShopInfoResponse(it[0], it[1], it[2], it[3], it[4], it[5], it[6], it[7],
                        it[8], it[9], it[10], it[11], it[12], it[13], it[14], it[15])
            }

            override fun newArray(size: Int): Array<ScanGetShopInfoResponse?> = arrayOfNulls(size)
        }
    }
}
