/*
 * Connects the re-upload screen's view to the auth model. Each method passes an image to the
 * model, either as a base64 string with a type or as a file path, and maps the callback stages
 * onto the view. Start shows loading. Success sends parsed fields or a success signal, and failure
 * reports the error. Loading is closed on both outcomes.
 */
package com.talnevel.bigpos.ui.account.auth.freeze

import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.service.model.AuthModel
import com.talnevel.bigpos.service.model.IAuthModel

class ReUploadShopInfoPresenter(view: ReUploadContract.View, activity: ReUploadShopInfoActivity) :
        BasePresenter<ReUploadContract.View, ReUploadShopInfoActivity>(view, activity), ReUploadContract.Presenter {
    /**
     * The model is built with the activity on the first call that uses it.
     */
    private val authModel: IAuthModel by lazy {
        AuthModel(activity)
    }

    /**
     * 上传身份证信息
     */
    override fun uploadAuthImage(type: Int, base64Str: String) {
        authModel.addRnImage(base64Str, type) {
            start { view?.showLoading() }
            success {
                run {
                    // Any missing link in the result passes null for that field; fileName is read
                    // from the result itself, not from its data.
                    view?.rnIDCardInfo(it.result?.data?.name, it.result?.data?.idNumber, it.result?.data?.validity, it.result?.fileName)
                    view?.closeLoading()
                }
            }
            error {
                run {
                    view?.rnIDCardError(it?.toString())
                    view?.closeLoading()
                }
            }
        }
    }

    /**
     * 上传银行卡信息
     */
    override fun uploadAuthBankImage(type: Int, base64Str: String) {
        authModel.addBankImage(base64Str, type) {
            start { view?.showLoading() }
            success {
                // Bank results reuse the ID-card callback, so bank name, card number and bank
                // number fill the name, ID-number and validity slots.
                view?.rnIDCardInfo(it.result?.data?.bankName, it.result?.data?.cardNumber, it.result?.data?.bankNo, it.result?.fileName)
                view?.closeLoading()
            }
            error {
                view?.rnIDCardError(it?.toString())
                view?.closeLoading()
            }
        }
    }

    /**
     * 重新上传影像件
     */
    override fun reUploadImageInfo(imgPath: String) {
        authModel.reUploadImageInfo(imgPath) {
            start {
                view?.showLoading()
            }

            success {
                view?.reUploadImageInfoSuccess()
                view?.closeLoading()
            }

            error {
                view?.closeLoading()
                // Unlike the uploads, this failure shows the error's msg as a toast instead of
                // calling rnIDCardError.
                view?.showToast(it?.msg)
            }
        }
    }
}
