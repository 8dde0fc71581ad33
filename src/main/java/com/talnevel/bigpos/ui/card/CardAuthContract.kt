/*
 * Defines the contract between the card-authentication screen and its presenter. Presenter holds
 * the requests the screen issues: submission, legal-person, merchant and saved-record lookups, and
 * image upload. View extends IBaseView and holds the callbacks through which the screen shows the
 * results.
 */
package com.talnevel.bigpos.ui.card

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.request.LegalPersonRequest
import com.talnevel.bigpos.entity.response.CardAuthInfoResponse
import com.talnevel.bigpos.entity.response.LegalPersonResponse
import com.talnevel.bigpos.entity.response.MerchantsInfoResponse

interface CardAuthContract {
    interface Presenter {

        /**
         * 卡认证
         *
         *type 1: 卡认证  0:提额
         *
         */
        fun cardAuth(type: Int, userName: String, certNo: String, bankCard: String, phone: String, pmmerId: String)

        // 卡认证商户法人信息接口
        fun getCardAuthLegalPerson(data: LegalPersonRequest)

        /**
         * 查询卡认证信息
         * 卡认证成功后
         */
        fun getCardAuthInfo(pmmerId: String)

        // 获取商户信息
        fun getMerchantsInfo(mercNo: String)

        // 图片识别
        fun uploadCardImage(type: Int, base64Str: String)
    }
    interface View : IBaseView {

        /**
         * 卡认证成功
         */
        fun cardAuthSuccess()

        /**
         * 商户法人信息
         */
        fun getCardAuthLegalPersonSuccess(data: LegalPersonResponse?)

        /**
         * 查询卡认证信息
         * 卡认证信息显示
         */
        fun getCardAuthInfoSuccess(data: CardAuthInfoResponse?)

        /**
         * The activity fills and locks the name and ID fields from this record, showing the ID
         * masked.
         */
        fun showMerchantInfo(info: MerchantsInfoResponse?)

        /**
         * The activity uses only the no argument, putting it into the card-number field.
         */
        fun rnIDCardInfo(name: String?, no: String?, validity: String?, url: String?)
    }
}
