/*
 * Carries one entry of the column picker; it is parcelled through the JSON-backed base class so it
 * can travel in bundles.
 */
package com.welmenia.media.news.model

import com.welmenia.media.model.JsonParcelable
import com.welmenia.media.model.jsonCreator

/** A column in the "more columns" list, and whether it is the one showing. */
data class ColumnSelectModel(val title: String?, val jumpId: String?, val selected: Boolean) : JsonParcelable() {
    /**
     * Android finds a Parcelable's creator through a static CREATOR field, and JvmField makes this
     * one a plain static field.
     */
    companion object {
        @JvmField
        val CREATOR = jsonCreator<ColumnSelectModel>()
    }
}
