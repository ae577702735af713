package com.welmenia.media.style.common

/** Opens [url] in the app's web page. */
fun jumpWeb(url: String) = startCommonWebActivity(url)
