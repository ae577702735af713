package com.welmenia.media.news

/** A bus key of the channel page, scoped by its column ([jumpId]) so pages of other columns don't hear it. */
fun channelKey(key: String, jumpId: String?): String = "${key}_${jumpId.orEmpty()}"
