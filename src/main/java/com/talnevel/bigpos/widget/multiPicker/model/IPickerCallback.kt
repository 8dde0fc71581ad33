package com.talnevel.bigpos.widget.multiPicker.model

/**
 * Typed by T, so one callback shape serves every item type the picker uses.
 */
interface IPickerCallback<T> {

    /** An empty list means the parent has no lower level. */
    fun onAddressResp(list: ArrayList<T>)
}
