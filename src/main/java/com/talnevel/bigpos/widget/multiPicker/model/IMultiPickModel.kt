package com.talnevel.bigpos.widget.multiPicker.model

/**
 * Supplies one level of a [com.talnevel.bigpos.widget.multiPicker.view.MultiPicker]: the items under
 * [parent] (null for the first level), answered through [callback].
 */
interface IMultiPickModel<T> {

    /**
     * Results come through callback rather than a return value, so an implementation may answer
     * later.
     */
    fun getItemList(type: Int, parent: T?, callback: IPickerCallback<T>?)
}
