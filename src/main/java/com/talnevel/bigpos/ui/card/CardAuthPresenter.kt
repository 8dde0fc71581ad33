/*
 * Presents the card authentication screen by forwarding each view request to a model and reporting
 * the outcome back to the view. Each method passes its arguments to a model call and registers
 * three callbacks in its block. The start callback shows loading. The success callback closes
 * loading and hands the result to the view. The error callback closes loading and shows a toast
 * with the message when an error object is present. Card and OCR calls use the card model, while
 * merchant lookup uses the merchant model.
 */
package com.talnevel.bigpos.ui.card

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.request.LegalPersonRequest
import com.talnevel.bigpos.service.model.CardModel
import com.talnevel.bigpos.service.model.ICardModel
import com.talnevel.bigpos.service.model.IMerchantModel
import com.talnevel.bigpos.service.model.MerchantModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

class CardAuthPresenter(view : CardAuthContract.View, activity: UenBaseActivity) : BasePresenter<CardAuthContract.View, UenBaseActivity>(view, activity), CardAuthContract.Presenter {

    /**
     * Lazy, so the model is built on first use; the activity must implement LifecycleProvider or
     * the cast throws ClassCastException.
     */
    private val cardAuthModel: ICardModel by lazy {
        CardModel(activity as LifecycleProvider<*>)
    }
    private val merchantModel:IMerchantModel by lazy {
        MerchantModel(activity as LifecycleProvider<*>)
    }

    override fun uploadCardImage(type: Int, base64Str: String) {
        cardAuthModel.uploadCardImageOcr(type,base64Str){
            start { view?.showLoading() }
            success{
                view?.closeLoading()
                // Bank name, card number and bank number come from result.data, and fileName from
                // result itself; a null anywhere in the chain passes null for that argument.
                view?.rnIDCardInfo(it.result?.data?.bankName,it.result?.data?.cardNumber,it.result?.data?.bankNo,it.result?.fileName)
            }
            error{ view?.closeLoading()
                 // A null error only closes loading, with no toast.
                 it?.let {
                     view.showToast(it.msg)
                 }
           }
        }
    }

    override fun getCardAuthInfo(pmmerId:String) {
        cardAuthModel.getCardAuthInfo(pmmerId){
            start { view?.showLoading()}
            success{view?.closeLoading() ; view?.getCardAuthInfoSuccess(it.result)  }
            error{ view?.closeLoading()
                it?.let {
                    view.showToast(it.msg)
                }}
        }
    }

    override fun getCardAuthLegalPerson(data: LegalPersonRequest) {
        cardAuthModel.legalPerson(data){
            start { view?.showLoading()}
            success{ view?.closeLoading(); view?.getCardAuthLegalPersonSuccess(it.result)}
            error{  view?.closeLoading()
                it?.let {
                    view.showToast(it.msg)
                }}
        }
    }

    override fun cardAuth(type: Int, userName: String, certNo: String, bankCard: String, phone: String, pmmerId: String) {
        cardAuthModel.cardAuth(type,userName,certNo,bankCard,phone,pmmerId){
            start { view?.showLoading() }
            // The success payload is ignored; the view is only told that authentication passed.
            success{view?.closeLoading();view?.cardAuthSuccess()}
            error{  view?.closeLoading()
                it?.let {
                    view.showToast(it.msg)
                }}
        }
    }

    override fun getMerchantsInfo(mercNo: String) {
        // This is the only call that goes through the merchant model rather than the card model.
        merchantModel.merchantsInfo(mercNo){
            start { view?.showLoading() }
            success { view?.closeLoading(); view?.showMerchantInfo(it.result) }
            error { view?.closeLoading()
                it?.let {
                    view.showToast(it.msg)
                } }
        }
    }
}
