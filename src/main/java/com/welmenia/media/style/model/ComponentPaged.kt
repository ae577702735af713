package com.welmenia.media.style.model

/** The query of a component's paged list (getPageRelatedWithCache). */
data class ComponentPaged(
    val componentCode: String?,
    val nodeComponentId: String?,
    val nodeId: String?,
    val sortNum: String?,
    val propStyle: List<Style>?,
    val start: Int? = null,
    val date: String? = null
)
