/*
 * Drives the service tab, the contacts screen and the more-services search under Robolectric,
 * against the backend that BackendRule serves. serviceTab builds the tab page inside a bare host
 * activity and returns its group list. row and texts then read bound rows of that list and of each
 * group's inner grid. Robolectric records the activities that clicks start rather than running
 * them, so each test pops the intent with nextStartedActivity and passes it to
 * Robolectric.buildActivity. The steps must run in order, since each one waits on the state the
 * previous one produced.
 */
package com.welmenia.media.service

import android.os.SystemClock
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.dsltablayout.DslTabLayout
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.waitFor
import com.welmenia.media.provider.service.startServerMain
import com.welmenia.media.service.model.ContactItemModel
import com.welmenia.media.service.ui.activity.ServiceContactsActivity
import com.welmenia.media.service.ui.activity.ServiceSearchActivity
import com.welmenia.media.service.ui.adapter.ContactAdapter
import com.welmenia.media.service.ui.adapter.RecordAdapter
import com.welmenia.media.service.ui.adapter.ServiceSearchAdapter
import com.welmenia.media.service.ui.fragment.Style1Fragment
import com.welmenia.media.webview.ui.activity.ContainerActivity
import com.welmenia.media.widget.text.CharIndexView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The service tab (/server/main), more services (/server/more) and the contacts (/server/contact). */
@RunWith(RobolectricTestRunner::class)
class ServiceTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Yields null while adapter updates are pending or a layout is requested, because a view
     * holder found then can hold stale or unbound views. Once both settle it gives the row's
     * itemView, or null if that position isn't laid out, so the wait ends only on a bound row.
     */
    private fun RecyclerView.row(position: Int) =
        waitFor("row $position") { if (hasPendingAdapterUpdates() || isLayoutRequested) null else findViewHolderForAdapterPosition(position)?.itemView }

    /** The tab page as the bottom tabs make it, inside a screen in front. */
    private fun serviceTab(): RecyclerView {
        // A plain AppCompatActivity hosts the tab; setup() takes it through create, start and
        // resume so that fragments added to it get their views.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow runs the transaction at once, so the fragment's child fragments can exist for
        // the lookup below; android.R.id.content is the activity's content frame.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, startServerMain { }).commitNow()
        // The page sits one level down, as the first child fragment of the added fragment;
        // firstOrNull keeps the wait going while that child isn't attached yet.
        val page = waitFor("the style page") { host.supportFragmentManager.fragments.first().childFragmentManager.fragments.firstOrNull() }
        assertTrue(page is Style1Fragment)
        // Waits past an empty adapter, so the list returned already holds the groups fetched for
        // the tab.
        return waitFor("the groups") { page.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
    }

    /**
     * Reads the title of every item in the row's inner grid, in adapter order. Each item goes
     * through row, so it waits until bound, and the !! assumes the grid has an adapter.
     */
    private fun texts(row: android.view.View) =
        row.findViewById<RecyclerView>(R.id.recyclerView).let { grid -> (0 until grid.adapter!!.itemCount).map { grid.row(it).findViewById<TextView>(R.id.tvTitle).text.toString() } }

    @Test
    fun tabShowsGroupsAndAServiceOpensContactsWithDepartmentsAndIndex() {
        val groups = serviceTab()
        val gov = groups.row(0)
        // The group heading sits in tvOutTitle, outside the grid whose titles texts reads.
        assertEquals("政务服务", gov.findViewById<TextView>(R.id.tvOutTitle).text.toString())
        // five services: four shown, and "more"
        assertEquals(listOf("政务通讯录", "社保查询", "公积金查询", "办事指南"), texts(gov))
        // isShown needs the view and all its ancestors visible, so this checks that the more link
        // actually appears on screen.
        assertTrue(gov.findViewById<TextView>(R.id.tvMore).isShown)
        assertEquals(listOf("每日签到", "积分记录", "天气预报"), texts(groups.row(1)))

        // the contacts service (jump type 2, content type 28) opens the contacts
        gov.findViewById<RecyclerView>(R.id.recyclerView).row(0).performClick()
        // The click only records the started intent on the application's shadow;
        // nextStartedActivity pops it, and a null result keeps the wait going.
        val intent = waitFor("the contacts") { shadowOf(app).nextStartedActivity }
        // Building from the intent creates the contacts screen with the extras the click put on
        // it.
        val contacts = Robolectric.buildActivity(ServiceContactsActivity::class.java, intent).setup().get()
        val list = contacts.findViewById<RecyclerView>(R.id.recycleView)
        val adapter = list.adapter as ContactAdapter
        // Section heads get a '#' prefix, so one flat list shows both the letter order and which
        // names fall under each letter.
        fun names() = adapter.items.map { (if (it.isHead) "#" else "") + it.name }
        // The list loads asynchronously; the first department's data is in place only once the
        // adapter holds items.
        waitFor("the first department") { adapter.items.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("#A", "安然", "#B", "白雪", "#C", "蔡明"), names().take(6))

        // the second department
        contacts.findViewById<DslTabLayout>(R.id.tabLayout).getChildAt(1).performClick()
        // Waits on a name that only the second department has, so stale items from the first can't
        // satisfy the check.
        waitFor("the second department") { names().takeIf { it.contains("陈静") } }
        assertEquals(listOf("#C", "陈静", "#L", "刘洋", "#Z", "周杰"), names())

        // back to the first, then the index: a touch on Z brings the Z contacts up
        contacts.findViewById<DslTabLayout>(R.id.tabLayout).getChildAt(0).performClick()
        // Likewise waits on a name that only the first department has, so the second department's
        // items are gone before the index is touched.
        waitFor("the first department again") { names().takeIf { it.contains("张伟") } }
        val index = contacts.findViewById<CharIndexView>(R.id.indexView)
        // With the index height split into 27 equal bands, 25.5/27 is the middle of band 25
        // counted from zero; for a height of 540 px this gives y = 510.
        val y = index.height * (25.5f / 27)
        val now = SystemClock.uptimeMillis()
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; a single
        // ACTION_DOWN is all the index receives here.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, y, 0))
        // A first visible position above zero shows the list has moved off its top.
        val first = waitFor("the list to scroll") {
            (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition().takeIf { it > 0 }
        }
        // Passes when every item from the first visible one onward starts with Z or a later char,
        // or else when the first visible item's char is W or later.
        assertTrue(adapter.items.drop(first).all { it.firstChar == 'Z' || it.firstChar > 'Z' } || adapter.items[first].firstChar >= 'W')
    }

    @Test
    fun moreServicesFindsByKeywordAndKeepsTheRecord() {
        // Row 0 is the same first group that the other test checks.
        val gov = serviceTab().row(0)
        // a web service (jump type 4, content type 1) opens the in-app web page at its address
        gov.findViewById<RecyclerView>(R.id.recyclerView).row(1).performClick()
        val web = waitFor("the web page") { shadowOf(app).nextStartedActivity }
        // Only the target class and the jumpUrl extra are checked; the web page itself isn't
        // built.
        assertEquals(ContainerActivity::class.java.name, web.component!!.className)
        assertEquals("https://example.org/social", web.getStringExtra("jumpUrl"))
        // The wait above popped the web intent, so the next intent popped is the one this click
        // starts.
        gov.findViewById<TextView>(R.id.tvMore).performClick()
        val intent = waitFor("more services") { shadowOf(app).nextStartedActivity }
        val more = Robolectric.buildActivity(ServiceSearchActivity::class.java, intent).setup().get()
        val results = more.findViewById<RecyclerView>(R.id.resultView)
        val found = results.adapter as ServiceSearchAdapter
        // the group's services
        waitFor("the group's services") { found.items.takeIf { it.size == 5 } }

        // a keyword nothing holds: no result, said so
        more.findViewById<TextView>(R.id.etSearch).text = "火星"
        more.findViewById<TextView>(R.id.tvSearch).performClick()
        // The search answers asynchronously, so tvEmpty is polled until it is shown.
        waitFor("no result") { more.findViewById<TextView>(R.id.tvEmpty).takeIf { it.isShown } }

        // the keyboard's search key
        more.findViewById<TextView>(R.id.etSearch).apply { text = "签到" }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Requires exactly one item, so a result set left over from the empty search or from the
        // group's five services doesn't pass.
        waitFor("the search") { found.items.takeIf { it.map { s -> s.name } == listOf("每日签到") } }
        // Clicking a result is what adds it to the record list below.
        results.row(0).performClick()
        // newest first (records of earlier clicks may follow)
        val records = more.findViewById<RecyclerView>(R.id.recordView)
        // The record adapter fills asynchronously, so the wait holds until its first entry is the
        // service just clicked.
        waitFor("the record") { (records.adapter as RecordAdapter).items.firstOrNull()?.takeIf { it.name == "每日签到" } }
        // records.row waits for the bound view, so the title shown on screen is compared with the
        // data checked above.
        assertEquals("每日签到", records.row(0).findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}
