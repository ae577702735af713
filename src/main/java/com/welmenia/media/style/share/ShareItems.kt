package com.welmenia.media.style.share

/** The common share platforms (getShareCommonItems), read as a property. */
val shareCommonItems: MutableList<SharePlatform> get() = getShareCommonItems()
