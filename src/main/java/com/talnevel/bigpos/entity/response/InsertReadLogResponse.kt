/*
 * Carries one non-null string, hasMsg, as this response's only field.
 */
package com.talnevel.bigpos.entity.response

data class InsertReadLogResponse(val hasMsg: String)
