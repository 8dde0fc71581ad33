/*
 * Declares the contract between the shop information upload screen and its presenter. The
 * presenter takes upload and image requests, while the view receives the outcome.
 */
package com.talnevel.bigpos.ui.account.register.unique

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.request.UpLoadShopInfoRequest
import com.talnevel.bigpos.entity.request.UpdateMercImgRequest

interface UpLoadShopInfoContract {

    interface View: IBaseView{

        fun improveInfoSuccess(pmmerId:String)

        fun rnIDCardError(msg:String?)

        /**
         * All four fields are nullable, so the view must cope with any of them missing.
         */
        fun rnIDCardInfo(name:String?,no:String?,validity:String?,url:String?)
    }

    interface Presenter{

        fun uploadShopInfo(data: UpLoadShopInfoRequest)

        fun uploadAuthImage(photos: String,fileType:Int)


        /**
         * Only this call takes the caller's own onSuccess action.
         */
        fun updateMercImg(data: UpdateMercImgRequest,onSuccess: () -> Unit)
    }

}
