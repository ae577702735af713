package com.welmenia.media.news.model

/** A day of a channel's programme guide (content/client/liveProgramme/getLiveProgrammeList): its date and programmes. */
class LookBackModel(
    val date: String?,
    var isChoose: Boolean,
    val lookBackItems: List<LookBackItemModel>?,
)

/**
 * A programme of a day: its start ("yyyyMMddHHmmss"), and state "1" on air, "2" past (replay from
 * [url]), "3" still to come.
 */
class LookBackItemModel(
    val id: String?,
    val name: String?,
    val date: String?,
    val timeStart: String?,
    val state: String?,
    val url: String?,
    var isChoose: Boolean,
)
