package com.welmenia.media.main.model

import com.welmenia.media.style.model.BottomTabModel

/** A template's bottom navigation: the template's id and name, and its tabs. */
data class BottomModel(
    val id: String? = null,
    val name: String? = null,
    val columns: List<BottomTabModel>? = null,
)
