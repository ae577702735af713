/*
 * Checks the comment detail screen against the backend from BackendRule. The test logs a user in,
 * routes to the screen through startDetails, waits for the comment and its three replies, then
 * tries an empty reply and a filled one through the input dialog. replies reads the screen's
 * adapter data, while texts collects the text visible on screen, so both the list model and the
 * drawn views are checked.
 */
package com.welmenia.media.style

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.welmenia.media.center.viewmodels.BindPhoneLoginViewModel
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.waitFor
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.ui.activity.CommentDetailActivity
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

/** Comment detail, opened by startDetails (content type 27) as a list opens it. */
@RunWith(RobolectricTestRunner::class)
class CommentDetailTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun listsRepliesRefusesAnEmptyReplyAndShowsAPostedOne() {
        // runBlocking lets the login flows finish before anything opens: an auth code is requested
        // and used as the code, and the login result is stored as user_info before posting is
        // tried.
        runBlocking {
            val login = BindPhoneLoginViewModel().apply { phone = "13800000002" }
            login.code = login.authCode().first().authCode!!
            MMKVTenantOwner.user_info = login.phoneLogin().first()
        }
        // a comment of a list, opened from the screen in front
        Robolectric.buildActivity(Activity::class.java).setup()
        // Jump type 2 with content type 27, with the comment id passed by name; this call only
        // records an intent, which the next line pops.
        startDetails(app, "2", "27", "news-1001", commentId = "cmt-1")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CommentDetailActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(CommentDetailActivity::class.java, intent).setup().get()
        // the route's parameters are in the screen's fields
        assertEquals("news-1001", activity.jumpId)
        assertEquals("cmt-1", activity.commentId)

        // Both conditions must hold in one check, since the comment text and its replies may
        // arrive at different times.
        waitFor("the comment and its replies") { texts(activity).takeIf { "周末去走走。" in it && replies(activity).size == 3 } }

        activity.findViewById<View>(R.id.input).performClick()
        // getLatestDialog returns null until a dialog has been shown, which keeps the wait going.
        val dialog = waitFor("the input") { ShadowDialog.getLatestDialog() }
        dialog.findViewById<View>(R.id.tvSend).performClick()
        // With the field empty, send produces only this toast and posts nothing to the list.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast())

        dialog.findViewById<EditText>(R.id.etInput).setText("我也去。")
        dialog.findViewById<View>(R.id.tvSend).performClick()
        waitFor("the posted reply") { replies(activity).takeIf { "我也去。" in it } }
    }

    /**
     * The !! throws if the adapter isn't set yet; content is the text of each reply.
     */
    private fun replies(activity: CommentDetailActivity) = activity.mCommentAdapter!!.items.map { it.content }

    /**
     * A depth-first walk from the decor view. EditText is a TextView, so the text of a shown input
     * counts too, and isShown skips views inside hidden parents.
     */
    private fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView && v.isShown) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }
}
