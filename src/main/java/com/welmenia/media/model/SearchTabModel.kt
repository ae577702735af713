/*
 * One search tab's type and on/off flag, parcelled as its JSON text.
 */
package com.welmenia.media.model

/** A search result tab: its content type and whether the tenant enables it. */
data class SearchTabModel(
    val type: Int = 0,
    val isEnable: Boolean = true,
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = jsonCreator<SearchTabModel>()
    }
}
