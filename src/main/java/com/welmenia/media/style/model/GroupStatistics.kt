/*
 * Pairs a group id with its follow state; isFans stays null when it is absent.
 */
package com.welmenia.media.style.model

/** The counts of one media group (getGroupInteractData). */
data class GroupStatistics(val groupId: String?, val groupStatisticsVO: GroupInteract?) {
    data class GroupInteract(val isFans: Boolean?)
}
