package com.welmenia.media.style.model

/** A tenant (site) as found by area code: its code, its tenant key as the app sends it, name and language. */
data class TenantModel(
    val code: String? = null,
    val tenant: String? = null,
    val name: String? = null,
    val language: String? = null,
)
