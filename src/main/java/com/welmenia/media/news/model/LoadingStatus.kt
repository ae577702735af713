package com.welmenia.media.news.model

/** The download state of an attachment. */
object LoadingStatus {
    const val LOADING = 1
    const val COMPLETE = 2
}
