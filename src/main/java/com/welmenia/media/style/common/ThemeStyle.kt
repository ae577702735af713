package com.welmenia.media.style.common

/** The colour scheme of a bar or dialog: on a light page or on a dark (video) page. */
enum class ThemeStyle { LIGHT, DARK }
