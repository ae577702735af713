/*
 * Drives user-centre screens under Robolectric against the backend that BackendRule sets up for
 * each test. Each test first creates its data through the same view-model or API call a screen's
 * button makes. It then opens the screen through its route and waits until the list or view shows
 * that data. Routes start activities through the app, so open catches the started intent and
 * builds the real screen from it. Lists fill asynchronously, so every check goes through waitFor,
 * which polls until its block gives a non-null value.
 */
package com.welmenia.media.center

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.welmenia.media.center.api.Api
import com.welmenia.media.center.ui.activity.AppointmentActivity
import com.welmenia.media.center.ui.activity.BlockActivity
import com.welmenia.media.center.ui.activity.BottomMenuChangeActivity
import com.welmenia.media.center.ui.adapter.BlockAdapter
import com.welmenia.media.center.ui.activity.CollectActivity
import com.welmenia.media.center.ui.adapter.AppointmentAdapter
import com.welmenia.media.center.ui.activity.InvitationCodeActivity
import com.welmenia.media.center.ui.activity.SwitchActivity
import com.welmenia.media.center.ui.activity.HistoryActivity
import com.welmenia.media.center.ui.activity.MyCommentsActivity
import com.welmenia.media.center.ui.activity.MyFocusActivity
import com.welmenia.media.center.ui.adapter.CollectAndRecordAdapter
import com.welmenia.media.center.ui.adapter.MyCommentAdapter
import com.welmenia.media.center.ui.adapter.MyFocusAdapter
import com.welmenia.media.center.ui.fragment.HistoryFragment
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.signIn
import com.welmenia.media.main.waitFor
import com.welmenia.media.provider.center.startCenterAppointment
import com.welmenia.media.provider.center.startCenterBlock
import com.welmenia.media.provider.center.startChangeBottomMenu
import com.welmenia.media.provider.center.startCenterCollect
import com.welmenia.media.provider.center.startCenterHistory
import com.welmenia.media.provider.center.startCenterInvitationCode
import com.welmenia.media.provider.center.startSwitch
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.provider.center.startCenterMyFocus
import com.welmenia.media.provider.center.startMyComments
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.api.DefaultApiRepository
import com.welmenia.media.style.api.DefaultViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.PagedCreator
import com.welmenia.media.widget.toolbar.TitleBar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The centre's collection, history, own comments and follows, opened as the centre's shortcuts and rows open them; the bottom-menu screen by its route. */
@RunWith(RobolectricTestRunner::class)
class CenterMoreTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Runs every task queued on the paused main looper, so work posted by a click is done before
     * the next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the route [start] leads to, from a screen in front, as the centre tab does. */
    private fun <A : Activity> open(type: Class<A>, start: () -> Unit): A {
        Robolectric.buildActivity(Activity::class.java).setup()
        start()
        // Each poll takes the next started intent off the queue, so intents for other classes are
        // dropped until one names type. setup() then takes the screen built from that intent to
        // the resumed state.
        val intent = waitFor("${type.simpleName} started") { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == type.name } }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The text of the first [id] view under this one that has some. */
    private fun View.textIn(id: Int): String? {
        if (this.id == id && this is TextView && text.isNotEmpty()) return text.toString()
        // Searches depth-first. A match with empty text is passed over, and the search goes on
        // into later siblings.
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).textIn(id)?.let { return it }
        return null
    }

    /** The titles the tab of content [type] lists once it has loaded something. */
    private fun FragmentActivity.tabTitles(position: Int, type: Int): List<String?> {
        // Selecting the page makes the pager create that tab. The tab is then found by its "type"
        // argument, not by its index in the fragment list.
        findViewById<ViewPager2>(R.id.viewPager2).currentItem = position
        return waitFor("the tab of type $type") {
            val tab = supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().firstOrNull { it.requireArguments().getInt("type") == type }
            // Stays null until the tab's view, its RecyclerView and a non-empty list all exist,
            // which keeps waitFor polling. The collection uses page 1 with type 1; history uses
            // page 4 with type 1.
            val adapter = tab?.view?.findViewById<RecyclerView>(R.id.recycleView)?.adapter as CollectAndRecordAdapter?
            adapter?.data?.takeIf { it.isNotEmpty() }?.map { it.title }
        }
    }

    @Test
    fun theCollectionListsWhatWasCollected() {
        signIn()
        // Runs to completion before the screen opens, so the collection already holds news-2001
        // when the list first loads.
        runBlocking { DefaultViewModel().updateCollectStatus("news-2001", 1, "", false, {}, {}, {}) }   // the detail's collect button
        val collect = open(CollectActivity::class.java) { startCenterCollect { withString("jumpTitle", "收藏") } }
        // The collected item's title must be the only row on that tab.
        assertEquals(listOf("老旧小区改造完成加装电梯二十部"), collect.tabTitles(1, 1))
    }

    @Test
    fun appointmentsListTheLiveBookedInItsRoom() {
        signIn()
        val room = com.welmenia.media.news.viewmodels.LiveRoomViewModel().apply { appointment("live-1") }   // the live room's booking button
        // The booking is asynchronous. The list is opened only after the LiveData holds a result,
        // or it could load before the booking exists.
        waitFor("the booking") { room.appointmentLiveData.value }
        val list = open(AppointmentActivity::class.java) { startCenterAppointment { withString("jumpTitle", "预约") } }
        val adapter = list.findViewById<RecyclerView>(R.id.recycleView).adapter as AppointmentAdapter
        assertEquals(listOf("江畔音乐节现场直播"), waitFor("the appointments") { adapter.data.takeIf { it.isNotEmpty() }?.map { it.title } })
        assertNotNull(list.findViewById<RecyclerView>(R.id.recycleView).layoutManager)   // without one the list draws no rows
    }

    @Test
    fun historyListsWhatWasRead() {
        signIn()
        runBlocking { DefaultApi.addReadCount("news-1001", 1) }   // a detail opened counts its read
        val history = open(HistoryActivity::class.java) { startCenterHistory { withString("jumpTitle", "历史") } }
        // The item whose read was counted must be the only row on that tab.
        assertEquals(listOf("城市绿道二期全线贯通"), history.tabTitles(4, 1))
    }

    @Test
    fun myCommentsDeletesTheSelectedComment() {
        signIn()
        val comments = open(MyCommentsActivity::class.java) { startMyComments { withString("jumpTitle", "评论") } }
        val list = comments.findViewById<RecyclerView>(R.id.recycleView)
        val adapter = list.adapter as MyCommentAdapter
        // The first page must be loaded before the delete click, so that click meets a real list
        // with nothing ticked.
        waitFor("my comments") { adapter.data.takeIf { it.isNotEmpty() } }
        comments.findViewById<TextView>(R.id.tvDelete).performClick()   // nothing chosen: nothing is deleted
        idle()
        // Taken after the empty delete, so the size check below counts only the delete of the
        // ticked row.
        val before = adapter.data.map { it.content }
        comments.findViewById<TitleBar>(R.id.titleBar).rightView.performClick()   // edit
        idle()
        // Ticks the first row's box. Its content is before[0], which must be gone afterwards.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.cbSelect).performClick()
        idle()
        // (a click within the throttle interval is dropped, so this clicks until the delete is through)
        waitFor("the comment deleted") { comments.findViewById<TextView>(R.id.tvDelete).performClick(); adapter.data.takeIf { it.size == before.size - 1 } }
        // A size check alone would pass if some other row went; this confirms the ticked one left.
        assertFalse(adapter.data.any { it.content == before[0] })
    }

    @Test
    fun myFollowsUnfollowsAGroup() {
        signIn()
        // focus takes an activity as its first argument, and this plain one serves.
        val front = Robolectric.buildActivity(Activity::class.java).setup().get()
        var followed = false
        DefaultApiRepository.getInstance().focus(front, "group-1") { followed = true }   // a media account's follow button
        // followed is set from the callback. takeIf turns false into null, so waitFor keeps
        // polling.
        waitFor("the follow") { followed.takeIf { it } }
        val follows = open(MyFocusActivity::class.java) { startCenterMyFocus { withString("jumpTitle", "我的关注") } }
        val list = follows.findViewById<RecyclerView>(R.id.recycleView)
        val adapter = list.adapter as MyFocusAdapter
        assertEquals("示例传媒站", waitFor("my follows") { adapter.data.firstOrNull() }.name)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvFollow).performClick()
        // The row's isFollow turns false once the unfollow has answered.
        waitFor("the unfollow") { adapter.data[0].takeIf { !it.isFollow } }
        // Asks the backend directly, past the screen, so the check shows the unfollow reached the
        // server. A total of 0 means no follows remain.
        val page = runBlocking { Api.service.getMyFocusList(PagedCreator()).generateDataFlow().first() }
        assertEquals(0, page.total)
    }

    @Test
    fun switchesKeepTheBackgroundPlaySetting() {
        // No sign-in here: the test reads the setting straight from MMKVAppSettings.
        val switches = open(SwitchActivity::class.java) { startSwitch() }   // the news tab's switch entry
        val before = MMKVAppSettings.isAutoBackgroundPlay
        // One click flips the switch and must flip the stored value with it, whichever way it
        // started.
        switches.findViewById<CompoundButton>(R.id.switchPlay).performClick()
        assertEquals(!before, MMKVAppSettings.isAutoBackgroundPlay)
    }

    @Test
    fun theInvitationPosterShowsTheUsersCode() {
        signIn()
        // The code is fetched from the API first, so the expected poster text matches whatever the
        // backend issues.
        val code = runBlocking { Api.service.getInviteCode().generateDataFlow().first().inviteCode!! }
        val invitation = open(InvitationCodeActivity::class.java) { startCenterInvitationCode { withString("jumpTitle", "邀请码") } }
        val banner = invitation.findViewById<View>(R.id.banner)
        // The poster is filled in asynchronously inside the banner. textIn searches the banner's
        // tree for the code view.
        assertEquals("邀请码：$code", waitFor("the poster") { banner.textIn(R.id.tvCode) })
    }

    @Test
    fun theBottomMenuScreenShowsTheTemplates() {
        val menus = open(BottomMenuChangeActivity::class.java) { startChangeBottomMenu() }
        val list = menus.findViewById<RecyclerView>(R.id.recycleView)
        // Waits for exactly two laid-out rows; getChildAt then reads them in display order.
        waitFor("the templates shown") { list.takeIf { it.childCount == 2 } }
        assertEquals(listOf("标准模板", "简洁模板"), (0..1).map { list.getChildAt(it).textIn(R.id.tvName) })
    }

    @Test
    fun theShieldListShowsAShieldedWriter() {
        signIn()
        runBlocking { DefaultApi.saveUserShieldlist("u1002") }   // a comment's shield action
        val shields = open(BlockActivity::class.java) { startCenterBlock { withString("jumpTitle", "屏蔽") } }
        val adapter = shields.findViewById<RecyclerView>(R.id.recycleView).adapter as BlockAdapter
        // The shield list must show the shielded writer u1002 by name.
        assertEquals(listOf("测试用户"), waitFor("the shielded users") { adapter.data.takeIf { it.isNotEmpty() }?.map { it.name } })
    }
}
