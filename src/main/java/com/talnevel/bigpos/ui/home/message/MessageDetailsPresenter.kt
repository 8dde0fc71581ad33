/*
 * Presents message details: each of the three requests passes its ID arguments to the message
 * model and registers start, success and error callbacks on it. On start the view shows loading.
 * On success loading is closed and the result is handed to the matching view method. On error
 * loading is closed and the error is shown as a toast.
 */
package com.talnevel.bigpos.ui.home.message

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.service.model.IMessageModel
import com.talnevel.bigpos.service.model.MessageModel

class MessageDetailsPresenter(view: MessageDetailsContract.View, activity: MessageDetailsActivity) : BasePresenter<MessageDetailsContract.View, MessageDetailsActivity>(view, activity), MessageDetailsContract.Presenter{

    /**
     * Lazy, so the model is first built on the first request, not when the presenter is
     * constructed.
     */
    private val iMessageModel: IMessageModel by lazy { MessageModel(activity as LifecycleProvider<*>) }

    /**
     * @desc 实时消息详情
     */
    override fun timelyMessageDetails(pushMessageLogId: String) {
        // Both success and error close the loading shown at start, so the indicator does not stay
        // up either way.
        iMessageModel.timelyMessageDetails(pushMessageLogId){
            start { view?.showLoading() }
            success {
                view?.closeLoading()
                view?.timelyMessageDetailsSuccess(it.result)
            }
            error {
                view?.closeLoading()
                // Every view call uses ?., so nothing happens when view is null.
                view?.showToast(it?.toString())
            }
        }
    }

    /**
     * @desc 消息详情
     */
    override fun officialMessageDetails(msgId: String) {
        iMessageModel.officialMessageDetails(msgId){
            start { view?.showLoading() }
            success {
                view?.closeLoading()
                view?.officialMessageDetailsSuccess(it.result)
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.toString())
            }
        }
    }

    /**
     * @param msgId     消息ID
     * @param userId    用户ID
     * @desc 插入消息读取日志
     */
    override fun insertReadLog(msgId: String, userId: String) {
        // This request also shows and closes loading.
        iMessageModel.insertReadLog(msgId, userId){
            start { view?.showLoading() }
            success {
                view?.closeLoading()
                view?.readLogInsert(it.result)
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.toString())
            }
        }
    }
}
