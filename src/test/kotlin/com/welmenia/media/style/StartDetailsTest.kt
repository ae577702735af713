/*
 * Calls startDetails with each jump type and checks which screen each one starts and the id it
 * carries. opened pops the next intent the application recorded, so every assertOpened consumes
 * exactly one start. That way the final null check sees only what the last call started.
 */
package com.welmenia.media.style

import android.app.Activity
import android.content.Intent
import com.welmenia.media.main.app
import com.welmenia.media.news.R
import com.welmenia.media.news.ui.fragment.NewsListFragment
import com.welmenia.media.news.ui.main.EjectMainActivity
import com.welmenia.media.widget.toolbar.TitleBar
import com.welmenia.media.style.common.JUMP_ID
import com.welmenia.media.style.common.JUMP_TITLE
import com.welmenia.media.style.common.startDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** startDetails, the dispatcher of lists, ads, pushes and pages: each jump type reaches the route JumpKt names. */
@RunWith(RobolectricTestRunner::class)
class StartDetailsTest {

    /**
     * Null when nothing has been started since the last pop.
     */
    private fun opened(): Intent? = shadowOf(app).nextStartedActivity

    private fun assertOpened(screen: String, id: String?): Intent {
        val intent = opened()!!
        // Compares only the simple class name, so the screen's package doesn't enter the check.
        assertEquals(screen, intent.component!!.className.substringAfterLast('.'))
        assertEquals(id, intent.getStringExtra(JUMP_ID))
        return intent
    }

    @Test
    fun eachJumpTypeReachesItsRoute() {
        // routes open from the screen in front
        Robolectric.buildActivity(Activity::class.java).setup()
        // 2: a detail, by content type; the title arrives under the name the screens read
        startDetails(app, "2", "1", "n1", title = "文章")
        // JUMP_TITLE is the extra key under which the screens read the title.
        assertEquals("文章", assertOpened("NewsDetailActivity", "n1").getStringExtra(JUMP_TITLE))
        // the lists call it on a context, with the same branches
        app.startDetails("2", "15", "t1")
        assertOpened("TopicActivity", "t1")
        // 3: the column popup
        startDetails(app, "3", "1", "c1", title = "文化")
        val column = assertOpened("EjectMainActivity", "c1")
        // resolveActivity returns null unless the component is declared in the manifest
        // Robolectric loaded, so this shows the popup screen is registered.
        assertNotNull(app.packageManager.resolveActivity(column, 0))
        // Building the popup shows that its title bar and its list fragment take the title and id
        // from the intent.
        val eject = Robolectric.buildActivity(EjectMainActivity::class.java, column).setup().get()
        assertEquals("文化", eject.findViewById<TitleBar>(R.id.titleBar).title.toString())
        assertEquals("c1", (eject.supportFragmentManager.findFragmentById(R.id.container) as NewsListFragment).jumpId)
        // 1: home, on the main screen
        startDetails(app, "1", "2", "node1")
        assertOpened("MainActivity", "node1")
        // a jump type the app doesn't know opens nothing
        startDetails(app, "9", "1", "x")
        // Every earlier assertOpened popped its intent, so null here means the unknown type
        // started nothing.
        assertNull(opened())
    }
}
