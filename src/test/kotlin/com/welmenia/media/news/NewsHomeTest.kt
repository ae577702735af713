/*
 * Walks the app from its launcher through the privacy dialog into the main activity, then checks
 * the news home tab. The column tabs come from the server, and the test also drives the
 * e-newspaper button, switching columns and one column's pop-up ad. The home tab and its columns
 * sit in nested child fragment managers, so fragments are found by walking every manager
 * recursively. Each step waits for its asynchronous load before clicking, and Screens.shoot
 * records the window at two points.
 */
package com.welmenia.media.news

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.tornerex.dsltablayout.DslTabLayout
import com.welmenia.media.Screens
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.ui.activitys.LauncherActivity
import com.welmenia.media.main.ui.activitys.MainActivity
import com.welmenia.media.main.waitFor
import com.welmenia.media.news.ui.main.ChildrenColumnFragment
import com.welmenia.media.news.ui.main.ColumnFragment
import com.welmenia.media.news.ui.main.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The news home tab, reached from the program's start: its column tabs from the server, and each column's page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class NewsHomeTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Depth-first list of a manager's fragments followed by those of each child's manager, so a
     * fragment at any nesting level is found.
     */
    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    @Test
    fun homeTabShowsTheColumnsAndSwitchesBetweenThem() {
        // The launcher shows the privacy dialog first; accepting it is what leads to MainActivity
        // being started.
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val privacy = waitFor("the privacy dialog") { ShadowDialog.getLatestDialog() as? AlertDialog }
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Each poll takes the next started intent off the queue, so intents for other activities
        // are passed over until one names MainActivity.
        val intent = waitFor("MainActivity to be started") {
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name }
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

        // The home tab is a fragment nested somewhere under the main activity, found by type.
        val home = waitFor("the news home tab") { main.supportFragmentManager.all().firstOrNull { it is MainFragment } }
        // The tab layout counts as ready only once it has children, which happens after the column
        // list has arrived.
        val columns = waitFor("the column tabs") {
            home.childFragmentManager.all().filterIsInstance<ColumnFragment>().firstOrNull()
                ?.view?.findViewById<DslTabLayout>(R.id.dslTabLayout)?.takeIf { it.childCount > 0 }
        }
        val titles = (0 until columns.childCount).map { columns.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
        // The third title is empty because that column shows an icon in place of text.
        assertEquals(listOf("推荐", "本地", ""), titles)
        // the third column is an icon column: its icon shows in place of its title
        waitFor("the icon column's icon") { columns.getChildAt(2).findViewById<ImageView>(R.id.iv_image).drawable }
        // The first column is selected on open, and the page shown for it is the one whose jumpId
        // is col-recommend.
        assertEquals(0, columns.currentItemIndex)
        waitFor("the first column's page") { shownColumn(home)?.column?.jumpId?.takeIf { it == "col-recommend" } }
        Screens.shoot("news-home", main.window.decorView)

        // The title bar's e-newspaper button (the tab's customEntity) opens the server's current issue.
        home.requireView().findViewById<View>(R.id.ivNewsPaper).performClick()
        // The started intent carries the issue's page address as jumpUrl.
        waitFor("the e-newspaper page") {
            shadowOf(app).nextStartedActivity?.takeIf { it.getStringExtra("jumpUrl") == "https://example.org/paper/20240520" }
        }

        // Clicking the second tab switches the shown column page.
        columns.getChildAt(1).performClick()
        waitFor("the second column's page") { shownColumn(home)?.column?.jumpId?.takeIf { it == "col-local" } }
        Screens.shoot("news-home-local", main.window.decorView)
        // the server's pop-up ad of this column, its image loaded and shown; a tap on it opens what it links to
        waitFor("the column's pop-up ad") {
            // The ad sits in an AlertDialog's custom frame: its first child is a FrameLayout whose
            // first child is the image. A zero height means the image is not laid out yet, so the
            // wait needs both a drawable and a height.
            val frame = ShadowDialog.getShownDialogs().firstNotNullOfOrNull { it.takeIf { it.isShowing }?.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)?.getChildAt(0) as? FrameLayout }
            (frame?.getChildAt(0) as? ImageView)?.takeIf { it.drawable != null && it.height > 0 }
        }.performClick()
        // The ad's link opens an article, identified by its jumpId.
        waitFor("the pop-up's article") { shadowOf(app).nextStartedActivity?.takeIf { it.getStringExtra("jumpId") == "news-2002" } }
    }

    /**
     * Several column fragments can exist at once; the shown one is resumed, visible and has
     * already added a child fragment of its own.
     */
    private fun shownColumn(home: Fragment): ChildrenColumnFragment? =
        home.childFragmentManager.all().filterIsInstance<ChildrenColumnFragment>()
            .firstOrNull { it.isResumed && it.view?.isShown == true && it.childFragmentManager.fragments.isNotEmpty() }
}
