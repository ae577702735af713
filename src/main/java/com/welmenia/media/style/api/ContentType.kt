package com.welmenia.media.style.api

/** Content types that the shared interactions treat apart. */
object ContentType {
    /** A media account (focus group, jump content type 24): collected by its smgGroupId. */
    const val FOCUS_GROUP = 24
}
