/*
 * Loads child regions from a region service for the address selector. getAddress rejects a missing
 * parent code and asks RegionModel for the children of the parent one level down. It turns each
 * result entry into an Address and passes the list to the callback. Failures go to onError
 * instead.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.model.IAddressCallback
import com.talnevel.utilslib.widget.selAddress.model.IAddressModel

class AddressUnionpayCountyModel(lifecycleProvider: LifecycleProvider<*>?) : IAddressModel {


    /**
     * Built on the first request, then reused by every later call.
     */
    private val addressModel: IRegionModel by lazy {
        RegionModel(lifecycleProvider)
    }


    override fun getAddress(type: Int, address: Address?, callback: IAddressCallback?) {
        // A null address or an empty code reports an error and sends no request.
        if (address?.code.isNullOrEmpty()) {
            callback?.onError(Exception("parentCode must be not null!"))
        } else {
            // Root code "0" is sent as an empty string, and the level asked for is type + 1: type
            // 0 asks for "1".
            addressModel
                .getUnionAdress(if (address?.code == "0") "" else address?.code ?: throw NullPointerException(), (type + 1).toString()) {
                    start {

                    }
                    // A null or empty result still gives the callback an empty list.
                    success { response ->
                        if (response.result == null || response.result.isEmpty()) {
                            callback?.onAddressResp(mutableListOf())
                        } else {
                            callback?.onAddressResp(
                                    mutableListOf<Address>().apply {
                                        // Keeps the service's order, copying each entry's code and
                                        // name.
                                        response.result.forEach { value ->
                                            this.add(Address(value.code, value.name))
                                        }
                                    }
                            )
                        }
                    }
                    // Request failures are reported through onError.
                    error {
                        callback?.onError(it)
                    }
                }
        }
    }
}
