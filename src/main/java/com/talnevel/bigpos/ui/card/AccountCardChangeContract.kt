package com.talnevel.bigpos.ui.card

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.request.AccountCardChangeRequest
import com.talnevel.bigpos.entity.request.UpdateMercImgRequest
import com.talnevel.bigpos.entity.response.BankCardIdentifyResponse
import com.talnevel.bigpos.entity.response.MerchantsInfoResponse

/**
 * Pairs the account-card change screen's view with a presenter offering the matching requests; the
 * view receives bank card recognition, merchant info, image upload and update results.
 */
interface AccountCardChangeContract {
    interface View : IBaseView {
        fun showBankCardInfo(type: Int, info: BankCardIdentifyResponse)

        fun showMerchantInfo(info: MerchantsInfoResponse?)

        fun showUploadBankCardImage(url: String?)

        /**
         * errorMsg is nullable, so a failure may arrive without a message.
         */
        fun updateAccountCardResult(success: Boolean, errorMsg: String?)
    }

    interface Presenter {
        fun changeAccountCard(data: AccountCardChangeRequest)

        fun getMerchantsInfo(mercNo: String)

        /**
         * Both the image and the card number are nullable, so either may be left out.
         */
        fun ocrBankCard(type: Int, base64Str: String?, cardNo: String?)

        /**
         * onSuccess is a callback run by the presenter after the image update.
         */
        fun updateMercImg(data: UpdateMercImgRequest, onSuccess: () -> Unit)

        fun uploadAuthBankImage(type: Int, base64Str: String)
    }
}
