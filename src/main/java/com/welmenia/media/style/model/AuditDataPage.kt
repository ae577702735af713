package com.welmenia.media.style.model

/** One step of a request's audit record: what happened and when. */
data class AuditDataPage(val event: String, val createTime: String)
