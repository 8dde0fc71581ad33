/*
 * Holds one selectable entry as an id and name, both nullable.
 */
package com.talnevel.bigpos.entity.response

data class ChooseStyleResponse(
    val id: String?,
    val name: String?
)
