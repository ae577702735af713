/*
 * Tests the normal start from end to end. It covers the launcher, the privacy agreement, and the
 * main screen with its tabs and news list from BackendServer. It then covers the splash ads that
 * main downloads and where they lead on later starts, and the template chooser that restarts main.
 * Every step is awaited with waitFor and read through Robolectric shadows. Screens.shoot saves a
 * capture of each stage, and the class uses native graphics mode so those captures contain real
 * drawing. The second test reaches main through openMain and checks only the tabs of the chosen
 * template.
 */
package com.welmenia.media.main

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.welmenia.media.Screens
import com.welmenia.media.extensions.isFile
import com.welmenia.media.main.api.Api
import com.welmenia.media.main.ui.activitys.LauncherActivity
import com.welmenia.media.main.ui.activitys.MainActivity
import com.welmenia.media.main.worker.DownloadAdWorker
import com.welmenia.media.navigation.PageNavigationView
import com.welmenia.media.news.ui.activity.NewsDetailActivity
import com.welmenia.media.news.ui.main.MainFragment
import com.welmenia.media.utils.download.getDownloadFilePath
import com.welmenia.media.webview.ui.activity.ContainerActivity
import com.youth.banner.Banner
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
        // The title is checked by its start only. A missing title turns into the text "null" and
        // fails the check.
        assertTrue(privacy.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString().startsWith("欢迎使用"))
        Screens.shoot("2-privacy", privacy.window!!.decorView)
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val intent = waitFor("MainActivity to be started") {
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name }
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // childCount > 0 waits out the time before the navigation view has been filled with tabs.
        val navigation = waitFor("the bottom tabs") {
            main.findViewById<PageNavigationView>(R.id.navigation).takeIf { it.childCount > 0 }
        }
        // Each tab view carries its title as contentDescription, which is what gets compared.
        val titles = (0 until navigation.childCount).map { navigation.getChildAt(it).contentDescription.toString() }
        assertEquals(listOf("首页", "视频", "服务", "我的"), titles)
        // The first tab's page: the news home
        waitFor("the first tab's page") { main.supportFragmentManager.fragments.firstOrNull { it is MainFragment } }
        // This searches the whole view tree for a RecyclerView that is shown and has more than two
        // children laid out. That list is taken as the first column's loaded list.
        waitFor("the first column's list") {
            fun lists(v: View): List<RecyclerView> =
                (if (v is RecyclerView) listOf(v) else emptyList()) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList())
            lists(main.window.decorView).firstOrNull { it.isShown && it.childCount > 2 }
        }
        Screens.shoot("3-main", main.window.decorView)
        (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !== privacy })?.let { Screens.shoot("4-main-dialog", it.window!!.decorView) }

        // Main had the next start's splash ads downloaded; the next start shows them, and a tap on the first
        // (an article's ad) opens the main screen once with that article above it.
        val ads = runBlocking { Api.advertisement.first() }!!.voList!!
        // Every ad's image file must be on disk before the next start is simulated.
        waitFor("the downloaded splash images") { ads.all { it.imageUrl!!.getDownloadFilePath().isFile() }.takeIf { it } }
        // an ad file the server does not hold is not saved (a start would show the saved answer as the ad)
        val gone = ads[0].imageUrl!!.substringBeforeLast('/') + "/gone.png"
        // The worker is run directly, with a one-element array under its input key, apart from the
        // main screen's own downloads.
        val work = OneTimeWorkRequestBuilder<DownloadAdWorker>().setInputData(workDataOf("key_ad_image_input" to arrayOf(gone))).build()
        WorkManager.getInstance(app).enqueue(work)
        // isFinished is true for success, failure and cancellation alike. The state is null until
        // WorkManager knows the id.
        waitFor("the download of a missing file") { WorkManager.getInstance(app).getWorkInfoById(work.id).get()?.state?.takeIf { it.isFinished } }
        assertFalse(gone.getDownloadFilePath().isFile())
        val next = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // The jump control is clicked as soon as it is shown, while the first ad is on screen.
        waitFor("the splash ad") { next.findViewById<View>(R.id.jumpAdInfo).takeIf { it.isShown } }.performClick()
        Screens.shoot("5-splash-ad", next.window.decorView)
        val started = mutableListOf<Intent>()
        val article = waitFor("the ad's article") {
            // Every started intent is drained into started on each round. This keeps the
            // MainActivity intent that is queued alongside the article, so it can be counted
            // below.
            generateSequence { shadowOf(app).nextStartedActivity }.forEach(started::add)
            started.firstOrNull { it.component?.className == NewsDetailActivity::class.java.name }
        }
        assertEquals(ads[0].jumpId, article.getStringExtra("jumpId"))
        // Exactly one MainActivity start is expected: the article opens over the main screen, and
        // main is not started twice.
        assertEquals(1, started.count { it.component?.className == MainActivity::class.java.name })
        // the second ad (a web page's), tapped once it comes round, opens that page in the app
        val third = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // The banner loops, so currentItem is mapped back to an ad index. Index 1 means the second
        // ad is showing.
        waitFor("the second splash ad") { third.findViewById<Banner<*, *>>(R.id.banner).takeIf { it.isShown && it.adapter.getRealPosition(it.currentItem) == 1 } }
        third.findViewById<View>(R.id.jumpAdInfo).performClick()
        val page = waitFor("the ad's page") {
            // In this wait, intents that are not ContainerActivity are popped and dropped.
            generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == ContainerActivity::class.java.name }
        }
        assertEquals(ads[1].jumpUrl, page.getStringExtra("jumpUrl"))
    }

    @Test
    fun choosingTheOtherTemplateRestartsMainWithItsTabs() {
        val main = openMain().get()
        waitFor("the template button") { main.findViewById<View>(R.id.ivTemplate)?.takeIf { it.isShown } }.performClick()
        // The last showing AlertDialog that has a list is taken, so earlier dialogs still tracked
        // by ShadowDialog are passed over.
        val chooser = waitFor("the template chooser") { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && it.listView != null } }
        // Position 1 is the second entry in the chooser.
        shadowOf(chooser.listView).performItemClick(1)
        val intent = waitFor("the main screen anew") {
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name }
        }
        val again = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // More than four tabs tells the second template apart from the four tabs of the default
        // start.
        val navigation = waitFor("the second template's tabs") { again.findViewById<PageNavigationView>(R.id.navigation).takeIf { it.childCount > 4 } }
        val titles = (0 until navigation.childCount).map { navigation.getChildAt(it).contentDescription.toString() }
        // Only a subset is required, so extra tabs do not fail the check. The full title list is
        // the failure message.
        assertTrue(titles.toString(), titles.containsAll(listOf("融媒", "诉求", "频道")))
    }
}
