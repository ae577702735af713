/*
 * Tests the points mall against BackendServer with a signed-in user. It covers balance and goods
 * paging, the daily sign-in and its effect on the balance, the paged points records,
 * pull-to-refresh of the goods, the earning tasks, and cancelling an exchange order. Routes are
 * opened with startMallMain, startDetails or clicks, and each of these only queues an intent.
 * opened() pops that intent, checks its target and builds the activity from it, so each route must
 * be taken up before the next one is queued. The expected numbers are the answers the backend
 * gives in these tests, such as a balance of 100, 10 goods a page and 43 records.
 */
package com.welmenia.media.mall

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.ui.activitys.MainActivity
import com.welmenia.media.main.signIn
import com.welmenia.media.main.waitFor
import com.welmenia.media.mall.ui.activity.EarnIntegralActivity
import com.welmenia.media.mall.ui.activity.IntegralRecordActivity
import com.welmenia.media.mall.ui.activity.MallMainActivity
import com.welmenia.media.mall.ui.activity.OrderListActivity
import com.welmenia.media.mall.ui.activity.SignInActivity
import com.welmenia.media.mall.ui.adapter.IntegralRecordListAdapter
import com.welmenia.media.mall.ui.adapter.OrderListAdapter
import com.welmenia.media.provider.mall.startMallMain
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.widget.refresh.RefreshLayout
import com.welmenia.media.widget.toolbar.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The points mall as the centre reaches it: balance and goods, sign-in, records, tasks, orders. */
@RunWith(RobolectricTestRunner::class)
class MallTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun login() {
        // Each test starts signed in with the default phone.
        signIn()
        // routes open from the screen in front
        Robolectric.buildActivity(Activity::class.java).setup()
    }

    /**
     * This takes the next queued start, asserts that it targets A, and builds A to resumed from
     * it. Any other queued intent fails the assertion instead of being skipped.
     */
    private inline fun <reified A : Activity> opened(): A {
        val intent = waitFor("${A::class.simpleName}") { shadowOf(app).nextStartedActivity }
        assertEquals(A::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The wait lasts until the list has no pending adapter changes and no layout request, so the
     * holder found matches the current data. A row that is not laid out gives null, and the wait
     * goes on.
     */
    private fun RecyclerView.row(position: Int) =
        waitFor("row $position") { if (hasPendingAdapterUpdates() || isLayoutRequested) null else findViewHolderForAdapterPosition(position)?.itemView }

    @Test
    fun balanceGoodsSignInOnceADayAndRecordsPaged() {
        startMallMain { }
        val intent = waitFor("the mall") { shadowOf(app).nextStartedActivity }
        // The controller is kept so the mall can be paused and resumed later, after the other
        // screens have acted.
        val controller = Robolectric.buildActivity(MallMainActivity::class.java, intent).setup()
        val mall = controller.get()
        // The text is compared exactly, so the wait goes on until the balance reads 100.
        waitFor("the balance") { mall.text(R.id.currentIntegralTv).takeIf { it == "100" } }
        waitFor("the goods' first page") { mall.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount?.takeIf { it == 10 } }

        // the centre's sign-in icon: a native page (9); opening it signs in
        startDetails(mall, "5", "9")
        val signIn = opened<SignInActivity>()
        waitFor("the streak") { signIn.text(R.id.tvSigninDay).takeIf { it == "已连续签到1天" } }
        assertEquals("每日签到可得5积分,连续签到7天额外奖励10积分", signIn.text(R.id.signScore))
        // Pausing and resuming the mall brings its balance up to date. 100 plus the 5 points from
        // the sign-in gives 105.
        controller.pause().resume()
        waitFor("the raised balance") { mall.text(R.id.currentIntegralTv).takeIf { it == "105" } }

        // a second sign-in the same day is refused, the balance stays
        startDetails(mall, "5", "9")
        // The sign-in screen is built again so it makes its second attempt of the day.
        opened<SignInActivity>()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast()?.takeIf { it == "今日已签到" } }
        controller.pause().resume()
        waitFor("the balance again") { mall.text(R.id.currentIntegralTv).takeIf { it == "105" } }

        // the records: the sign-in first, 20 a page, then the rest
        mall.findViewById<TextView>(R.id.integralRecordBtn).performClick()
        val records = opened<IntegralRecordActivity>()
        // The adapter is cast so its data list can be read directly.
        val adapter = records.findViewById<RecyclerView>(R.id.recycleView).adapter as IntegralRecordListAdapter
        waitFor("the first page") { adapter.data.takeIf { it.size == 20 } }
        // The newest record is the sign-in, with data source 1 and 5 points.
        assertEquals(1 to 5, adapter.data[0].dataSource to adapter.data[0].integral)
        waitFor("the records' balance") { records.text(R.id.currentIntegralTv).takeIf { it == "105" } }
        // scrolled to its end, the list loads the next page, each time until the last
        val list = records.findViewById<RecyclerView>(R.id.recycleView)
        // Scrolling to the last of the 20 rows makes the list load the next page.
        list.scrollToPosition(19)
        waitFor("the second page") { adapter.data.takeIf { it.size == 40 } }
        // dataLoadFinish stays hidden while more pages may follow.
        assertEquals(View.GONE, records.findViewById<View>(R.id.dataLoadFinish).visibility)
        list.scrollToPosition(39)
        // 43 records means two full pages of 20 and a last page of 3, after which the end marker
        // shows.
        waitFor("the third page") { adapter.data.takeIf { it.size == 43 } }
        waitFor("the end of the records") { records.findViewById<View>(R.id.dataLoadFinish).takeIf { it.visibility == View.VISIBLE } }
    }

    /** A finger drawn down from near the top over 70 % of [view]'s height, 5 px a move. */
    private fun pullDown(view: View) {
        // One downTime is used for the whole gesture, so all the events form a single stroke.
        val start = SystemClock.uptimeMillis()
        // The finger starts at 10 % of the height. On a 1000 px view it goes from 100 px down to
        // 800 px in 140 moves.
        var y = view.height * 0.1f
        // Each event reads the current y and takes a fresh event time, at the horizontal centre.
        fun send(action: Int) = view.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, view.width / 2f, y, 0))
        send(MotionEvent.ACTION_DOWN)
        repeat((view.height * 0.7f / 5).toInt()) { y += 5; send(MotionEvent.ACTION_MOVE) }
        send(MotionEvent.ACTION_UP)
    }

    @Test
    fun aPullOverTheMallReloadsTheGoodsFirstPage() {
        startMallMain { }
        val mall = opened<MallMainActivity>()
        val goods = mall.findViewById<RecyclerView>(R.id.recyclerView)
        val refresh = mall.findViewById<RefreshLayout>(R.id.refreshLayout)
        waitFor("the goods' first page") { goods.adapter?.itemCount?.takeIf { it == 10 } }
        for (pull in 1..2) {
            // The next page is loaded first, so the reload shows up as the count falling from 12
            // back to 10.
            refresh.autoLoadMore()
            // A count of 12 means two more goods on top of the first ten.
            waitFor("the goods' second page before pull $pull") { goods.adapter?.itemCount?.takeIf { it == 12 } }
            pullDown(refresh)
            // This is checked right after the gesture, before any looper run lets the refresh
            // finish.
            assertEquals("refreshing on pull $pull", true, refresh.isRefreshing)
            // Both the first-page count and the end of refreshing are required, so the next pull
            // starts from a settled list.
            waitFor("the first page again after pull $pull") { goods.adapter?.itemCount?.takeIf { it == 10 && !refresh.isRefreshing } }
        }
    }

    @Test
    fun theSignInTaskLeadsToSignInAndAnOrderIsCancelled() {
        startMallMain { }
        val mall = opened<MallMainActivity>()
        mall.findViewById<TextView>(R.id.receiveIntegralBtn).performClick()
        val tasks = opened<EarnIntegralActivity>()
        // Five tasks are expected. The count is 0 while the list has no adapter.
        val list = waitFor("the tasks") { tasks.findViewById<RecyclerView>(R.id.recyclerView).takeIf { (it.adapter?.itemCount ?: 0) == 5 } }
        val signTask = list.row(0)
        // The first task's progress reads 0/1 before the sign-in.
        assertEquals("0/1", signTask.findViewById<TextView>(R.id.tv_finish_percent).text.toString())
        signTask.findViewById<TextView>(R.id.task_intro).performClick()
        opened<SignInActivity>()
        // the comment task sends the user to the main screen, to comment there
        list.row(1).findViewById<TextView>(R.id.task_intro).performClick()
        assertEquals(MainActivity::class.java.name, waitFor("the main screen") { shadowOf(app).nextStartedActivity }.component?.className)

        // the title bar's right item: the exchange orders
        mall.findViewById<TitleBar>(R.id.titleBar).rightView.performClick()
        val orders = opened<OrderListActivity>()
        val rows = orders.findViewById<RecyclerView>(R.id.recycleView)
        val adapter = rows.adapter as OrderListAdapter
        // Two orders are expected.
        waitFor("the orders") { adapter.data.takeIf { it.size == 2 } }
        rows.row(0).findViewById<TextView>(R.id.tvCancel).performClick()
        // The wait ends when the first order's status in the adapter data has become 2.
        waitFor("the cancelled order") { adapter.data.takeIf { it[0].status == 2 } }
        assertEquals("已取消", rows.row(0).findViewById<TextView>(R.id.tvStatus).text.toString())
        // The cancel control is no longer shown on the cancelled order.
        assertEquals(false, rows.row(0).findViewById<TextView>(R.id.tvCancel).isShown)
    }
}
