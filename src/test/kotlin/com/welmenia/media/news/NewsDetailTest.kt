package com.welmenia.media.news

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welmenia.media.center.viewmodels.BindPhoneLoginViewModel
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.waitFor
import com.welmenia.media.news.ui.activity.NewsDetailActivity
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.video.ui.activity.VideoDetailActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The news details, each opened by startDetails as the lists open them. */
@RunWith(RobolectricTestRunner::class)
class NewsDetailTest {

    @get:Rule
    val backend = BackendRule()

    private inline fun <reified A : Activity> open(contentType: String, id: String): A {
        Robolectric.buildActivity(Activity::class.java).setup()
        startDetails(app, "2", contentType, id)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(A::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    @Test
    fun articleShowsItsBodyTakesACommentAndListens() {
        runBlocking {
            val login = BindPhoneLoginViewModel().apply { phone = "13800000002" }
            login.code = login.authCode().first().authCode!!
            MMKVTenantOwner.user_info = login.phoneLogin().first()
        }
        val activity = open<NewsDetailActivity>("1", "news-1001")
        waitFor("the title") { activity.binding.tvTitle.text.toString().takeIf { it == "城市绿道二期全线贯通" } }
        // the body is the stand-in's page of the article
        val page = waitFor("the page") { shadowOf(activity.binding.webView).lastLoadedUrl }
        assertTrue(java.net.URL(page).readText().contains("沿线新增驿站十二处"))

        // a comment from the bottom bar: an empty one is refused, a written one is listed
        activity.binding.bottomView.findViewById<View>(com.welmenia.media.style.R.id.tvInputComment).performClick()
        val dialog = waitFor("the input") { ShadowDialog.getLatestDialog() }
        dialog.findViewById<View>(com.welmenia.media.style.R.id.tvSend).performClick()
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(com.welmenia.media.style.R.id.etInput).setText("绿道真不错。")
        dialog.findViewById<View>(com.welmenia.media.style.R.id.tvSend).performClick()
        waitFor("the posted comment") {
            val list = activity.binding.commentRecyclerView
            (0 until list.childCount).map { list.getChildAt(it) }
                .flatMap { v -> listOfNotNull(v.findViewById<TextView>(com.welmenia.media.style.R.id.atlasMessage)?.text?.toString()) }
                .takeIf { "绿道真不错。" in it }
        }

        // listen: the button speaks the article and a second tap pauses it
        val listen = activity.binding.ivListen
        assertEquals(View.VISIBLE, listen.visibility)
        ShadowLooper.idleMainLooper()
        listen.performClick()
        assertTrue(listen.isSelected)
        Thread.sleep(600)
        listen.performClick()
        assertFalse(listen.isSelected)
    }

    @Test
    fun videoDetailShowsItsTitle() {
        val activity = open<VideoDetailActivity>("2", "video-1")
        waitFor("the title") {
            activity.findViewById<TextView>(com.welmenia.media.video.R.id.titleView).text.toString().takeIf { it == "江畔晨练的人们" }
        }
    }
}
