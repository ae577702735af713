/*
 * Exercises likes and points against the server that BackendRule runs, reading the server's own
 * counts rather than the UI's. serverLikes queries the statistics endpoint with a raw OkHttp
 * client, and points reads the balance through DefaultApi. Each test covers the logged-out case
 * first and logs in partway through. Since likes and points are sent asynchronously, the waits
 * poll the server until the expected value appears.
 */
package com.welmenia.media.style

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.google.gson.JsonParser
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.signIn
import com.welmenia.media.main.waitFor
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.firstOrNull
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

/** The common interactions: a like through the like control, points through IntegralManager. */
@RunWith(RobolectricTestRunner::class)
class InteractTest {

    @get:Rule
    val backend = BackendRule()

    private fun login() = signIn()

    /** The server's like count of [id], read as any client would. */
    private fun serverLikes(id: String): Int {
        // The endpoint takes a JSON array of ids; one id is sent, so the first data entry in the
        // answer belongs to that content.
        val body = "[\"$id\"]".toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(backend.server.baseUrl() + "interact/client/interaction/interactiveStatisticsList").post(body).build()
        // use closes the response even if parsing throws; the return leaves from inside the use
        // block.
        OkHttpClient().newCall(request).execute().use {
            return JsonParser.parseString(it.body!!.string()).asJsonObject
                .getAsJsonArray("data")[0].asJsonObject.get("likeCount").asInt
        }
    }

    /**
     * firstOrNull gives null when the flow emits nothing, and the waits below treat null as not
     * ready yet.
     */
    private fun points() = runBlocking { DefaultApi.getMyIntegral().firstOrNull() }

    @Test
    fun pointsForTasksRaiseTheBalanceOncePerContent() {
        IntegralManager().addIntegralLike("news-1001") // logged out: nothing is sent
        login()
        // The fresh account starts at 100 points.
        assertEquals(100, points())
        IntegralManager().addIntegralLike("news-1001")
        // One like of news-1001 adds 1 point: 100 → 101.
        waitFor("like points") { points()?.takeIf { it == 101 } }
        // A repeat like of the same content adds nothing, so the final balance of 104 = 101 + 0 +
        // 3 shows the share gave 3 points and the repeat like gave none.
        IntegralManager().addIntegralLike("news-1001")
        IntegralManager(null, 2).addIntegralShare("news-1002")
        waitFor("share points after the countdown") { points()?.takeIf { it == 104 } }
    }

    @Test
    fun likeIsRefusedLoggedOutThenTogglesTheServersCount() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val likeView = LinearLayout(activity).also { activity.setContentView(it) }
        val helper = LikeUpdateHelper(activity, "news-1001", "城市绿道二期全线贯通", 1)
        // the helper reports false when the request starts, then the outcome
        val answers = mutableListOf<Boolean>()
        // While logged out, commit reports false when the request starts and false again as the
        // outcome, and the server's count stays at 36.
        helper.commit(null, 36, true, false, likeView) { answers += it }
        assertEquals(listOf(false, false), waitFor("refusal") { answers.takeIf { it.size == 2 } })
        assertEquals(36, serverLikes("news-1001"))

        login()
        answers.clear()
        // With a user signed in, the same call (true, from 36) reports success and the server
        // count becomes 37.
        helper.commit(null, 36, true, false, likeView) { answers += it }
        assertEquals(listOf(false, true), waitFor("like") { answers.takeIf { it.size == 2 } })
        assertEquals(37, serverLikes("news-1001"))
        answers.clear()
        // false from 37 undoes the like: 37 → 36.
        helper.commit(null, 37, false, false, likeView) { answers += it }
        waitFor("unlike") { answers.takeIf { it.size == 2 } }
        assertEquals(36, serverLikes("news-1001"))

        // the like control as the detail screens join it: a tap likes, shows the count and commits it
        val count = TextView(activity).also { likeView.addView(it) }
        // LikeHelper wraps likeView. initView gets the starting state (not liked, 36), the icon
        // and the count view, and setUpdateHelper links it to helper for the server commit.
        com.welmenia.media.style.widget.superLike.LikeHelper(activity, likeView).apply {
            initView(1, false, 36, ImageView(activity).also { likeView.addView(it) }, count)
            setUpdateHelper(helper)
        }
        likeView.performClick()
        // The count text changes synchronously on the tap, before the server answers.
        assertEquals("37", count.text.toString())
        // The server catches up asynchronously, so its count is polled until it reads 37.
        waitFor("server like") { serverLikes("news-1001").takeIf { it == 37 } }
        likeView.performClick()
        // A second tap toggles back: the text returns to 36, and the server follows.
        assertEquals("36", count.text.toString())
        waitFor("server unlike") { serverLikes("news-1001").takeIf { it == 36 } }
    }
}
