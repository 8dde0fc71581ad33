/*
 * Wraps five region and address lookups behind IRegionModel, each sending one small request body
 * and returning the server's reply through a caller-configured listener. Every method builds its
 * meta with Utils.getMeta(""), pairs it positionally with the body in a CommonRequest with no
 * paging, and turns the matching ApiUtils.api() call into an observable bound to the shared
 * lifecycleProvider. It then lets the caller's lambda set up a fresh SimpleDataResponseListener
 * and dispatches a RetrofitRequest through HttpManager.doHttpDeal. Only the body type, endpoint
 * and method tag differ between methods.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.AddressRequest
import com.talnevel.bigpos.entity.request.ProvinceCityCountyInfoRequest
import com.talnevel.bigpos.entity.request.RegionRequest
import com.talnevel.bigpos.entity.request.UnionPayProvinceRequest
import com.talnevel.bigpos.entity.response.Address
import com.talnevel.bigpos.entity.response.ProvinceCityCountyResponse
import com.talnevel.bigpos.entity.response.RegionInfo
import com.talnevel.bigpos.entity.response.UnionPayProvinceResponse
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

/**
 * The nullable lifecycleProvider is shared by every request and is passed to
 * HttpRxObservable.getObservable on each call.
 */
class RegionModel(private val lifecycleProvider: LifecycleProvider<*>?) : IRegionModel{
    val tag= "RegionModel"
    /**
     * Looks up regions under parentCode through the getProvince endpoint; RegionRequest is built
     * from that one code.
     */
    override fun getRegion(parentCode:String, response: SimpleDataResponseListener<CommonResponse<RegionInfo>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val body = RegionRequest(parentCode)
        // Arguments are positional here: meta first, then the body.
        val request = CommonRequest<RegionRequest>(meta,body)
        val observable = HttpRxObservable.getObservable(ApiUtils.api().getProvince(request), lifecycleProvider)
        val listener= SimpleDataResponseListener<CommonResponse<RegionInfo>>()
        // The listener is configured by the caller's lambda before dispatch, so success and
        // failure callbacks exist before the call can complete.
        response.invoke(listener)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener<CommonResponse<RegionInfo>>(method = "getRegion", listener = listener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Sends type and provinceCityName to getProvinceCityCountyInfo and expects one
     * ProvinceCityCountyResponse.
     */
    override fun getProvinceCityCountyInfo(type: String, provinceCityName: String, response: SimpleDataResponseListener<CommonResponse<ProvinceCityCountyResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val body = ProvinceCityCountyInfoRequest(type,provinceCityName)
        val request = CommonRequest<ProvinceCityCountyInfoRequest>(meta,body)
        val observable = HttpRxObservable.getObservable(ApiUtils.api().getProvinceCityCountyInfo(request), lifecycleProvider)
        val listener= SimpleDataResponseListener<CommonResponse<ProvinceCityCountyResponse>>()
        response.invoke(listener)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener<CommonResponse<ProvinceCityCountyResponse>>(method = "getProvinceCityCountyInfo", listener = listener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Builds exactly the same body as getProvinceCityCountyInfo but calls the getAddressInfo
     * endpoint. Changing either method's body does not affect the other.
     */
    override fun getAddressInfo(type: String, provinceCityName: String, response: SimpleDataResponseListener<CommonResponse<ProvinceCityCountyResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val body = ProvinceCityCountyInfoRequest(type,provinceCityName)
        val request = CommonRequest<ProvinceCityCountyInfoRequest>(meta,body)
        val observable = HttpRxObservable.getObservable(ApiUtils.api().getAddressInfo(request), lifecycleProvider)
        val listener= SimpleDataResponseListener<CommonResponse<ProvinceCityCountyResponse>>()
        response.invoke(listener)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener<CommonResponse<ProvinceCityCountyResponse>>(method = "getAddressInfo", listener = listener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Sends code and type and expects a list of Address entries, not a single object.
     */
    override fun getAddress(code: String, type: String, response: SimpleDataResponseListener<CommonResponse<List<Address>>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val body = AddressRequest(code,type)
        val request = CommonRequest<AddressRequest>(meta,body)
        val observable = HttpRxObservable.getObservable(ApiUtils.api().getAddress(request), lifecycleProvider)
        val listener= SimpleDataResponseListener<CommonResponse<List<Address>>>()
        response.invoke(listener)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener<CommonResponse<List<Address>>>(method = "getAddress", listener = listener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Queries the getProvincesOrCity endpoint with a UnionPayProvinceRequest built from code and
     * type, returning a list of UnionPayProvinceResponse.
     */
    override fun getUnionAdress(code: String, type: String, response: SimpleDataResponseListener<CommonResponse<List<UnionPayProvinceResponse>>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val body = UnionPayProvinceRequest(code,type)
        val request = CommonRequest<UnionPayProvinceRequest>(meta,body)
        val observable = HttpRxObservable.getObservable(ApiUtils.api().getProvincesOrCity(request), lifecycleProvider)
        val listener= SimpleDataResponseListener<CommonResponse<List<UnionPayProvinceResponse>>>()
        response.invoke(listener)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener<CommonResponse<List<UnionPayProvinceResponse>>>(method = "getYlShopMcc", listener = listener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }
}
