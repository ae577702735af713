/*
 * Calls the news Api directly, with no UI: it reads a column's component layout, merges statistics
 * into the list component, fetches the list's second page and checks that an unknown column is
 * refused. Each call is a flow read once with first() inside runBlocking.
 */
package com.welmenia.media.news

import com.welmenia.media.main.BackendRule
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.utils.combineStatistics
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A column's components and list pages through the news Api, with the counts merged in. */
@RunWith(RobolectricTestRunner::class)
class NewsListTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun aColumnGivesItsComponentsAndPagesItsNews() = runBlocking {
        // The component codes must come in exactly this order, and the last one is the news list
        // that the paging below uses.
        val components = Api.getDynamicLayout("col-recommend").first()
        val codes = components.data!!.map { it.componentCode }
        assertEquals(listOf("component_banner", "component_king_kong_site", "component_vote", "component_government_voice", "component_infinity_content"), codes)
        val list = components.data!!.last()
        assertEquals(10, list.propValue.dataList!!.size)
        // the list's counts come from the statistics service
        val counted = list.combineStatistics(null).first()
        assertEquals("1520", counted.propValue.dataList!!.first { it.jumpId == "news-1001" }.pageViewsCount)
        // the second page holds the rest
        val second = Api.getDynamicLayoutPaged(list, 2).generateDataFlow().first()
        assertEquals(2, second.dataList!!.size)
        assertEquals(2, second.pages)
        // a column that does not exist is refused
        assertTrue(!Api.getDynamicLayout("col-none").first().isSuccess())
    }
}
