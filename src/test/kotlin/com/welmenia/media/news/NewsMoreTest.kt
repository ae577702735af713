package com.welmenia.media.news

import android.app.Activity
import android.content.Intent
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
import com.google.gson.Gson
import com.welmenia.media.news.ui.activity.FinityMoreActivity
import com.welmenia.media.news.ui.activity.FinityWaterfallFlowMoreActivity
import com.welmenia.media.news.ui.adapter.CommonStyleAdapter
import com.welmenia.media.news.ui.adapter.layout.FinityWaterfallFlowAdapter
import com.welmenia.media.provider.news.startFinityComponentMore
import com.welmenia.media.provider.news.startFinityWaterfallMore
import com.welmenia.media.style.common.KEY_COMPONENT_PAGED
import com.welmenia.media.style.model.ComponentStyleModel
import org.junit.Assert.assertEquals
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

    private fun opened(start: () -> Unit): Intent {
        Robolectric.buildActivity(Activity::class.java).setup()
        start()
        return shadowOf(app).nextStartedActivity!!
    }

    /** The titles of the list's items once it holds [count] (the grid's adapter and the list's are of the two adapter generations). */
    @Suppress("UNCHECKED_CAST")
    private fun titles(list: RecyclerView, count: Int): List<String?> = waitFor("$count items") {
        val items = when (val adapter = list.adapter) {
            is BaseQuickAdapter<*, *> -> adapter.items
            is com.chad.library.adapter.base.BaseQuickAdapter<*, *> -> adapter.data
            else -> null
        } as List<DataListModel>?
        items?.takeIf { it.size == count }?.map { it.title }
    }

    @Test
    fun eachMoreScreenListsItsComponentsItems() {
        val kingKong = opened {
            startKingKongMore {
                withInt("mColumn", 4)
                withString("mTitle", "便民服务")
                withString("mNodeId", "col-recommend")
                withString("nodeComponentId", "cmp-kk")
            }
        }
        val grid = Robolectric.buildActivity(KingKongMoreActivity::class.java, kingKong).setup().get()
        assertEquals(listOf("政务", "文化", "出行", "医疗", "教育", "天气"), titles(grid.findViewById(R.id.recycleView), 6))

        val official = opened {
            startOfficialMore {
                withString("nodeId", "col-recommend")
                withString("nodeComponentId", "cmp-official")
                withString("nodeTitle", "政务声音")
            }
        }
        val list = Robolectric.buildActivity(OfficialMoreActivity::class.java, official).setup().get()
        assertEquals(listOf("市政府常务会议召开", "政务服务一网通办上线"), titles(list.findViewById(R.id.recyclerView), 2))

        // a finite waterfall's "more": its static pages, ten items a page
        val waterfall = Gson().fromJson(
            """{"componentCode": "component_finite_waterfall_flow", "nodeId": "col-culture", "nodeComponentId": "cmp-waterfall",
               "itemViewType": 0, "propValue": {"listTitle": "城市影像", "styleType": "1"}}""",
            ComponentStyleModel::class.java
        )
        val flow = opened { startFinityWaterfallMore { withParcelable(KEY_COMPONENT_PAGED, waterfall) } }
        val more = Robolectric.buildActivity(FinityWaterfallFlowMoreActivity::class.java, flow).setup().get()
        val shown = waitFor("the waterfall's first page") {
            (more.findViewById<RecyclerView>(R.id.recycleView).adapter as? ConcatAdapter)?.adapters
                ?.filterIsInstance<FinityWaterfallFlowAdapter>()?.firstOrNull()?.items?.takeIf { it.size >= 10 }
        }
        assertEquals("城市影像 1", shown.first().singleModel?.title)

        // a finite list's "more", as its footer row opens it: the component's pages, one row per item
        val finite = Gson().fromJson(
            """{"componentCode": "component_finity_content", "nodeId": "col-culture", "nodeComponentId": "cmp-finity", "itemViewType": 0, "propValue": {"listTitle": "文化长廊"}}""",
            ComponentStyleModel::class.java
        )
        val finity = opened { startFinityComponentMore { withParcelable(KEY_COMPONENT_PAGED, finite) } }
        val rows = Robolectric.buildActivity(FinityMoreActivity::class.java, finity).setup().get()
        val first = waitFor("the finite list's first page") {
            (rows.findViewById<RecyclerView>(R.id.recycleView).adapter as? ConcatAdapter)?.adapters
                ?.filterIsInstance<CommonStyleAdapter>()?.firstOrNull()?.items?.takeIf { it.isNotEmpty() }
        }
        assertEquals("川剧变脸进校园", first.first().propValue.dataList?.first()?.title)
    }
}
