/*
 * Declares the two sides of the merchant authentication screens: Presenter lists the upload and
 * submit operations, and View lists the success and error callbacks for them.
 */
package com.talnevel.bigpos.ui.account.auth

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.request.MercAddressRequest
import com.talnevel.bigpos.entity.request.MercInfoRequest

interface AuthContract {

    interface View : IBaseView {

        /**
         * Overloaded with the no-argument form below, so an implementing view must supply both.
         */
        fun uploadAuthInfoSuccess(msg: String)

        /**
         * 商户认证信息提交成功
         */
        fun uploadAuthInfoSuccess()

        /**
         * All four values are nullable, so the view must handle any of them being missing.
         */
        fun rnIDCardInfo(name: String?, no: String?, validity: String?, url: String?)

        fun rnIDCardError(msg: String?)

        fun uploadAuthImageUrlSuccess(id: String)


        fun commitAuthInfoSuccess()

        fun uploadShopInfoSuccess()

        fun upLoadBankImageSuccess()
    }

    interface Presenter {

        /**
         * Overloaded with the five-argument uploadAuthInfo further down; implementers provide
         * both, and callers pick one by argument count and types.
         */
        fun uploadAuthInfo(phoneNum: String?, userName: String?, idNum: String?, shopName: String?, shopPhone: String?, facePicture: String?, bankCardPhone: String?, bankCardNo: String?, authPicUrl1: String?, authPicUrl2: String?, authPicUser: String?, status: String?, address: String?, town: String?, county: String?, city: String?, province: String?, cardType: String?)

        fun uploadAuthImageUrl(id: String, regAccno: String, path: String)

        /**
         *  商户认证信息提交接口
         */
        fun commitAuthInfo(data: MercInfoRequest)

        fun uploadAuthImage(type: Int, base64Str: String)

        fun uploadAuthBankImage(type: Int, base64Str: String)

        fun uploadAuthInfo(pmmerId: String, lpName: String, lpIdNo: String, effeDateStart: String, effeDateEnd: String)


        /**
         * 填写商铺信息提交接口
         */
        fun updateShopInfo(data: MercAddressRequest)

        fun uploadBankImage(pmmerId: String, imgPath: String)

    }

}
