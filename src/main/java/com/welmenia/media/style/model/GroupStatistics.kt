package com.welmenia.media.style.model

/** The counts of one media group (getGroupInteractData). */
class GroupStatistics
