/*
 * Opens each "more" screen of the home list's components (the king-kong grid, the official list,
 * the finite waterfall and the finite list) and checks the items each loads. The first two are
 * started through their start functions with the extras their components send. The other two are
 * reached by tapping 更多 on a row of the culture column, hosted in a bare FragmentActivity. Every
 * started intent is taken from the app shadow's queue and built into a real activity by
 * Robolectric.
 */
package com.welmenia.media.news

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.therouter.TheRouter
import com.welmenia.media.news.ui.fragment.NewsListFragment
import com.welmenia.media.provider.news.ROUTER_MAIN_LIST
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.waitFor
import com.welmenia.media.news.ui.activity.KingKongMoreActivity
import com.welmenia.media.news.ui.activity.OfficialMoreActivity
import com.welmenia.media.provider.news.startKingKongMore
import com.welmenia.media.provider.news.startOfficialMore
import com.welmenia.media.style.model.DataListModel
import com.chad.library.adapter4.BaseQuickAdapter
import androidx.recyclerview.widget.ConcatAdapter
import com.welmenia.media.news.ui.activity.FinityMoreActivity
import com.welmenia.media.news.ui.activity.FinityWaterfallFlowMoreActivity
import com.welmenia.media.news.ui.adapter.CommonStyleAdapter
import com.welmenia.media.news.ui.adapter.layout.FinityWaterfallFlowAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The "more" screens of the home list's components, opened by their routes with the parameters their components send. */
@RunWith(RobolectricTestRunner::class)
class NewsMoreTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Builds a throwaway Activity, runs start, and returns the next intent the app started. The !!
     * fails the test when start started nothing.
     */
    private fun opened(start: () -> Unit): Intent {
        Robolectric.buildActivity(Activity::class.java).setup()
        start()
        return shadowOf(app).nextStartedActivity!!
    }

    /** The titles of the list's items once it holds [count] (the grid's adapter and the list's are of the two adapter generations). */
    @Suppress("UNCHECKED_CAST")
    private fun titles(list: RecyclerView, count: Int): List<String?> = waitFor("$count items") {
        // The newer adapter generation exposes items and the older one exposes data. Any other
        // adapter gives null, and the wait goes on. The list is cast unchecked, so wrong element
        // types would surface only when title is read.
        val items = when (val adapter = list.adapter) {
            is BaseQuickAdapter<*, *> -> adapter.items
            is com.chad.library.adapter.base.BaseQuickAdapter<*, *> -> adapter.data
            else -> null
        } as List<DataListModel>?
        items?.takeIf { it.size == count }?.map { it.title }
    }

    /** The rows [list] draws once laid out (none without a layout manager). */
    private fun drawn(list: RecyclerView): Int {
        // An exact 1080x4000 measure and layout binds rows. childCount is then the number of row
        // views attached, at most as many as fit in 4000 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.childCount
    }

    /** The culture column's list as its tab opens it; a tap on the 更多 of its row of [viewType]: the screen that opens. */
    private fun tapMore(viewType: Int): Intent {
        // The culture column is opened with the same extras a tab sends, as NewsListFragmentTest
        // does for the recommended column.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val column = TheRouter.build(ROUTER_MAIN_LIST).withString("jumpId", "col-culture").withString("jumpTitle", "文化")
            .withString("jumpContentType", "1").createFragment<NewsListFragment>()!!
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, column).commitNow()
        // indexOfFirst gives -1 while no such row exists, and the takeIf maps that to null so the
        // wait continues.
        val index = waitFor("the row of type $viewType") { column.mAdapter.items.indexOfFirst { it.itemViewType == viewType }.takeIf { it >= 0 } }
        // Scrolling to the row and then laying it out through drawn makes its holder exist for the
        // click below.
        val list = host.findViewById<RecyclerView>(R.id.recyclerView).apply { scrollToPosition(index) }
        drawn(list)
        // The !! fails when the row at index is not bound after layout.
        list.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.tv_more).performClick()
        // a screen the system can start: one the manifest declares
        return shadowOf(app).nextStartedActivity!!.also { assertNotNull(app.packageManager.resolveActivity(it, 0)) }
    }

    @Test
    fun eachMoreScreenListsItsComponentsItems() {
        // The extras mirror what the king-kong component sends: the column count, the title, the
        // node id and the component id.
        val kingKong = opened {
            startKingKongMore {
                withInt("mColumn", 4)
                withString("mTitle", "便民服务")
                withString("mNodeId", "col-recommend")
                withString("nodeComponentId", "cmp-kk")
            }
        }
        val grid = Robolectric.buildActivity(KingKongMoreActivity::class.java, kingKong).setup().get()
        // All six entries must load, in the served order.
        assertEquals(listOf("政务", "文化", "出行", "医疗", "教育", "天气"), titles(grid.findViewById(R.id.recycleView), 6))

        val official = opened {
            startOfficialMore {
                withString("nodeId", "col-recommend")
                withString("nodeComponentId", "cmp-official")
                withString("nodeTitle", "政务声音")
            }
        }
        val list = Robolectric.buildActivity(OfficialMoreActivity::class.java, official).setup().get()
        // Both official items must load, in the served order.
        assertEquals(listOf("市政府常务会议召开", "政务服务一网通办上线"), titles(list.findViewById(R.id.recyclerView), 2))
        val officialRows = list.findViewById<RecyclerView>(R.id.recyclerView)
        // Both official rows must also be drawn, not only held in the adapter.
        assertEquals(2, drawn(officialRows))
        // a row without a picture shows its title too
        assertEquals("市政府常务会议召开", officialRows.getChildAt(0).findViewById<android.widget.TextView>(R.id.tvNewsTitle).text.toString())

        // the culture column's finite waterfall and finite list: each one's 更多 opens its pages
        val flow = tapMore(30)
        // The 更多 of this row must open the waterfall screen.
        assertEquals(FinityWaterfallFlowMoreActivity::class.java.name, flow.component?.className)
        val more = Robolectric.buildActivity(FinityWaterfallFlowMoreActivity::class.java, flow).setup().get()
        // The screen's adapter is a ConcatAdapter. The waterfall adapter is found among its parts,
        // and ten or more items means the first page has arrived.
        val shown = waitFor("the waterfall's first page") {
            (more.findViewById<RecyclerView>(R.id.recycleView).adapter as? ConcatAdapter)?.adapters
                ?.filterIsInstance<FinityWaterfallFlowAdapter>()?.firstOrNull()?.items?.takeIf { it.size >= 10 }
        }
        // Each waterfall item wraps its news in singleModel.
        assertEquals("城市影像 1", shown.first().singleModel?.title)

        val finity = tapMore(2002)
        // The 更多 of this row must open the finite list screen.
        assertEquals(FinityMoreActivity::class.java.name, finity.component?.className)
        val rows = Robolectric.buildActivity(FinityMoreActivity::class.java, finity).setup().get()
        // Here the ConcatAdapter holds a CommonStyleAdapter whose items are components. Each
        // component keeps its news in propValue.dataList.
        val first = waitFor("the finite list's first page") {
            (rows.findViewById<RecyclerView>(R.id.recycleView).adapter as? ConcatAdapter)?.adapters
                ?.filterIsInstance<CommonStyleAdapter>()?.firstOrNull()?.items?.takeIf { it.isNotEmpty() }
        }
        // The finite list's rows must actually bind, not only be held in the adapter.
        assertTrue(drawn(rows.findViewById(R.id.recycleView)) > 0)
        assertEquals("川剧变脸进校园", first.first().propValue.dataList?.first()?.title)
    }
}
