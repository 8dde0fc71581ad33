/*
 * Checks that the version query returns the state, version and download link the test back end was
 * given, then restores that back end's version state.
 */
package com.talnevel.bigpos.service.model

import com.talnevel.bigpos.StubBackend
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.response.VersionInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VersionModelTest {
    @Test
    fun versionCheckReturnsTheHeldState() {
        val server = StubBackend.server
        server.account.setVersion("1", "2.0.0", "https://pos-api.example/app.apk")
        try {
            val info = StubBackend.reply<CommonResponse<VersionInfo>> { VersionModel(null).getVersionInfo("1", "sha", it) }.result!!
            assertEquals(listOf("1", "2.0.0", "https://pos-api.example/app.apk"), listOf(info.state, info.phoneVersion, info.downLoadUrl))
        } finally {
            // Reset in finally because the back end is shared, so the state goes back to "2" even
            // if an assertion fails.
            server.account.setVersion("2")
        }
    }
}
