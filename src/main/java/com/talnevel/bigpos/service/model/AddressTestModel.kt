/*
 * Supplies fixed sample address lists to the address selector. getAddress matches the parent
 * address's code against four literal codes and hands that code's children to the callback. The
 * codes form one chain: "0" lists provinces, "01" lists "011", "011" lists districts, and "0111"
 * lists streets.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.model.IAddressCallback
import com.talnevel.utilslib.widget.selAddress.model.IAddressModel

class AddressTestModel(lifecycleProvider: LifecycleProvider<*>?) : IAddressModel {
    override fun getAddress(type: Int, address: Address?, callback: IAddressCallback?) {
        val list: MutableList<Address> = mutableListOf()
        // A null address gives a null code, which matches no branch, as does any other code; the
        // list then stays empty.
        when (address?.code) {
            "0" -> {
                list.add(Address("01", "上海"))
                list.add(Address("02", "广东"))
                list.add(Address("03", "福建"))
                list.add(Address("04", "湖南"))
                list.add(Address("05", "青海"))
            }
            "011" -> {
                // Reached by picking "01" and then its child "011".
                list.add(Address("0111", "宝山区"))
                list.add(Address("0112", "杨浦区"))
                list.add(Address("0113", "徐汇区"))
                list.add(Address("0114", "闸北区"))
                list.add(Address("0115", "闵行区"))
                list.add(Address("0116", "金山区"))
            }
            "0111" -> {
                list.add(Address("01111", "街道1"))
                list.add(Address("01112", "街道2"))
                list.add(Address("01113", "街道3"))
                list.add(Address("01114", "街道4"))
                list.add(Address("01115", "街道5"))
                list.add(Address("01116", "街道6"))
            }
            "01" -> {
                list.add(Address("011", "上海"))
                list.add(Address("012", "县"))
            }
        }
        // The callback runs right away on the calling thread, even with an empty list.
        callback?.onAddressResp(list)
    }
}
