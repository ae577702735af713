package com.welmenia.media.model

/** A layout template of the tenant (its skin and bottom tabs hang off its id). */
data class TemplateModel(
    val id: String? = null,
    val name: String? = null,
    val isDefault: Boolean = false,
    val status: Int = 0,
    val uiStyle: Int = 1,
    val fontType: String? = null,
    val classify: String? = null,
    val moduleScheme: String? = null,
)
