/*
 * Carries imgStatus and imgFlag; both are var and nullable, so callers can reassign them.
 */
package com.talnevel.bigpos.entity.response

data class CheckMercStatusResponse(
        var imgStatus: String?,
        var imgFlag: String?
)
