package com.welmenia.media.style.model

import java.io.Serializable

/**
 * One bottom tab (a column of the template's bottom navigation), read by Gson from the bottom-tab
 * JSON and cached as JSON. jumpContentType is the tab type (global/JumpContentType.Bottom).
 */
data class BottomTabModel(
    val id: String? = null,
    val title: String? = null,
    val jumpContentType: String? = null,
    val jumpId: String? = null,
    val jumpUrl: String? = null,
    val subType: String? = null,
    val isTopSearch: Boolean = false,
    val isAlwaysSelected: Boolean = false,
    val isAmplified: Boolean = false,
    val playerMode: Int = 0,
    val isStartUp: Boolean = false,
    val iconUrl: String? = null,
    val selectedIconUrl: String? = null,
    val topStyle: String? = null,
    val customStyle: String? = null,
    val customEntity: List<TopBarButton>? = null,
) : Serializable {

    /** 1: the tab is the music or radio player, not a page. */
    fun isPlayerMode(): Int = playerMode
}
