package com.welmenia.media.style.extensions

/** The cover of a stored video: its first frame, as the object storage renders it from the video url. */
fun String.videoCoverUrl(): String = if (contains("?")) this else "$this?x-oss-process=video/snapshot,t_0,f_jpg,m_fast"
