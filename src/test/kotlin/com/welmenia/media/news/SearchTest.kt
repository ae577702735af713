/*
 * Signs in, clears the stored search records and opens the search screen through its route with no
 * hot word. It checks that an empty search does nothing, and that a keyword search shows the
 * comprehensive results and is recorded both locally and in the server's hot words. Whether
 * searchListRoot is shown is the sign that a search ran.
 */
package com.welmenia.media.news

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.signIn
import com.welmenia.media.main.waitFor
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.SearchItemModel
import com.welmenia.media.news.ui.activity.SearchActivity
import com.welmenia.media.news.ui.fragment.SearchResultFragment
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.news.startSearch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The search screen, opened by its route as the news home's title bar opens it. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun searchFindsTheMatchingNewsAndRecordsTheKeyword() {
        signIn("13800000001")
        // Clearing the records first makes the emptiness check below hold, whatever earlier runs
        // stored.
        MMKVTenantOwner.deleteSearchRecord()
        Robolectric.buildActivity(Activity::class.java).setup()
        // the home bar sends its first hot word; a fresh user has none
        startSearch { withString("carryHotWord", null) }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, intent.component?.className)
        assertNotNull(app.packageManager.resolveActivity(intent, 0))   // declared, so a device can start it
        val activity = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        val results = activity.findViewById<View>(R.id.searchListRoot)

        // an empty field with no hot word searches nothing and records nothing
        activity.findViewById<View>(R.id.search).performClick()
        // With no text and no hot word, the results stay hidden and nothing is recorded.
        assertFalse(results.isShown)
        assertTrue(MMKVTenantOwner.getSearchRecords().isEmpty())

        // onEditorAction with IME_ACTION_SEARCH acts like the keyboard's search key. The results
        // root is shown synchronously, before any result arrives.
        activity.findViewById<EditText>(R.id.input).apply { setText("社区") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(results.isShown)
        val all = waitFor("the comprehensive tab's results") {
            // The comprehensive results are the SearchResultFragment with type 0. Its adapter is
            // cast hard to ConcatAdapter, and the first multi-item adapter inside holds the
            // results.
            activity.supportFragmentManager.fragments.filterIsInstance<SearchResultFragment>().firstOrNull { it.type == 0 }
                ?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.let { it as ConcatAdapter }?.adapters
                ?.filterIsInstance<BaseMultiItemAdapter<SearchItemModel>>()?.first()?.items?.takeIf { it.isNotEmpty() }
        }
        // Only the two matching news items come back, in the served order.
        assertEquals(listOf("news-2002", "news-1008"), all.map { it.id })

        // The newest record comes first.
        assertEquals("社区", MMKVTenantOwner.getSearchRecords().first())
        // The server's hot words now hold just the keyword searched.
        assertEquals(listOf("社区"), runBlocking { Api.service.searchHot().first().data })
    }
}
