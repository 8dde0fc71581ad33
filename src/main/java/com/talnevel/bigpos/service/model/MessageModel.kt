/*
 * Wraps six message-related server calls (headlines, timely messages, official messages, their
 * details, and a read log) behind IMessageModel. Every method takes the same steps in the same
 * order. It wraps its payload in a CommonRequest with meta from Utils.getMeta(""). It turns the
 * matching ApiUtils.api() call into an observable tied to the shared lifecycleProvider. It lets
 * the caller's builder lambda configure a fresh SimpleDataResponseListener. It hands a
 * RetrofitRequest pairing that listener with the observable to HttpManager.doHttpDeal. Results
 * reach the caller only through the callbacks set on that listener.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.common.RequestPage
import com.talnevel.bigpos.entity.request.HeadlinesRequest
import com.talnevel.bigpos.entity.request.InsertReadLogRequest
import com.talnevel.bigpos.entity.request.OfficialMessageDetailsRequest
import com.talnevel.bigpos.entity.request.OfficialMessageRequest
import com.talnevel.bigpos.entity.request.TimelyMessageDetailsRequest
import com.talnevel.bigpos.entity.request.TimelyMessageRequest
import com.talnevel.bigpos.entity.response.HeadlinesResponse
import com.talnevel.bigpos.entity.response.InsertReadLogResponse
import com.talnevel.bigpos.entity.response.OfficialMessageDetailsResponse
import com.talnevel.bigpos.entity.response.OfficialMessageResponse
import com.talnevel.bigpos.entity.response.TimelyMessageDetailsResponse
import com.talnevel.bigpos.entity.response.TimelyMessageResponse
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

/**
 * The single lifecycleProvider, which may be null, is passed to HttpRxObservable.getObservable for
 * every request this model builds, so all its calls are bound to the same lifecycle.
 */
class MessageModel(private val lifecycleProvider: LifecycleProvider<*>?) : IMessageModel {

    /**
     * Sends only odName, with no paging. The result type is a list of HeadlinesResponse inside
     * CommonResponse.
     */
    override fun headlines(odName: String, response: SimpleDataResponseListener<CommonResponse<List<HeadlinesResponse>>>.() -> Unit) {
        val request = CommonRequest<HeadlinesRequest>(meta = Utils.getMeta(""), data = HeadlinesRequest(odName = odName))
        val observable = HttpRxObservable.getObservable(ApiUtils.api().headlines(request), lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<List<HeadlinesResponse>>>()
        // The caller's lambda runs on the listener here, before the request is built and
        // dispatched, so its callbacks are already set when doHttpDeal starts the call.
        response.invoke(listener)
        // The method string tags this call inside UenRxObserverListener; each method in this class
        // passes its own name.
        val httpRequest = RetrofitRequest(UenRxObserverListener<CommonResponse<List<HeadlinesResponse>>>(method = "headlines", listener = listener), observable)
        HttpManager.doHttpDeal(httpRequest)
    }

    override fun timelyMessage(odSign: String, pageNumber: Int, pageSize: Int, response: SimpleDataResponseListener<CommonResponse<List<TimelyMessageResponse>>>.() -> Unit) {
        // Paging travels beside the data rather than inside it: pageNumber becomes
        // RequestPage.pageNum. For example, pageNumber 2 with pageSize 20 sends pageNum 2,
        // pageSize 20, passed on unchanged.
        val request = CommonRequest<TimelyMessageRequest>(meta = Utils.getMeta(""), data = TimelyMessageRequest(odSign = odSign), page = RequestPage(pageNum = pageNumber, pageSize = pageSize))
        val observable = HttpRxObservable.getObservable(ApiUtils.api().timelyMessage(request), lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<List<TimelyMessageResponse>>>()
        response.invoke(listener)
        val httpRequest = RetrofitRequest(UenRxObserverListener<CommonResponse<List<TimelyMessageResponse>>>(method = "timelyMessage", listener = listener), observable)
        HttpManager.doHttpDeal(httpRequest)
    }

    override fun timelyMessageDetails(pushMessageLogId: String, response: SimpleDataResponseListener<CommonResponse<TimelyMessageDetailsResponse>>.() -> Unit) {
        // The CommonRequest type argument is inferred from the data object here, unlike the list
        // calls above, which state it explicitly.
        val request = CommonRequest(meta = Utils.getMeta(""), data = TimelyMessageDetailsRequest(pushMessageLogId = pushMessageLogId))
        val observable = HttpRxObservable.getObservable(ApiUtils.api().timelyMessageDetails(request), lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<TimelyMessageDetailsResponse>>()
        response.invoke(listener)
        val httpRequest = RetrofitRequest(UenRxObserverListener<CommonResponse<TimelyMessageDetailsResponse>>(method = "timelyMessageDetails", listener = listener), observable)
        HttpManager.doHttpDeal(httpRequest)
    }

    override fun officialMessage(odName: String, userId: String, pageNumber: Int, pageSize: Int, response: SimpleDataResponseListener<CommonResponse<List<OfficialMessageResponse>>>.() -> Unit) {
        // Like timelyMessage, this is paged, but it also sends userId together with odName.
        val request = CommonRequest<OfficialMessageRequest>(meta = Utils.getMeta(""), data = OfficialMessageRequest(odName = odName, userId = userId), page = RequestPage(pageNum = pageNumber, pageSize = pageSize))
        val observable = HttpRxObservable.getObservable(ApiUtils.api().officialMessage(request), lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<List<OfficialMessageResponse>>>()
        response.invoke(listener)
        val httpRequest = RetrofitRequest(UenRxObserverListener<CommonResponse<List<OfficialMessageResponse>>>(method = "officialMessage", listener = listener), observable)
        HttpManager.doHttpDeal(httpRequest)
    }

    override fun officialMessageDetails(msgId: String, response: SimpleDataResponseListener<CommonResponse<OfficialMessageDetailsResponse>>.() -> Unit) {
        // The caller's msgId is sent under the field name messageLogId.
        val request = CommonRequest(meta = Utils.getMeta(""), data = OfficialMessageDetailsRequest(messageLogId = msgId))
        val observable = HttpRxObservable.getObservable(ApiUtils.api().officialMessageDetails(request), lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<OfficialMessageDetailsResponse>>()
        response.invoke(listener)
        val httpRequest = RetrofitRequest(UenRxObserverListener<CommonResponse<OfficialMessageDetailsResponse>>(method = "officialMessageDetails", listener = listener), observable)
        HttpManager.doHttpDeal(httpRequest)
    }

    override fun insertReadLog(msgId: String, userId: String, response: SimpleDataResponseListener<CommonResponse<InsertReadLogResponse>>.() -> Unit) {
        // Reuses the same msgId-to-messageLogId mapping as officialMessageDetails and adds userId,
        // so a details view can pass the same id to both calls.
        val request = CommonRequest(meta = Utils.getMeta(""), data = InsertReadLogRequest(messageLogId = msgId, userId = userId))
        val observable = HttpRxObservable.getObservable(ApiUtils.api().insertReadLog(request), lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<InsertReadLogResponse>>()
        response.invoke(listener)
        val httpRequest = RetrofitRequest(UenRxObserverListener<CommonResponse<InsertReadLogResponse>>(method = "insertReadLog", listener = listener), observable)
        HttpManager.doHttpDeal(httpRequest)
    }
}
