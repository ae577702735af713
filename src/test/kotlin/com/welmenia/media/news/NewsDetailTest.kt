/*
 * Opens news details the way lists do: through startDetails with jump type 2 and a content type,
 * then builds the activity from the started intent. The article test logs in through
 * BindPhoneLoginViewModel, then waits for the title, body and related list. It posts a comment
 * through the bottom bar's dialog and checks that the listen button is hidden. The video test
 * waits for playback and the listed comment before posting its own.
 */
package com.welmenia.media.news

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.center.viewmodels.BindPhoneLoginViewModel
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.signIn
import com.welmenia.media.main.waitFor
import com.welmenia.media.news.ui.activity.NewsDetailActivity
import com.welmenia.media.news.viewmodels.NewsDetailViewModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.ui.adapter.CommentAdapter
import com.welmenia.media.video.ui.activity.VideoDetailActivity
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The news details, each opened by startDetails as the lists open them. */
@RunWith(RobolectricTestRunner::class)
class NewsDetailTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * The content type picks the detail activity: "1" leads to NewsDetailActivity and "2" to
     * VideoDetailActivity, as the two tests assert.
     */
    private inline fun <reified A : Activity> open(contentType: String, id: String): A {
        Robolectric.buildActivity(Activity::class.java).setup()
        startDetails(app, "2", contentType, id)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(A::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    @Test
    fun articleShowsItsBodyTakesACommentAndListens() {
        // A code is requested first and fed to phoneLogin; the returned user is stored before the
        // detail opens.
        runBlocking {
            val login = BindPhoneLoginViewModel().apply { phone = "13800000002" }
            login.code = login.authCode().first().authCode!!
            MMKVTenantOwner.user_info = login.phoneLogin().first()
        }
        val activity = open<NewsDetailActivity>("1", "news-1001")
        waitFor("the title") { activity.binding.tvTitle.text.toString().takeIf { it == "城市绿道二期全线贯通" } }
        // the body: the stand-in's text of the article, which the page and the listen button read
        val model = androidx.lifecycle.ViewModelProvider(activity)[NewsDetailViewModel::class.java]
        // Index 1 of the content list holds the body checked here; the list must have at least two
        // items or it[1] throws.
        waitFor("the body") { model.contentLiveData.value?.takeIf { it[1].contains("沿线新增驿站十二处") } }
        // the related news: the column's other articles, drawn as rows
        val related = activity.binding.recyclerViewRelated
        // isShown waits until the related list and all its parents are visible.
        waitFor("the related news") { related.takeIf { it.isShown } }
        related.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        related.layout(0, 0, 1080, 4000)
        // Child count equals item count only if every row fits within the 4000-pixel height and is
        // drawn.
        assertEquals(related.adapter!!.itemCount, related.childCount)

        // a comment from the bottom bar: an empty one is refused, a written one is listed
        val input = activity.binding.bottomView.findViewById<View>(com.welmenia.media.style.R.id.tvInputComment)
        // The click sits inside the poll, so it is repeated until a dialog exists, and that dialog
        // is returned.
        val dialog = waitFor("the input") { input.performClick(); ShadowDialog.getLatestDialog() }   // once the bar is set up
        dialog.findViewById<View>(com.welmenia.media.style.R.id.tvSend).performClick()
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(com.welmenia.media.style.R.id.etInput).setText("绿道真不错。")
        dialog.findViewById<View>(com.welmenia.media.style.R.id.tvSend).performClick()
        // Reads the adapter's items rather than its views, so no layout is needed to see the new
        // comment.
        waitFor("the posted comment") {
            (activity.binding.commentRecyclerView.adapter as CommentAdapter).items.map { it.content }.takeIf { "绿道真不错。" in it }
        }

        // listen: the app's own switches turn it off (App: isListenNewsEnable(false)), so the button stays hidden
        assertEquals(View.GONE, activity.binding.ivListen.visibility)
    }

    @Test
    fun videoDetailShowsItsTitleAndComments() {
        signIn("13800000002")
        val activity = open<VideoDetailActivity>("2", "video-1")
        waitFor("the title") {
            activity.findViewById<TextView>(com.welmenia.media.video.R.id.titleView).text.toString().takeIf { it == "江畔晨练的人们" }
        }
        // the player has the detail's address: it plays (an empty one ends in an error)
        val player = activity.findViewById<GSYVideoView>(com.welmenia.media.video.R.id.videoPlayer)
        // An empty address would end in an error state, so reaching CURRENT_STATE_PLAYING shows
        // the address was set.
        waitFor("the video playing") { player.currentState.takeIf { it == GSYVideoView.CURRENT_STATE_PLAYING } }
        val comments = activity.findViewById<RecyclerView>(com.welmenia.media.video.R.id.comment)
        // as? keeps polling while the adapter is not yet a CommentAdapter; the list must equal
        // exactly the one listed comment.
        waitFor("the comments") { (comments.adapter as? CommentAdapter)?.items?.map { it.content }?.takeIf { it == listOf("早起真好。") } }
        // a comment from the bottom bar is listed
        val input = activity.findViewById<View>(com.welmenia.media.style.R.id.tvInputComment)
        val dialog = waitFor("the input") { input.performClick(); ShadowDialog.getLatestDialog() }
        // Unlike the article test, no empty send is tried: the text is set before the first send.
        dialog.findViewById<EditText>(com.welmenia.media.style.R.id.etInput).setText("江边空气好。")
        dialog.findViewById<View>(com.welmenia.media.style.R.id.tvSend).performClick()
        waitFor("the posted comment") { (comments.adapter as CommentAdapter).items.map { it.content }.takeIf { "江边空气好。" in it } }
    }
}
