/*
 * Wraps one non-null parentCode string, which keeps its own name as its JSON key.
 */
package com.talnevel.bigpos.entity.request

data class RegionRequest(
        val parentCode: String
)
