/*
 * Drives two live-detail screens under Robolectric against the server that BackendRule answers
 * from. Each test first builds a plain activity, then calls startDetails with a jump type, content
 * type and id. It reads the intent that call started from the shadow application and builds the
 * named screen from that intent. Checks go through waitFor, whose lambda returns null until the
 * asynchronous load has produced what is looked for, so views are read only after the server's
 * answer has been bound.
 */
package com.welmenia.media.news

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.result
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.signIn
import com.welmenia.media.main.texts
import com.welmenia.media.main.waitFor
import com.welmenia.media.news.ui.activity.LivingDetailActivity
import com.welmenia.media.news.ui.activity.PlayLivingDetailActivity
import com.welmenia.media.ninegridview.NineGridView
import com.welmenia.media.style.common.startDetails
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Lives beyond the video live: the entertainment live (its audience and chat), the image-text live. */
@RunWith(RobolectricTestRunner::class)
class LiveMoreTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun entertainmentLiveListsItsAudienceAndAChatMessageComesBack() {
        // Signs in with an account before the live is opened, so the screen starts with a user;
        // the image-text test below opens its screen without this step.
        signIn("13800000002")
        // A created and resumed plain activity exists before the route is called, as in the other
        // route tests here.
        Robolectric.buildActivity(Activity::class.java).setup()
        // Jump type 2 with content type 35 routes to the player screen, which the next two lines
        // check by class name.
        startDetails(app, "2", "35", "live-3")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PlayLivingDetailActivity::class.java.name, intent.component?.className)
        // Robolectric does not launch the started intent itself, so the screen is built from it
        // and taken through create, start and resume by setup.
        val activity = Robolectric.buildActivity(PlayLivingDetailActivity::class.java, intent).setup().get()
        // the seeded live: three viewers' avatars, its count, the room's description first in the chat
        val audience = activity.findViewById<RecyclerView>(R.id.rv_audience)
        // The wait ends only when the audience list holds exactly three items; any other count
        // keeps it polling.
        waitFor("the audience") { audience.adapter?.itemCount?.takeIf { it == 3 } }
        // The count is compared as rendered text, so its formatting is part of what is checked.
        assertEquals("5.6k人观看", activity.findViewById<TextView>(R.id.tv_audience_count).text.toString())
        val chat = activity.findViewById<RecyclerView>(R.id.rv_comment)
        // texts gathers the chat's strings; the wait ends once the room's description is among
        // them.
        waitFor("the room's description") { texts(chat).takeIf { "欢迎来到歌会直播间" in it } }
        // the comment bar's input: an empty message is refused, a message sent comes back over the chat's WebSocket
        activity.findViewById<View>(R.id.fl_comment).performClick()
        // The input dialog appears after the click is handled, so the latest dialog is polled for.
        val dialog = waitFor("the input") { ShadowDialog.getLatestDialog() }
        dialog.findViewById<View>(com.welmenia.media.style.R.id.tvSend).performClick()
        // Sending with nothing typed shows this toast instead of sending, and it is checked before
        // any text is entered.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(com.welmenia.media.style.R.id.etInput).setText("这首歌好听")
        dialog.findViewById<View>(com.welmenia.media.style.R.id.tvSend).performClick()
        // The match is by suffix, so whatever the chat row puts before the message does not
        // matter.
        waitFor("the message back in the chat") { texts(chat).firstOrNull { it.endsWith("这首歌好听") } }
    }

    @Test
    fun imageTextLiveShowsTheAnchorsPosts() {
        // an image-text live goes where every live goes (startDetails' live route); its detail shows the top image, no player
        Robolectric.buildActivity(Activity::class.java).setup()
        // Content type 3 under the same jump type lands on the image-text detail rather than the
        // player screen.
        startDetails(app, "2", "3", "live-2")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LivingDetailActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(LivingDetailActivity::class.java, intent).setup().get()
        // Every text in the window is searched, so the check does not depend on which view holds
        // the posts.
        waitFor("the anchor's posts") { texts(activity.window.decorView).takeIf { "华灯初上" in it } }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.video_player).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.top_image).visibility)
        // the post's second picture, tapped once shown, opens the viewer at that picture
        val grid = activity.findViewById<NineGridView>(R.id.nineGridView)
        // A picture counts as shown once its image request has data, the same value ViewerHelper
        // matches to pick its first page.
        waitFor("the post's pictures") { (grid.getChildAt(1) as? ImageView)?.result?.request?.data }
        grid.getChildAt(1).performClick()
        // The viewer is a dialog whose content view is a RecyclerView; only a dialog still showing
        // is accepted.
        val viewer = waitFor("the viewer") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as? RecyclerView }
        // The pager is not laid out on its own here, so it is measured and laid out at 1080 by
        // 1920 before visible positions can be read.
        viewer.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        viewer.layout(0, 0, 1080, 1920)
        // Position 1 is the second picture: ViewerHelper scrolls to the first URL whose absolute
        // path equals the tapped view's request data, and to 0 when none matches.
        assertEquals(1, (viewer.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }
}
