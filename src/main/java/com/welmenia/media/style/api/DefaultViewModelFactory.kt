package com.welmenia.media.style.api

/** The shared implementation of the common interactions, for view models that delegate to it. */
fun getDefaultViewModel(): DefaultViewModel = DefaultViewModel()

/** A new shared implementation, for `by defaultViewModel` delegation. */
val defaultViewModel: DefaultViewModel @JvmName("defaultViewModelDelegate") get() = DefaultViewModel()
