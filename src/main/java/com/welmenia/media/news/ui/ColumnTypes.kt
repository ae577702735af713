/*
 * Maps a column's type string to the Fragment that shows it. Each branch hands the column's id,
 * and where needed its title, URL or the immersion and top-search flags, to a route builder as
 * named arguments. getDefaultIndex picks the tab to open first: an out-of-range index, for example
 * 5 in a list of 3 columns, falls back to 0.
 */
package com.welmenia.media.news.ui

import androidx.fragment.app.Fragment
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.provider.news.startChannel
import com.welmenia.media.provider.news.startCourse
import com.welmenia.media.provider.news.startMediaFansGroup
import com.welmenia.media.provider.news.startNavigation
import com.welmenia.media.provider.news.startNewsList
import com.welmenia.media.provider.platform.startPlatformApply
import com.welmenia.media.provider.platform.startPlatformReport
import com.welmenia.media.provider.service.startServerMain
import com.welmenia.media.provider.style.startUndefined
import com.welmenia.media.style.common.startCommonWebFragment
import com.welmenia.media.style.model.Column

/**
 * The page of a column by its type (JumpContentType.Column): news list, TV and radio, course videos,
 * a navigation of child columns, H5, apply and report lists, services, followed media. A type
 * without a page here, or whose route has no page in the app, gets the placeholder page.
 */
fun generateTypeFragment(
    type: String?,
    jumpId: String?,
    jumpUrl: String?,
    title: String?,
    isImmersion: Boolean,
    isTopSearch: Boolean,
): Fragment = try {
    // The match is on exact type strings; a null or unknown type goes to the placeholder page.
    when (type) {
        // The news list receives the type as well, so the list knows which kind of column it is
        // showing.
        JumpContentType.Column.NEWS -> startNewsList {
            withString("jumpId", jumpId)
            withString("jumpTitle", title)
            withString("jumpContentType", type)
        }
        // TV and radio columns need only the column id.
        JumpContentType.Column.TV -> startChannel { withString("jumpId", jumpId) }
        JumpContentType.Column.COURSE_VIDEO -> startCourse { withString("jumpId", jumpId) }
        // Only a navigation receives the immersion and top-search flags, which it can pass on to
        // its child columns.
        JumpContentType.Column.NAVIGATION -> startNavigation {
            withString("jumpId", jumpId)
            withBoolean("isImmersion", isImmersion)
            withBoolean("isTopSearch", isTopSearch)
        }
        // Both H5 types open the same web page, built from the URL, the id and the title instead
        // of route arguments.
        JumpContentType.Column.H5, JumpContentType.Column.H5_SHARE -> startCommonWebFragment(jumpUrl, jumpId, title)
        JumpContentType.Column.APPLY -> startPlatformApply { withString("jumpId", jumpId) }
        JumpContentType.Column.REPORT -> startPlatformReport { withString("jumpId", jumpId) }
        JumpContentType.Column.SERVICE -> startServerMain { withString("jumpId", jumpId) }
        // Followed media takes no arguments, so the block is empty.
        JumpContentType.Column.MEDIA_MY_FOCUS -> startMediaFansGroup { }
        else -> startUndefined()
    }
} catch (e: Throwable) {
    // Any Throwable thrown while building a page ends in the placeholder page, so the caller
    // always gets a Fragment.
    startUndefined()
}

/** The tab to start on: the server's active index when it names a column, else the first. */
fun List<Column>.getDefaultIndex(activeIdx: Int): Int = if (activeIdx in indices) activeIdx else 0
