/*
 * Records the last played item by id, title and type, and is parcelled as JSON.
 */
package com.welmenia.media.model

/** The item last playing (music or radio), kept per tenant. */
data class PlayingInfoBean(
    val id: String? = null,
    val title: String? = null,
    val type: Int = 0,
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = jsonCreator<PlayingInfoBean>()
    }
}
