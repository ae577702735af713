package com.welmenia.media.main

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import com.welmenia.media.Screens
import com.welmenia.media.main.ui.activitys.LauncherActivity
import com.welmenia.media.main.ui.activitys.MainActivity
import com.welmenia.media.navigation.PageNavigationView
import com.welmenia.media.news.ui.main.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The program's start: launcher, privacy agreement by a click, config from the backend, main with its tabs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun launcherAgreementThenMainWithTheServersTabs() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        Screens.shoot("1-launcher", launcher.window.decorView)

        val privacy = waitFor("the privacy dialog") { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertTrue(privacy.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString().startsWith("欢迎使用"))
        Screens.shoot("2-privacy", privacy.window!!.decorView)
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val intent = waitFor("MainActivity to be started") {
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name }
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val navigation = waitFor("the bottom tabs") {
            main.findViewById<PageNavigationView>(R.id.navigation).takeIf { it.childCount > 0 }
        }
        val titles = (0 until navigation.childCount).map { navigation.getChildAt(it).contentDescription.toString() }
        assertEquals(listOf("首页", "视频", "服务", "我的"), titles)
        // The first tab's page: the news home
        waitFor("the first tab's page") { main.supportFragmentManager.fragments.firstOrNull { it is MainFragment } }
        waitFor("the first column's list") {
            fun lists(v: View): List<RecyclerView> =
                (if (v is RecyclerView) listOf(v) else emptyList()) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList())
            lists(main.window.decorView).firstOrNull { it.isShown && it.childCount > 2 }
        }
        Screens.shoot("3-main", main.window.decorView)
        (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !== privacy })?.let { Screens.shoot("4-main-dialog", it.window!!.decorView) }
    }
}
