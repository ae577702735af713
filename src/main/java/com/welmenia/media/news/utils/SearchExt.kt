/*
 * Maps numeric search-tab types to display titles and builds the tab list a search screen shows.
 * It also has helpers that open a result's details and create a result fragment for one tab. The
 * private map serves two purposes: it names a tab, and it supplies the default tab list when none
 * are configured. Its titles are resolved once, when the map is first initialised.
 */
package com.welmenia.media.news.utils

import android.content.Context
import androidx.fragment.app.Fragment

import com.welmenia.media.extensions.toText
import com.welmenia.media.model.SearchTabModel
import com.welmenia.media.news.R
import com.welmenia.media.news.model.SearchItemModel
import com.welmenia.media.news.ui.fragment.SearchResultFragment
import com.welmenia.media.style.common.startDetails

/**
 * Keys are tab types, not positions. The default list follows this insertion order, so types 32,
 * 33 and 34 come before 15.
 */
private val searchTabMap = mapOf<Int, String>(
    0 to R.string.news_str_search_tabs_comprehensive.toText(),
    1 to R.string.news_str_search_tabs_news.toText(),
    2 to R.string.news_str_search_tabs_video.toText(),
    3 to R.string.news_str_search_tabs_living.toText(),
    32 to R.string.str_music_audio.toText(),
    33 to R.string.str_music_radio.toText(),
    34 to R.string.str_music_album.toText(),
    15 to R.string.news_str_search_tabs_topic.toText(),
    4 to R.string.news_str_search_tabs_government_affairs.toText(),
    5 to R.string.txt_report_text.toText(),
    9 to R.string.news_str_search_tabs_ad.toText(),
    20 to R.string.news_str_search_tabs_service.toText(),
    22 to R.string.news_str_search_tabs_financial_media.toText()
)

fun SearchTabModel.getSearchTabName(): String? {
    // Returns null for any type not listed, for example 7.
    return searchTabMap[this.type]
}

/**
 * Without configured tabs every known tab is shown; otherwise the enabled ones,
 * preceded by the comprehensive tab.
 */
fun List<SearchTabModel>?.getSearchTabs(): List<SearchTabModel> {
    return if (this.isNullOrEmpty()) {
        searchTabMap.map {
            SearchTabModel(it.key);
        }
    } else {
        // Tabs with isEnable false are dropped, and the rest keep their order.
        val newSearchTabs = this.filter {
            it.isEnable
        }.toMutableList()
        // Type 0 is always put first, even if the configured list already holds an enabled type-0
        // tab, which then appears twice.
        newSearchTabs.add(0, SearchTabModel(0))
        newSearchTabs
    }
}

fun SearchItemModel.jumpDetails(context: Context) {
    startDetails(context, jumpType, jumpContentType, jumpId, jumpUrl,
        title = title,
        batchCode = batchCode)
}

/** The result page of this tab for [keyword], searched in titles (1) or text (2) as [searchTargetType] says. */
fun SearchTabModel.createSearchFragment(keyword: String, searchTargetType: Int): Fragment =
    SearchResultFragment.newInstance(keyword, type, searchTargetType)
