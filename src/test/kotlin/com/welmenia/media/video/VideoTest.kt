/*
 * Drives the short-video pager, the single-video screen, the main screen's video tab and a video
 * ad, using the seeded videos that BackendRule's backend serves. count reads a content's like or
 * collect count straight from the statistics endpoint, so each interaction is checked on the
 * server and not only on the controls. Screens are either built from intents popped off the
 * application's shadow or reached through the main screen. The waits look for titles among the
 * texts of a view.
 */
package com.welmenia.media.video

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import android.os.SystemClock
import android.view.MotionEvent
import com.google.gson.Gson
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.waitFor
import com.welmenia.media.main.R as MainR
import com.welmenia.media.main.openMain
import com.welmenia.media.main.signIn
import com.welmenia.media.main.texts
import com.welmenia.media.navigation.PageNavigationView
import com.welmenia.media.news.ui.activity.NewsDetailActivity
import com.welmenia.media.news.ui.intro
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.video.ui.activity.VideoAdActivity
import com.welmenia.media.video.ui.fragment.TikTokFragment
import com.welmenia.media.provider.video.startVideoSingleTikTok
import com.welmenia.media.video.ui.activity.TikTokActivity
import com.welmenia.media.video.ui.activity.VideoDetailTikTokActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/** The short-video pager and the single vertical video, on the backend stand-in's seeded videos. */
@RunWith(RobolectricTestRunner::class)
class VideoTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Posts {"contentId": id} and pulls the number after the given key with a regex on the raw
     * body; only the first match counts, and the !! throws if the key is absent.
     */
    private fun count(id: String, key: String = "likeCount"): Int {
        val body = HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(URI(backend.server.baseUrl() + "interact/client/interaction/interactiveStatistics"))
                .POST(HttpRequest.BodyPublishers.ofString("{\"contentId\":\"$id\"}")).header("Content-Type", "application/json").build(),
            HttpResponse.BodyHandlers.ofString()
        ).body()
        return Regex("\"$key\":(\\d+)").find(body)!!.groupValues[1].toInt()
    }

    @Test
    fun tikTokPagerShowsTheAdjacentVideosAndMovesToTheNext() {
        // The pager screen is started directly, with an intent carrying the video id and a
        // component id as extras.
        val intent = Intent(app, TikTokActivity::class.java)
            .putExtra("jumpId", "video-1").putExtra("nodeComponentContentId", "cmp-video")
        val activity = Robolectric.buildActivity(TikTokActivity::class.java, intent).setup().get()
        // In this layout the ViewPager2 has the id recyclerView.
        val pager = activity.findViewById<ViewPager2>(R.id.recyclerView)
        waitFor("the first video") { texts(pager).takeIf { "江畔晨练的人们" in it } }
        assertEquals(3, pager.adapter!!.itemCount)
        // Setting currentItem moves the pager; the wait then needs both the next title shown and
        // the pager at position 1.
        pager.currentItem = 1
        waitFor("the next video") { texts(pager).takeIf { "老街小吃一条街" in it && pager.currentItem == 1 } }
    }

    @Test
    fun singleVideoOpensByRouteWithItsTitleAndSeededCounts() {
        // Signs a user in before the like and collect below, which go to the server under that
        // login.
        signIn("13800000002")
        Robolectric.buildActivity(Activity::class.java).setup()
        // The route builder sets jumpId, and the started intent lands on the application's shadow.
        startVideoSingleTikTok { withString("jumpId", "video-2") }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(VideoDetailTikTokActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(VideoDetailTikTokActivity::class.java, intent).setup().get()
        // the detail is requested from the state layout's refresh, as the screen starts it
        activity.viewModel.getVideoDetail(activity.mJumpId)
        // The title appears once the detail answer is bound into the root view.
        waitFor("the video's title") { texts(activity.binding.root).takeIf { "老街小吃一条街" in it } }
        // playTag carries the video's id, tying the player to video-2.
        assertEquals("video-2", activity.binding.videoPlayer.playTag)
        // The seeded like counts 4, 7 and 2 sum to 13; checking this baseline first ties the later
        // count of 8 to this screen's like alone.
        assertEquals(4 + 7 + 2, listOf("video-1", "video-2", "video-3").sumOf { count(it) })

        // a double tap on the player likes the video: the server's count grows
        waitFor("the like control") { activity.binding.tvLikeNum.text.toString().takeIf { it == "7" } }
        val controller = activity.binding.videoController
        val at = SystemClock.uptimeMillis()
        // Two tap pairs share one down time: down at 0 ms, up at 30, down at 100, up at 130, so
        // the second tap comes 100 ms after the first.
        listOf(at to MotionEvent.ACTION_DOWN, at + 30 to MotionEvent.ACTION_UP, at + 100 to MotionEvent.ACTION_DOWN, at + 130 to MotionEvent.ACTION_UP)
            .forEach { (time, action) -> controller.dispatchTouchEvent(MotionEvent.obtain(at, time, action, 10f, 10f, 0)) }
        // 7 + 1 = 8 once the server records the like.
        waitFor("the server's like") { count("video-2").takeIf { it == 8 } }
        activity.binding.llCollect.performClick()
        // The collect count goes from 0 to 1.
        waitFor("the server's collect") { count("video-2", "collectCount").takeIf { it == 1 } }
    }

    @Test
    fun theVideoTabShowsTheColumnsVideosAndMovesToTheNext() {
        // get() gives the built main activity from the controller that openMain returns.
        val main = openMain().get()
        // Index 1 is the second bottom tab; the wait holds until the navigation has more than one
        // child.
        waitFor("the bottom tabs") { main.findViewById<PageNavigationView>(MainR.id.navigation).takeIf { it.childCount > 1 } }.getChildAt(1).performClick()
        val pager = waitFor("the video tab") {
            main.supportFragmentManager.fragments.firstOrNull { it is TikTokFragment }?.view?.findViewById<ViewPager2>(R.id.recyclerView)
                ?.takeIf { "江畔晨练的人们" in texts(it) }
        }
        assertEquals(3, pager.adapter!!.itemCount)
        // the page's collect toggles on the server and on the control; its share opens the share panel
        signIn("13800000002")
        // ViewPager2 keeps its pages in an internal RecyclerView, its child 0, so the first page's
        // view holder comes from there.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        // Pairs the label with the server count, so one wait checks both.
        val collected = { page.findViewById<TextView>(R.id.tvCollect).text.toString() to count("video-1", "collectCount") }
        page.findViewById<View>(R.id.llCollect).performClick()
        // The collect shows on both the label and the server, whose count becomes 1.
        waitFor("the collect") { collected().takeIf { it == ("已收藏" to 1) } }
        Thread.sleep(500) // the control takes one tap each half second
        page.findViewById<View>(R.id.llCollect).performClick()
        // Back to the plain label and a count of 0.
        waitFor("the collect undone") { collected().takeIf { it == ("收藏" to 0) } }
        page.findViewById<View>(R.id.llShare).performClick()
        // The share panel is a dialog holding recycler_view; null keeps the wait going until it
        // shows.
        waitFor("the share panel") { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recycler_view) }
        pager.currentItem = 1
        waitFor("the next video") { texts(pager).takeIf { "老街小吃一条街" in it && pager.currentItem == 1 } }
    }

    @Test
    fun aVideoAdFromAListOpensItsContentFromTheDetailButton() {
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Gson builds the list item as a list would receive it: flagged as an ad, form 2, with a
        // jump to news-1001 and a video URL on the backend.
        val ad = Gson().fromJson(
            """{"isAdvertisement":true,"form":2,"title":"城市绿道","jumpType":"2","jumpContentType":"1","jumpId":"news-1001","mediaUrl":"${backend.server.baseUrl()}static/video/ad.mp4"}""",
            DataListModel::class.java
        )
        // intro, called on the list activity, starts VideoAdActivity for this item.
        ad.intro(list)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(VideoAdActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(VideoAdActivity::class.java, intent).setup().get()
        // The detail button jumps using the ad's own jump fields, so the news detail opens with
        // its id.
        page.findViewById<View>(R.id.tvDetail).performClick()
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, detail.component?.className)
        assertEquals("news-1001", detail.getStringExtra("jumpId"))
    }
}
