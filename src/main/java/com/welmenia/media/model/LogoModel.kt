/*
 * Holds the tenant's logo image addresses, name and code, and is parcelled as JSON through its
 * CREATOR.
 */
package com.welmenia.media.model

/** The tenant's logos (top bar dark/light, login, about). */
data class LogoModel(
    val topNavigateDarkLogo: String? = null,
    val topNavigateLightLogo: String? = null,
    val loginLogo: String? = null,
    val aboutUsLogo: String? = null,
    val name: String? = null,
    val code: String? = null,
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = jsonCreator<LogoModel>()
    }
}
