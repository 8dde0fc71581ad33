/*
 * Feeds an address picker with region names: getAddress checks the parent address, asks
 * RegionModel for the level after type by the parent's name, and builds Address entries whose code
 * and name are both the region name. For type 2, a "-1" placeholder entry is put first whether or
 * not any regions came back.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.model.IAddressCallback
import com.talnevel.utilslib.widget.selAddress.model.IAddressModel

class AddressSelectModel(lifecycleProvider: LifecycleProvider<*>?) : IAddressModel {

    private val addressModel: IRegionModel by lazy { RegionModel(lifecycleProvider)}

    override fun getAddress(type: Int, address: Address?, callback: IAddressCallback?) {
        if (address?.code.isNullOrEmpty()) {
            callback?.onError(Exception("parentCode must be not null!"))
        } else {
            // Type 0 returns here without calling the callback, so no list or error is delivered
            // for it.
            if (type == 0) {
                return
            }
            addressModel.getProvinceCityCountyInfo((type + 1).toString(), address?.name!!) {
                start { }
                success {
                    val provinceCityCountyInfo = it.result?.provinceCityCountyInfo
                    if (provinceCityCountyInfo != null && provinceCityCountyInfo.isNotEmpty()) {
                        val list = ArrayList<Address>()
                        provinceCityCountyInfo.forEach {
                            // The name fills both fields, so the non-empty code check at the next
                            // level passes whenever the name is non-empty.
                            list.add(Address(it.name, it.name))
                        }
                        if (type == 2) {
                            list.add(0,Address("-1","暂不选择"))
                        }
                        callback?.onAddressResp(list)
                    } else {
                        val list = ArrayList<Address>()
                        if (type == 2) {
                            list.add(0,Address("-1","暂不选择"))
                        }
                        callback?.onAddressResp(list)
                    }
                }
                error {
                    callback?.onError(it)
                }
            }
        }
    }
}
