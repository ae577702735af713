package com.welmenia.media.platform.model

/** A tab of the platform pages: its title, type (1 request, 2 tip) and, for one's own requests, their state tab. */
class PlatformModel(val title: String, val type: Int, val myApplyType: Int = 0)
