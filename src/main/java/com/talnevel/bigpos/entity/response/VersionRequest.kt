/*
 * Immutable data holder wrapping a single string, apkSecretkey, with generated equality and copy.
 */
package com.talnevel.bigpos.entity.response

data class VersionRequest (
        val apkSecretkey: String
)
