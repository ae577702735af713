/*
 * Identifies a tenant by key and language code, with language 1 as the default; parcelled as JSON.
 */
package com.welmenia.media.model

/** A tenant the app can run as: its key (the tenant header value) and its language (1 zh, 2 bo, 3 en). */
data class Tenant(
    val tenant: String? = null,
    val language: Int = 1,
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = jsonCreator<Tenant>()
    }
}
