/*
 * Opens the column list fragment through the router into a bare FragmentActivity, as a column tab
 * would, and follows one column through loading, re-binding, a vote, an item click and paging. A
 * user is signed in first by calling the login view model directly and storing its result in the
 * tenant's user info. Assertions read the adapter's rows and the RecyclerView's holders. The list
 * is measured and laid out by hand, because holders exist only after a layout.
 */
package com.welmenia.media.news

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import com.therouter.TheRouter
import com.welmenia.media.center.viewmodels.BindPhoneLoginViewModel
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.waitFor
import com.welmenia.media.news.ui.fragment.NewsListFragment
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.news.ROUTER_MAIN_LIST
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.common.JUMP_ID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The column list (/news/mainList) as a column tab opens it: its components and news, paging, a vote, an item's details. */
@RunWith(RobolectricTestRunner::class)
class NewsListFragmentTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun columnListShowsItsComponentsPagesVotesAndOpensItems() {
        // The auth code the server returns is fed back into the phone login, and the user info is
        // stored before any screen opens.
        runBlocking {
            val login = BindPhoneLoginViewModel().apply { phone = "13800000002" }
            login.code = login.authCode().first().authCode!!
            MMKVTenantOwner.user_info = login.phoneLogin().first()
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The router builds the fragment with the jump fields a column tab passes.
        val fragment = TheRouter.build(ROUTER_MAIN_LIST)
            .withString("jumpId", "col-recommend")
            .withString("jumpTitle", "推荐")
            .withString("jumpContentType", "1")
            .createFragment<NewsListFragment>()!!
        // commitNow attaches the fragment at once, so its fields and view exist for the next
        // assertion.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertEquals("col-recommend", fragment.jumpId)

        // the components of the column, then its first page of news
        val rows = waitFor("the column's rows") { fragment.mAdapter.items.takeIf { it.size > 4 } }
        // The first four rows are the column's components in order by view type, and row 2, type
        // 129, is the vote used below.
        assertEquals(listOf(1, 2, 129, 11), rows.take(4).map { it.itemViewType })
        // The first page brings ten news rows; the paging check at the end expects twelve after
        // the second page.
        assertEquals(10, rows.count { it.componentCode == "component_infinity_content" })
        val list = host.findViewById<RecyclerView>(com.welmenia.media.news.R.id.recyclerView)

        // a vote: the server counts it, the row shows it, and a second one is refused
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        // Laying out 4000 pixels of height creates holders for the first rows, which the
        // re-binding and the vote need.
        list.layout(0, 0, 1080, 4000)
        // the banner's and the sliding shortcuts' holders bound again, as scrolling does, leave one banner each on the page's lifecycle
        val observers = { (fragment.viewLifecycleOwner.lifecycle as LifecycleRegistry).observerCount }
        // observerCount is read from the view lifecycle's registry; BannerLifecycle keeps each
        // banner's observer on a view's tag, so a re-bind can remove the old one before adding its
        // own.
        val before = observers()
        repeat(2) { for (row in 0..1) fragment.mAdapter.bindViewHolder(list.findViewHolderForAdapterPosition(row)!!, row) }
        assertEquals(before, observers())
        val vote = list.findViewHolderForAdapterPosition(2)!!.itemView
        vote.findViewById<View>(com.welmenia.media.news.R.id.btnVote).performClick()
        // takeIf leaves null until the first option is marked liked, so the wait ends when the row
        // shows the counted vote.
        waitFor("the vote shown") { rows[2].propValue.dataList!![0].takeIf { it.isLiked }?.likesCount }
        // A second vote for the same option goes straight to the API, and the failure it raises is
        // caught by runCatching.
        val again = runCatching {
            runBlocking { DefaultApi.updateVote(mapOf("contentId" to "vote-yes", "nodeComponentId" to "cmp-vote", "position" to 0)).first() }
        }
        assertTrue(again.isFailure)

        // an item's click sends its jump fields to startDetails
        Robolectric.buildActivity(Activity::class.java).setup()
        // The first news row comes after the components; it is scrolled to and laid out again so
        // that its holder exists.
        val first = rows.indexOfFirst { it.componentCode == "component_infinity_content" }
        list.scrollToPosition(first)
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(first)!!.itemView.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("NewsDetailActivity", intent.component!!.className.substringAfterLast('.'))
        // The started intent carries the row's own jumpId under JUMP_ID.
        assertEquals(rows[first].singleModel!!.jumpId, intent.getStringExtra(JUMP_ID))

        // scrolling to the end loads the second page
        list.scrollToPosition(fragment.mAdapter.itemCount)
        // Laying out after the scroll brings the last rows on screen, which triggers loading more.
        list.layout(0, 0, 1080, 4000)
        // Idling the main looper runs the work the load-more step posted.
        ShadowLooper.idleMainLooper()
        // Ten news rows from the first page plus two from the second make twelve.
        waitFor("the second page") { fragment.mAdapter.items.count { it.componentCode == "component_infinity_content" }.takeIf { it == 12 } }
    }
}
