/*
 * Carries a single status string; it is nullable, so callers must handle null.
 */
package com.talnevel.bigpos.entity.response

data class ScanOpenStatusResponse(
        val status: String?
)
