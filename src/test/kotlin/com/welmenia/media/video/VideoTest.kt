package com.welmenia.media.video

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.welmenia.media.center.viewmodels.BindPhoneLoginViewModel
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.waitFor
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.video.startVideoSingleTikTok
import com.welmenia.media.video.ui.activity.TikTokActivity
import com.welmenia.media.video.ui.activity.VideoDetailTikTokActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/** The short-video pager and the single vertical video, on the backend stand-in's seeded videos. */
@RunWith(RobolectricTestRunner::class)
class VideoTest {

    @get:Rule
    val backend = BackendRule()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun likeCount(id: String): Int {
        val body = HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(URI(backend.server.baseUrl() + "interact/client/interaction/interactiveStatistics"))
                .POST(HttpRequest.BodyPublishers.ofString("{\"contentId\":\"$id\"}")).header("Content-Type", "application/json").build(),
            HttpResponse.BodyHandlers.ofString()
        ).body()
        return Regex("\"likeCount\":(\\d+)").find(body)!!.groupValues[1].toInt()
    }

    @Test
    fun tikTokPagerShowsTheAdjacentVideosAndMovesToTheNext() {
        val intent = Intent(app, TikTokActivity::class.java)
            .putExtra("jumpId", "video-1").putExtra("nodeComponentContentId", "cmp-video")
        val activity = Robolectric.buildActivity(TikTokActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.recyclerView)
        waitFor("the first video") { texts(pager).takeIf { "江畔晨练的人们" in it } }
        assertEquals(3, pager.adapter!!.itemCount)
        pager.currentItem = 1
        waitFor("the next video") { texts(pager).takeIf { "老街小吃一条街" in it && pager.currentItem == 1 } }
    }

    @Test
    fun singleVideoOpensByRouteWithItsTitleAndSeededCounts() {
        runBlocking {
            val login = BindPhoneLoginViewModel().apply { phone = "13800000002" }
            login.code = login.authCode().first().authCode!!
            MMKVTenantOwner.user_info = login.phoneLogin().first()
        }
        Robolectric.buildActivity(Activity::class.java).setup()
        startVideoSingleTikTok { withString("jumpId", "video-2") }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(VideoDetailTikTokActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(VideoDetailTikTokActivity::class.java, intent).setup().get()
        // the detail is requested from the state layout's refresh, as the screen starts it
        activity.viewModel.getVideoDetail(activity.mJumpId)
        waitFor("the video's title") { texts(activity.binding.root).takeIf { "老街小吃一条街" in it } }
        assertEquals("video-2", activity.binding.videoPlayer.playTag)
        assertEquals(4 + 7 + 2, listOf("video-1", "video-2", "video-3").sumOf { likeCount(it) })
    }
}
