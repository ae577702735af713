package com.welmenia.media.platform.model

/** A body a request may be addressed to. */
data class ApplyObjectModel(val id: String?, val name: String?)
