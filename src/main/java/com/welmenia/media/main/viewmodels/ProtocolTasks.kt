/*
 * Fetches the privacy protocol, and stores its version at the start when no version is stored yet.
 */
package com.welmenia.media.main.viewmodels

import com.welmenia.media.main.api.Api
import com.welmenia.media.model.BaseModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.model.ProtocolModel

/** The privacy policy (protocol type 4) the user agrees to at the start. */
private const val PRIVACY_PROTOCOL = 4

/**
 * Errors of the request reach the caller; updateProtocolTask catches them itself.
 */
internal suspend fun fetchProtocol(): BaseModel<ProtocolModel> =
    Api.getService().getProtocolAsync(PRIVACY_PROTOCOL).await()

/**
 * A first agreement is given to the policy as it stands, without its version: the main screen
 * records that version, so the next start only asks again when the policy has changed since.
 */
internal suspend fun updateProtocolTask() {
    // If a version is already stored, an agreement has been recorded and no request is made.
    if (!MMKVTenantOwner.agreementVersion.isNullOrEmpty()) return
    try {
        // A response without data or without a version leaves the store unchanged; a failure is
        // only logged, so start-up goes on.
        fetchProtocol().data?.version?.let { MMKVTenantOwner.agreementVersion = it }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
