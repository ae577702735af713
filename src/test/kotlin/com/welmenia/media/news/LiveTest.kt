/*
 * Tests the video live detail. openLive routes a live id through startDetails, checks that the
 * intent targets LivingDetailActivity, and builds it. recycler and allViews search the whole view
 * tree for the list showing a given text, so the tests need no list ids. One test pushes an anchor
 * post through the backend's console route and waits for it at the top of the feed. The other logs
 * in through BindPhoneLoginViewModel, switches to the chat tab, and sends a comment that must come
 * back over the socket.
 */
package com.welmenia.media.news

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.center.viewmodels.BindPhoneLoginViewModel
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.texts
import com.welmenia.media.main.waitFor
import com.welmenia.media.news.ui.activity.LivingDetailActivity
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.common.startDetails
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Lives: the video live's detail as startDetails opens it, its live room and chat room over the WebSocket. */
@RunWith(RobolectricTestRunner::class)
class LiveTest {

    @get:Rule
    val backend = BackendRule()

    private fun openLive(id: String): LivingDetailActivity {
        Robolectric.buildActivity(Activity::class.java).setup()
        startDetails(app, "2", "3", id)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LivingDetailActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(LivingDetailActivity::class.java, intent).setup().get()
    }

    /**
     * Returns the first RecyclerView, in tree order, whose joined texts contain withText; it stays
     * null until such a list is drawn, which is what waitFor polls for.
     */
    private fun recycler(activity: Activity, withText: String): RecyclerView? =
        allViews(activity.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { withText in texts(it).joinToString() }

    /**
     * Pre-order walk: the view itself, then each child's subtree in child order.
     */
    private fun allViews(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()

    @Test
    fun detailShowsTheLiveAndItsRoomGetsTheAnchorsPost() {
        val activity = openLive("live-1")
        // The id passed to startDetails reaches the activity.
        assertEquals("live-1", activity.liveId)
        waitFor("the live's title") { texts(activity.window.decorView).takeIf { "江畔音乐节现场直播" in it } }
        waitFor("the anchor's posts") { recycler(activity, "直播开始，欢迎大家") }
        // the anchor posts from the console: the live room's WebSocket brings it to the top of the feed
        waitFor("the live room's socket") {
            post("content/anchor/liveClient/post", """{"liveId":"live-1","text":"嘉宾上台"}""").takeIf { it.contains("嘉宾上台") }
        }
        val feed = waitFor("the pushed post") { recycler(activity, "嘉宾上台") }
        // getChildAt(0) is the top row, so the pushed post must be first in the feed, not merely
        // present.
        assertEquals("嘉宾上台", texts(feed.getChildAt(0)).first { it == "嘉宾上台" })
    }

    @Test
    fun aChatMessageComesBackOverTheSocketAnEmptyOneIsRefused() {
        // runBlocking takes each flow's first value in order: a code is requested, filled into the
        // model, and only then is phoneLogin run and its user stored.
        runBlocking {
            val login = BindPhoneLoginViewModel().apply { phone = "13800000002" }
            login.code = login.authCode().first().authCode!!
            MMKVTenantOwner.user_info = login.phoneLogin().first()
        }
        val activity = openLive("live-1")
        waitFor("the live") { texts(activity.window.decorView).takeIf { "聊天室" in it } }
        // the chat room tab: its records, the comment bar below
        activity.findViewById<View>(R.id.viewPager2).let { (it as androidx.viewpager2.widget.ViewPager2).currentItem = 1 }
        waitFor("the chat records") { recycler(activity, "来了来了") }
        val comment = activity.findViewById<View>(R.id.comment)
        // The bottom bar must be visible on the chat page before the comment view is clicked.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottomBar).visibility)
        comment.performClick()
        val dialog = waitFor("the input") { ShadowDialog.getLatestDialog() }
        dialog.findViewById<View>(com.welmenia.media.style.R.id.tvSend).performClick()
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(com.welmenia.media.style.R.id.etInput).setText("现场好热闹")
        dialog.findViewById<View>(com.welmenia.media.style.R.id.tvSend).performClick()
        // sent to the backend, it comes back to the chat room over its WebSocket
        waitFor("the message back in the chat") { recycler(activity, "现场好热闹") }
    }

    /**
     * Posts raw JSON to a path on the test server and returns the body text; use closes the
     * response.
     */
    private fun post(path: String, json: String): String =
        OkHttpClient().newCall(
            Request.Builder().url(backend.server.baseUrl() + path).post(json.toRequestBody("application/json".toMediaType())).build()
        ).execute().use { it.body!!.string() }
}
