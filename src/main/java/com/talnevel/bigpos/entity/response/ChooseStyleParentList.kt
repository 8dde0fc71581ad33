/*
 * Wraps a list of ChooseStyleResponse entries in the mccList field.
 */
package com.talnevel.bigpos.entity.response

data class ChooseStyleParentList (
        val mccList: List<ChooseStyleResponse>
)
