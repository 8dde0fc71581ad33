/*
 * Holds one merchant's registration record as thirty nullable strings: business and legal-person
 * details, settlement card and bank data, region codes and names, and image URLs. It implements
 * Parcelable so an instance can be passed between Android components in a Bundle or Intent.
 * Serialization is purely positional: writeToParcel writes every property in declaration order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.talnevel.bigpos.entity.request

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * Every property is a nullable String, so a missing value from the source arrives as null rather
 * than failing; the data-class equals, hashCode and copy cover all thirty properties.
 */
data class UnionpayMercInfoResponse(
    val mercType: String?,//商户类型
    val mercName: String?,//企业名称
    val provinceNo: String?,//结算卡 - 省
    val cityNo: String?,// 结算卡 - 市
    val countyId: String?,// 结算卡 - 县
    val busAddress: String?,//店铺地址
    val mercTel: String?, //商户电话
    val lpEmail: String?, //法人邮箱
    val yinLianCategoryId: String?, //银联分类码
    val mercPer: String?,//商户类型
    val lpName: String?,//法人姓名
    val acctBnk: String?,//银行卡
    val lpIdNo: String?,//法人身份证
    val brnkName: String?,//开户行
    val acctPhone: String?,//手机号码
    val busLicNo: String?,//营业执照
    val busEffeDateEnd: String?,//营业执照有效期
    val owAddress: String?,//法人地址
    val acctNo: String?,//结算卡号
    val businessLicenceUrl: String?,//营业执照
    val frontCaJsonResultUrl: String?,//法人身份证正面
    val reverseCaJsonResultUrl: String?,//法人身份证反面
    val bankCaJsonResultUrl: String?,//结算卡照
    val doorUrl: String?,//门头照
    val cashierUrl: String?,// 收银台
    val shopUrl: String?,//店内环境照
    val openAccountUrl: String?,//其他照片
    val acctProvinceName: String?,
    val acctCityName: String?,
    val acctCountyName: String?
): Parcelable {
    /**
     * Each readString call fills the next constructor parameter in turn, so the thirtieth read
     * lands in acctCountyName; a null written on the other side reads back as null.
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
    ) {
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly; adding,
     * removing or reordering one call shifts every later value into the wrong property.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mercType)
        dest.writeString(mercName)
        dest.writeString(provinceNo)
        dest.writeString(cityNo)
        dest.writeString(countyId)
        dest.writeString(busAddress)
        dest.writeString(mercTel)
        dest.writeString(lpEmail)
        dest.writeString(yinLianCategoryId)
        dest.writeString(mercPer)
        dest.writeString(lpName)
        dest.writeString(acctBnk)
        dest.writeString(lpIdNo)
        dest.writeString(brnkName)
        dest.writeString(acctPhone)
        dest.writeString(busLicNo)
        dest.writeString(busEffeDateEnd)
        dest.writeString(owAddress)
        dest.writeString(acctNo)
        dest.writeString(businessLicenceUrl)
        dest.writeString(frontCaJsonResultUrl)
        dest.writeString(reverseCaJsonResultUrl)
        dest.writeString(bankCaJsonResultUrl)
        dest.writeString(doorUrl)
        dest.writeString(cashierUrl)
        dest.writeString(shopUrl)
        dest.writeString(openAccountUrl)
        // The three account region names come last in both write and read, after openAccountUrl.
        dest.writeString(acctProvinceName)
        dest.writeString(acctCityName)
        dest.writeString(acctCountyName)
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism
         * requires when it recreates instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UnionpayMercInfoResponse> = object : Parcelable.Creator<UnionpayMercInfoResponse> {
            override fun createFromParcel(source: Parcel): UnionpayMercInfoResponse {
                return UnionpayMercInfoResponse(source)
            }

            // Gives a null-filled array of the requested size for the framework to fill when it
            // unparcels an array of these objects.
            override fun newArray(size: Int): Array<UnionpayMercInfoResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
