/*
 * Holds one Mcc record whose fields are all nullable, so readers must null-check.
 */
package com.talnevel.bigpos.entity.response

data class Mcc(
        val id: String?,
        val name: String?,
        val channelType: String?,
        val lvl: String?,
        val parentId: String?,
        val mcc: String?
)
