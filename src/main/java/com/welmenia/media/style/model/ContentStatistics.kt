package com.welmenia.media.style.model

/** The counts of one piece of content (interactiveStatisticsList). */
class ContentStatistics
