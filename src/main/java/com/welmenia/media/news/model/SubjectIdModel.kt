package com.welmenia.media.news.model

/** The query of a topic's paged contents. */
data class SubjectIdModel(val subjectId: String)
