/*
 * Supplies launch data under a 1000 ms limit. protocolUpdate fetches the protocol and checks
 * whether the locally stored agreement version needs an upgrade. advertisementList wraps the
 * advertisement flow in a timeout.
 */
package com.welmenia.media.main.viewmodels

import com.welmenia.media.main.api.Api
import com.welmenia.media.main.model.AdModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.model.AProtocol
import com.welmenia.media.utils.VersionUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.timeout
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.milliseconds

class LauncherViewModel : BaseViewModel() {
    companion object {
        private const val TIMEOUT = 1000L
    }

    suspend fun protocolUpdate(): AProtocol = try {
        val model = withTimeout(TIMEOUT) {
            fetchProtocol()
        }
        val protocolVersion = MMKVTenantOwner.agreementVersion
        AProtocol(
            model.data,
            VersionUtils.checkNeedUpgrade(protocolVersion, model.data?.version)
        )
    } catch (_: Throwable) {
        // Any failure, including the timeout, yields AProtocol(false).
        AProtocol(false)
    }

    /**
     * Each read wraps Api.advertisement anew, and the flow fails if 1000 ms pass without an
     * emission.
     */
    val advertisementList: Flow<AdModel?>
        get() = Api.advertisement.timeout(TIMEOUT.milliseconds)
}
