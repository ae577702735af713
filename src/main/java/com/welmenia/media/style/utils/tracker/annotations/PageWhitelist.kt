package com.welmenia.media.style.utils.tracker.annotations

/** Marks a screen whose visits the statistics report (read from the class at run time). */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class PageWhitelist
