/*
 * Loads child regions for an address picker: getAddress checks the parent address, asks the lazily
 * created RegionModel for the next level by the parent's name, and turns each returned region into
 * an Address with its code and name before handing the list to the callback. Failures and a
 * missing parent code go to onError, and the last response's region list stays in mData.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.entity.response.ProvinceCityCountyInfoResponse
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.model.IAddressCallback
import com.talnevel.utilslib.widget.selAddress.model.IAddressModel

class Address2CountyModel(lifecycleProvider: LifecycleProvider<*>?) : IAddressModel {

    private val addressModel: IRegionModel by lazy { RegionModel(lifecycleProvider)}

    var mData: List<ProvinceCityCountyInfoResponse>? = null

    override fun getAddress(type: Int, address: Address?, callback: IAddressCallback?) {
        if (address?.code.isNullOrEmpty()) {
            callback?.onError(Exception("parentCode must be not null!"))
        } else {
            // The level sent is one past type, so type 0 asks for level "1".
            addressModel.getAddressInfo((type + 1).toString(), address?.name!!) {
                start { }
                success {
                    mData = it.result?.provinceCityCountyInfo
                    // An empty list is reported when the region list is empty
                    if (!mData.isNullOrEmpty()) {
                        val list = ArrayList<Address>()
                        mData?.forEach {
                            list.add(Address(it.code, it.name))
                        }
                        callback?.onAddressResp(list)
                    } else {
                        callback?.onAddressResp(ArrayList<Address>())
                    }
                }
                error {
                    callback?.onError(it)
                }
            }
        }
    }
}
