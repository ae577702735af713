package com.welmenia.media.style.utils.sobey.annotations

/** Marks a screen whose visits the tracker reports (read from the class at run time). */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class DetailsWhitelist
