/*
 * Presenter–view contract for the bank-card step. The presenter uploads auth images, OCRs a bank
 * card, uploads a card image and submits the card binding. The view receives the results:
 * recognised card info, a bind success, an uploaded image URL or an error message.
 */
package com.talnevel.bigpos.ui.account.register.unique

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.request.AddRnImageRequest
import com.talnevel.bigpos.entity.request.OCRBankNameRequest
import com.talnevel.bigpos.entity.request.ReceiveCardRequest
import com.talnevel.bigpos.entity.response.OcrBankNameResponse

interface ReceiveCardContract {
    interface Presenter {
        fun uploadAuthImage(data: AddRnImageRequest)
        fun receiveCardBind(data: ReceiveCardRequest)
        fun ocrBankCard(data: OCRBankNameRequest)
        /**
         * Unlike the other calls, this takes the image as a type code plus a base64 string rather
         * than a request object.
         */
        fun uploadAuthBankImage(type: Int, base64Str: String)
    }

    interface View : IBaseView {
        fun rnIDCardInfo(bankName: String?, bankNo: String?, cardNumber: String?)

        fun rnIDCardError(msg: String?)

        fun receiveCardBindSuccess()

        fun showBankCardInfo(info: OcrBankNameResponse)

        /**
         * The URL is nullable, so the view must handle a missing value.
         */
        fun showUploadBankCardImage(url: String?)
    }
}
