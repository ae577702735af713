package com.welmenia.media.news.model

/** A tab of the channel page (TV or radio): its title and the icons when chosen and not. */
data class ChannelTabModel(val title: String?, val selectedIcon: Int, val unselectedIcon: Int)
