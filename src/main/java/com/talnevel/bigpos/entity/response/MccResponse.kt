/*
 * Wraps a non-null list of Mcc records, whose entries may have null fields.
 */
package com.talnevel.bigpos.entity.response

data class MccResponse(val list: List<Mcc>)
