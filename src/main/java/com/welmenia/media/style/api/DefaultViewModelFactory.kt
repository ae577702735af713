package com.welmenia.media.style.api

/** The shared implementation of the common interactions, for view models that delegate to it. */
fun getDefaultViewModel(): DefaultViewModel = DefaultViewModel()
