/*
 * Sends the three registration steps to an auth model and shows each request's progress on the
 * view: recognition image uploads, shop info submission and merchant image updates. Each call
 * registers start, success and error callbacks with the model. Start shows loading, and success
 * and error both close it before passing on the result or the error message. All view calls go
 * through a null check, so a null view is skipped.
 */
package com.talnevel.bigpos.ui.account.register.unique

import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.request.UpLoadShopInfoRequest
import com.talnevel.bigpos.entity.request.UpdateMercImgRequest
import com.talnevel.bigpos.service.model.AuthModel
import com.talnevel.bigpos.service.model.IAuthModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

class UpLoadShopInfoPresenter(view: UpLoadShopInfoContract.View, activity: UenBaseActivity) : BasePresenter<UpLoadShopInfoContract.View, UenBaseActivity>(view, activity), UpLoadShopInfoContract.Presenter {
    /**
     * Built from the activity on first use, then shared by all three requests.
     */
    private val authModel : IAuthModel by lazy { AuthModel(activity) }

    /**
     * 上传认证图片
     */
    override fun uploadAuthImage(photos: String, fileType: Int) {
        authModel.addRnImage(photos,fileType) {
            start { view?.showLoading() }
            success {
                // The fileType picks which recognized fields reach the view. For example, 9 sends
                // bank name, card number and validity. Other values send nothing, but loading
                // still closes.
                when (fileType) {
                    // Only the stored file name comes back; the three text fields are null.
                    7 -> {
                        view?.rnIDCardInfo(null,null,
                            null,it.result?.fileName)
                    }
                    9 -> {//银行卡
                        view?.rnIDCardInfo(it.result?.data?.bankName,
                            it.result?.data?.cardNumber,
                            it.result?.data?.validity,it.result?.fileName)
                    }
                    2, 3 -> {//身份证正反面
                        view?.rnIDCardInfo(it.result?.data?.name,
                            it.result?.data?.idNumber,
                            it.result?.data?.validity,it.result?.fileName)
                    }
                }
                view?.closeLoading()
            }
            error {
                view?.rnIDCardError(it?.msg)
                view?.closeLoading()
            }
        }
    }

    /**
     * 商户信息
     */
    override fun uploadShopInfo(data: UpLoadShopInfoRequest) {
        authModel.improveInfo(data) {
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                // Passes an empty string when the result or pmmerId is null.
                view?.improveInfoSuccess(it.result?.pmmerId?:"")

            }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }
        }
    }

    /**
     * 上传图片
     */
    override fun updateMercImg(data: UpdateMercImgRequest, onSuccess: () -> Unit) {
        authModel.updateMercImg(data) {
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                // Runs only on success, after loading closes; errors show a toast instead.
                onSuccess()
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }
        }
    }
}
