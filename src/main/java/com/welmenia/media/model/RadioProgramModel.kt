package com.welmenia.media.model

/**
 * A radio programme of one day: times as "HH:mm:ss", its replay [url], [duration] in ms, [state]
 * "0" past, "1" on air, "2" to come; [isPlaying] marks the row the player is on.
 */
class RadioProgramModel(
    var id: String = "",
    var title: String? = null,
    var timeStart: String? = null,
    var timeEnd: String? = null,
    var url: String? = null,
    var duration: Long? = null,
    var state: String? = null,
    var isPlaying: Boolean? = false,
)
