package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.model.IAddressCallback
import com.talnevel.utilslib.widget.selAddress.model.IAddressModel

class AddressModel(lifecycleProvider: LifecycleProvider<*>?) : IAddressModel {

    private val addressModel: IRegionModel by lazy { RegionModel(lifecycleProvider)}

    override fun getAddress(type: Int, address: Address?, callback: IAddressCallback?) {
        // Code "0" stands for the top level and is sent as an empty parent code
        val code = if (address?.code == "0") "" else address?.code
        // Throws when address or its code is null, since code is forced non-null.
        addressModel.getAddress(code!!, (type + 1).toString()) {
            start { }
            success {
                val result = it.result
                if (result != null && result.isNotEmpty()) {
                    val list = ArrayList<Address>()
                    result.forEach {
                        list.add(Address(it.code, it.name))
                    }
                    callback?.onAddressResp(list)
                } else {
                    // An empty or missing result still answers with an empty list, so the picker
                    // is never left waiting.
                    callback?.onAddressResp(ArrayList<Address>())
                }
            }
            // A failed request is reported through onError, as in the other models.
            error { callback?.onError(it) }
        }
    }
}
