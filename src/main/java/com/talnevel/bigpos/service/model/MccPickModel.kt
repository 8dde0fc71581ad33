/*
 * Feeds a multi-level MCC picker. Each getItemList call fetches one level of scan MCC entries for
 * the fixed channelType and turns them into MccPickItem objects for the picker callback.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.entity.request.MccRequest
import com.talnevel.bigpos.widget.multiPicker.model.IMultiPickModel
import com.talnevel.bigpos.widget.multiPicker.model.IPickerCallback
import com.talnevel.bigpos.widget.multiPicker.model.MccPickItem

class MccPickModel(lifecycleProvider: LifecycleProvider<*>?, private val channelType:String): IMultiPickModel<MccPickItem> {

    private val merchantModel: IMerchantModel by lazy {
        MerchantModel(lifecycleProvider)
    }

    /**
     * The level requested is the parent's lvl plus one. A null mcc asks for level 1 with a null
     * parent id; a parent with lvl "2" asks for level 3 under its id.
     */
    override fun getItemList(type: Int, mcc: MccPickItem?, callback: IPickerCallback<MccPickItem>?) {
        // 请求下一级：无父项时为第1级
        merchantModel.getScanMcc(MccRequest(channelType,(if (mcc != null) mcc.lvl.toInt() else 0)+1,mcc?.id)){
            it.start {

            }
            // A null result, a null list, an empty list and an error all produce an empty list. So
            // a non-null callback gets exactly one response per success or error.
            it.success { commonResponse ->
                commonResponse.result?.list?.let {mccList->
                    if(mccList.isEmpty()){
                        callback?.onAddressResp(ArrayList())
                    }else{
                        val pickerItem = ArrayList<MccPickItem>()
                        for(info in mccList){
                            pickerItem.add(MccPickItem(info.id, info.name, info.lvl,info.parentId, info.mcc))
                        }
                        callback?.onAddressResp(pickerItem)
                    }
                }?:run {
                    callback?.onAddressResp(ArrayList())
                }
            }
            it.error {
                callback?.onAddressResp(ArrayList())
            }
        }
    }
}
