/*
 * Drives the channel tab of MainActivity under Robolectric against the BackendRule server.
 * channelTab seeds a single bottom tab before the activity is built. Each test then walks the
 * fragment tree with all() and polls with waitFor until the fragment, list or player state it
 * needs has appeared. The guide test switches TV channels, opens a radio station's programme guide
 * and moves between days. The course test plays a list row inline. The shop test compares the
 * token the shop browser receives with one fetched straight from the backend's login route.
 */
package com.welmenia.media.news

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tornerex.dsltablayout.DslTabLayout
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.signIn
import com.welmenia.media.main.ui.activitys.MainActivity
import com.welmenia.media.main.waitFor
import com.welmenia.media.news.model.LookBackItemModel
import com.welmenia.media.news.model.LookBackModel
import com.welmenia.media.news.ui.activity.YouZanActivity
import com.welmenia.media.news.ui.fragment.CourseVideoFragment
import com.welmenia.media.news.ui.fragment.channel.ChannelFragment
import com.welmenia.media.news.ui.fragment.channel.ChannelProgramFragment
import com.welmenia.media.news.ui.fragment.channel.ChannelRadioFragment
import com.welmenia.media.news.ui.fragment.channel.ChannelTabLayout
import com.welmenia.media.news.ui.fragment.channel.ChannelTvFragment
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.utils.sdk.YouZanSDK
import com.welmenia.media.style.widget.gsyvideo.player.ListVideoPlayer
import com.welmenia.media.style.widget.gsyvideo.player.TVPlayer
import com.welmenia.media.utils.UserSaved
import com.youzan.androidsdk.basic.YouzanBrowser
import java.time.LocalDate
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The channel tab of the second template (TV/radio with its programme guide, course videos) and the shop page. */
@RunWith(RobolectricTestRunner::class)
class ChannelTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Depth-first list of every fragment under this manager, each followed by its own children, so
     * pages nested inside the tab are found from the activity's manager.
     */
    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    /** The main screen with the seeded channel tab (a navigation of the TV and course columns) as its tab. */
    private fun channelTab(): MainActivity {
        // Written before the activity is built, so setup already sees this one tab; isStartUp
        // marks it as the tab shown at start.
        MMKVTenantOwner.preferences_bottom = Gson().toJson(listOf(
            BottomTabModel(id = "tab-channel", title = "频道", jumpContentType = "1", jumpId = "node-channel", subType = "6", isStartUp = true),
        ))
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Robolectric does no layout pass of its own, so the list is measured and laid out at
     * 1080x1920 first; without that, findViewHolderForAdapterPosition finds no holder and the !!
     * throws.
     */
    private fun RecyclerView.clickRow(position: Int) {
        measure(0, 0)
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Unchecked cast: the caller picks T to match the adapter's item type, and a wrong T fails
     * only when an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> RecyclerView.rows() = (adapter as BaseQuickAdapter<T, *>).data

    @Test
    fun channelPageSwitchesChannelsAndItsGuideListsADaysProgrammes() {
        val main = channelTab()
        // Waits for a ChannelFragment that is resumed, not merely added to the tree.
        val page = waitFor("the channel page") { main.supportFragmentManager.all().firstOrNull { it is ChannelFragment && it.isResumed } }
        val player = page.requireView().findViewById<TVPlayer>(R.id.player)
        val tv = waitFor("the TV channels") {
            // The radio list is excluded explicitly so that only the TV list matches this search.
            page.childFragmentManager.fragments.firstOrNull { it is ChannelTvFragment && it !is ChannelRadioFragment } as ChannelTvFragment?
        }
        // The title alone could match before playback, so the playing state is required too.
        waitFor("the first channel playing") { player.titleTextView.text.takeIf { it == "综合频道" && player.isInPlayingState } }

        tv.requireView().findViewById<RecyclerView>(R.id.recyclerView).clickRow(1)
        waitFor("the second channel playing") { player.titleTextView.text.takeIf { it == "新闻频道" } }

        // the radio tab plays its first station as audio
        page.requireView().findViewById<ChannelTabLayout>(R.id.tabLayout).getChildAt(1).performClick()
        waitFor("the first station playing") { player.titleTextView.text.takeIf { it == "交通广播" } }
        assertTrue(player.isBroadcast)

        // the station's programme guide: five days, today's programmes with the one on air chosen
        val radio = page.childFragmentManager.fragments.first { it is ChannelRadioFragment }
        // Laid out by hand as in clickRow, but the click goes to the row's tvProgram view, which
        // brings up the guide, not to the row itself.
        radio.requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            measure(0, 0)
            layout(0, 0, 1080, 1920)
            findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvProgram).performClick()
        }
        // view != null waits until the guide has created its view, because requireView below
        // throws before then.
        val guide = waitFor("the programme guide") { page.childFragmentManager.fragments.firstOrNull { it is ChannelProgramFragment && it.view != null } }
        val days = guide.requireView().findViewById<RecyclerView>(R.id.recycleViewTvLeft)
        val programmes = guide.requireView().findViewById<RecyclerView>(R.id.recycleViewTvRight)
        // Waits for exactly eight rows before any row is read.
        waitFor("today's programmes") { programmes.rows<LookBackItemModel>().takeIf { it.size == 8 } }
        assertEquals("交通广播", guide.requireView().findViewById<TextView>(R.id.tvChannelName).text.toString())
        // Five days in the left list; the clicks below show that row 0 is three days before today
        // and row 3 is today.
        assertEquals(5, days.rows<LookBackModel>().size)
        assertEquals(LocalDate.now().toString(), programmes.rows<LookBackItemModel>().first().date)
        // single() fails on zero or several chosen rows, so exactly one programme is chosen, and
        // its state "1" marks it as the one on air.
        assertEquals("1", programmes.rows<LookBackItemModel>().single { it.isChoose }.state)

        // three days ago: all over, each to listen back; a past one plays again
        days.clickRow(0)
        // Matching on the first row's date waits until the list has really switched to the new
        // day; a size check could pass on the old rows.
        waitFor("that day's programmes") {
            programmes.rows<LookBackItemModel>().takeIf { it.first().date == LocalDate.now().minusDays(3).toString() }
        }
        // State "2" is the listen-back state; on a past day, no row may be on air.
        assertTrue(programmes.rows<LookBackItemModel>().all { it.state == "2" })
        programmes.clickRow(1)
        // Read right after the click without waiting; the chosen flag moves to the clicked row.
        assertTrue(programmes.rows<LookBackItemModel>()[1].isChoose)
        waitFor("the replay playing") { player.takeIf { it.isInPlayingState && it.titleTextView.text == "交通广播" } }

        // back on today, the programme on air is no longer the chosen one, so it can be picked again
        days.clickRow(3)
        waitFor("today's programmes again") { programmes.rows<LookBackItemModel>().takeIf { it.first().date == LocalDate.now().toString() } }
        // Today's list has no chosen row now: picking the past programme took the flag away.
        assertTrue(programmes.rows<LookBackItemModel>().none { it.isChoose })
    }

    @Test
    fun courseListPlaysAnItemInline() {
        val main = channelTab()
        val columns = waitFor("the channel tab's columns") {
            // The inner tab bar is searched in every fragment's view; waiting for two children
            // ensures both columns exist before the second is clicked.
            main.supportFragmentManager.all().firstNotNullOfOrNull { it.view?.findViewById<DslTabLayout>(R.id.dslTabLayout) }?.takeIf { it.childCount == 2 }
        }
        columns.getChildAt(1).performClick()
        val page = waitFor("the course page") { main.supportFragmentManager.all().firstOrNull { it is CourseVideoFragment && it.isResumed } }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val player = page.requireView().findViewById<ListVideoPlayer>(R.id.videoPlayer)
        // Waits for at least ten rows, then takes the items from the fragment's mAdapter so the
        // chosen flags can be read later; the cast is needed because all() yields plain Fragments.
        val courses = waitFor("the first page of courses") { list.adapter?.takeIf { it.itemCount >= 10 }?.let { (page as CourseVideoFragment).mAdapter.items } }
        // the first course is set up in the player, not started
        assertEquals("手机摄影入门 第1课", player.titleTextView.text.toString())
        assertFalse(player.isInPlayingState)

        list.clickRow(2)
        waitFor("the third course playing inline") { player.takeIf { it.isInPlayingState && it.titleTextView.text == "家常菜烹饪 第3课" } }
        // Filtering indices checks both that the clicked row, index 2, is chosen and that no other
        // row is.
        assertEquals(listOf(2), courses.indices.filter { (courses[it] as DataListModel).isChoose })
    }

    @Test
    fun shopPageOpensWithTheUsersToken() {
        // Sign-in and SDK setup happen before the shop page is opened.
        signIn("13800000001")
        YouZanSDK.init(app)
        Robolectric.buildActivity(Activity::class.java).setup()
        // the home banner's shop item: a third-party jump
        startDetails(app, "6", "1", jumpUrl = "https://shop.example.invalid/home")
        // Robolectric records started activities without launching them, so the shop activity is
        // built from the intent that startDetails queued.
        val shop = Robolectric.buildActivity(YouZanActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val browser = shop.findViewById<YouzanBrowser>(R.id.youZan)
        // The jump address reaches the browser unchanged.
        assertEquals("https://shop.example.invalid/home", shadowOf(browser).lastLoadedUrl)
        // The token is polled because the browser receives it only after its session sync.
        val token = waitFor("the shop session synced") { browser.token }

        // the session the backend keeps for this user
        val form = FormBody.Builder().add("client_id", "yz-client-stand-in").add("open_user_id", UserSaved.userId).build()
        val answer = OkHttpClient().newCall(Request.Builder().url(backend.server.baseUrl() + "youzan/login").post(form).build()).execute()
        // The reply's data object carries access_token and cookie_value; both must match the
        // browser's token.
        val issued = JsonParser.parseString(answer.body!!.string()).asJsonObject.getAsJsonObject("data")
        assertEquals(issued.get("access_token").asString, token.accessToken)
        assertEquals(issued.get("cookie_value").asString, token.cookieValue)
    }
}
