/*
 * Feeds notification taps through JPushInterface.openNotification and checks the
 * NotifyFilterActivity they start. tap builds that activity from the recorded intent. Building it
 * is what makes it read the extras and start the detail screen, whose intent then sits next on the
 * application's shadow.
 */
package com.welmenia.media.style

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.ui.activity.NotifyFilterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A tapped push notification: the trampoline reads its extras and opens the detail they name. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * The assert checks that the first screen started is the trampoline before it is built, so a
     * tap that starts anything else fails right away.
     */
    private fun tap(extras: String): NotifyFilterActivity {
        JPushInterface.openNotification(app, NotificationMessage("msg-1", "城市绿道", "二期全线贯通", extras))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(NotifyFilterActivity::class.java.name, opened.component?.className)
        return Robolectric.buildActivity(NotifyFilterActivity::class.java, opened).setup().get()
    }

    @Test
    fun notificationOpensTheNewsDetailRouteAndBadExtrasOpenNothing() {
        // Runs before any tap, so push is initialised by the time the notifications are opened.
        LazyInitializer.initAfterAgreePrivacy(app) // the agreement accepted: push starts

        val message = """{"jumpType":"2","jumpContentType":"1","jumpId":"news-1001"}"""
        // Gson().toJson of a String yields a quoted, escaped JSON string, so the message is nested
        // as a string value under the key rather than as an object.
        val trampoline = tap("""{"androidNotification_extras_key":${com.google.gson.Gson().toJson(message)}}""")
        // Building the trampoline in tap already started the detail screen, so its intent is the
        // next one queued.
        val detail = shadowOf(app).nextStartedActivity
        assertEquals("com.welmenia.media.news.ui.activity.NewsDetailActivity", detail.component?.className)
        assertEquals("news-1001", detail.getStringExtra("jumpId"))
        assertTrue(trampoline.isFinishing)

        // extras that are not JSON: the trampoline opens nothing and still closes
        val broken = tap("{not json")
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(broken.isFinishing)
    }
}
