/*
 * Checks the share panel that shareContent and shareContentPoster open, under Robolectric with the
 * backend BackendRule serves. tap idles the main looper so the panel's dialog is shown, lays the
 * dialog out at a fixed size so its RecyclerView creates row views, and clicks the row whose title
 * matches. The tests then check the clipboard, the server's share count and points, or the poster
 * dialog. serverShareCount reads the column list straight from the static server, so the count
 * comes from the server, not the screen.
 */
package com.welmenia.media.style

import android.app.Dialog
import android.content.ClipboardManager
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.signIn
import com.welmenia.media.main.waitFor
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.style.share.shareContentPoster
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The share panel of a content: copy-link, a platform share, the poster. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * One model serves every share here: a relative page path, a title, a null third field and a
     * summary.
     */
    private val news = ShareModel("/news/news-1001.html", "城市绿道二期全线贯通", null, "沿线新增驿站十二处")
    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** Taps the entry titled [title] in the open panel. */
    private fun tap(title: String): Dialog {
        // Runs posted work first, so the dialog the share call queued has been shown before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        // Without a measure and layout pass the RecyclerView has no size and creates no children,
        // so childCount would be 0.
        dialog.window!!.decorView.apply { // lay the dialog out at a phone's size
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        // Only rows already laid out as child views are searched, and the 1080x1920 pass makes
        // room for them.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // When no row matches, the error lists the titles found, the adapter's item count, the
        // list's size and attachment, and the number of dialogs shown.
        val row = rows.firstOrNull { it.findViewById<TextView>(R.id.title).text == title }
            ?: throw AssertionError("no $title among ${rows.map { it.findViewById<TextView>(R.id.title).text }}, " +
                "items ${list.adapter?.itemCount}, size ${list.width}x${list.height}, attached ${list.isAttachedToWindow}, " +
                "dialogs ${ShadowDialog.getShownDialogs().size}")
        row.performClick()
        // Idles again so the click's posted work, such as a new dialog, has run before the method
        // returns.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    /** The content's share count as the server's column list gives it. */
    private fun serverShareCount(): String? {
        // staticUrl serves the static files, separate from baseUrl's API.
        val url = backend.server.staticUrl() + "static/YTMyMzE=/list/col-recommend.json"
        val body = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.string()
        val data = JsonParser.parseString(body).asJsonObject.get("data")
        // data is an array of components; the first one's dataList holds the item for news-1001,
        // and its shareCount is a String, hence the comparison with "9".
        return Gson().fromJson(data, Array<ComponentStyleModel>::class.java)[0]
            .propValue.dataList!!.first { it.jumpId == "news-1001" }.shareCount
    }

    @Test
    fun copyLinkAndPlatformShare() {
        signIn()   // 100 points
        val activity = host()
        // Content type 1 for the news item; each share call opens a fresh panel, which tap finds
        // as the latest dialog.
        shareContent(activity, "news-1001", 1, news)
        tap("复制链接")
        // getItemAt(0) holds the copied text, and the assert passes it as its message so it shows
        // on failure.
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        // The link is an absolute URL ending in the model's relative path.
        assertTrue(clip, clip.startsWith("http") && clip.endsWith("/news/news-1001.html"))

        // WeChat: its client shares, the share is counted on the server and gives the share points (3)
        shareContent(activity, "news-1001", 1, news)
        tap("微信好友")
        // The server counts the share asynchronously, so its count is polled until it reads "9".
        waitFor("the share counted") { serverShareCount().takeIf { it == "9" } }
        // 100 points at sign-in plus 3 for the share gives 103.
        waitFor("the share points") { runBlocking { DefaultApi.getMyIntegral().first() }.takeIf { it == 103 } }
        // a video's share is counted too
        shareContent(activity, "video-1", 2, news)
        tap("朋友圈")
        // The video's count is read through getInteractionStatus and rises to 1.
        waitFor("the video's share counted") { runBlocking { DefaultApi.getInteractionStatus("video-1").first() }.statistics.shareCount.takeIf { it == 1 } }
    }

    @Test
    fun posterShowsTheContentWithItsQrCode() {
        shareContentPoster(host(), "news-1001", 1, news)
        // The poster opens as a new dialog, so after the tap the latest dialog is the poster, not
        // the panel.
        val poster = tap("生成海报").let { ShadowDialog.getLatestDialog() }
        assertEquals("城市绿道二期全线贯通", poster.findViewById<TextView>(R.id.tv_title).text.toString())
        // The cast fails unless the QR image was set as a bitmap, and a positive width shows one
        // was drawn.
        val qr = poster.findViewById<ImageView>(R.id.iv_qrcode).drawable as BitmapDrawable
        assertTrue(qr.bitmap.width > 0)
    }
}
