package com.welmenia.media.platform.model

/** An uploaded file as a publish sends it: its stored url and type ("1" image, "2" video). */
data class PublishFileModel(val url: String?, val type: String?)
