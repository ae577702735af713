/*
 * Tests the launcher's ways out other than the plain start: declining the privacy agreement twice,
 * starting against a backend whose port is closed, and a location fix in another site's area that
 * leads to a relaunch. Each test builds the launcher with Robolectric, finds dialogs through
 * ShadowDialog and clicks their buttons. It then checks which activity intent was queued. Process
 * exits are caught by exitStatusOf, which installs a SecurityManager whose checkExit throws.
 * System.exit therefore shows up as an exception carrying its status, and the test JVM keeps
 * running.
 */
package com.welmenia.media.main

import android.Manifest
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.amap.api.location.AMapLocation
import com.welmenia.media.extensions.isFile
import com.welmenia.media.main.api.Api
import com.welmenia.media.main.ui.activitys.LauncherActivity
import com.welmenia.media.main.ui.activitys.MainActivity
import com.welmenia.media.navigation.PageNavigationView
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.utils.location.LocationManager
import com.welmenia.media.utils.download.getDownloadFilePath
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendServer
import java.security.Permission

/** The launcher's other ways out of the privacy agreement and the config load. */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    /**
     * Each test gets a fresh BackendServer, and the app's BASE_URL points at it before the test
     * body runs.
     */
    @get:Rule
    val backend = BackendRule()

    @Test
    fun agreementDeclinedTwiceExits() {
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val privacy = waitFor("the privacy dialog") { ShadowDialog.getLatestDialog() as? AlertDialog }
        privacy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        // getLatestDialog keeps returning the privacy dialog until another one is shown. The
        // identity check therefore waits for a different dialog.
        val confirm = waitFor("the confirm dialog") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== privacy }
        }
        assertEquals(app.getString(R.string.main_privacy_confirm_title), confirm.titleText())
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        // The launcher ends the process with exitProcess(0), i.e. System.exit.
        assertEquals(0, exitStatusOf { waitFor("the exit") { null } })
        // Nothing was started before the exit, so the queue of started activities is empty.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun failedConfigLoadStillGoesOnToMain() {
        // A backend that is gone: its port is closed.
        val server = BackendServer.start(0)
        // The app learns the URL while the server is up. Stopping the server right after leaves a
        // closed port at that address.
        pointAppAt(server.baseUrl())
        server.stop()

        // get() keeps the activity so that isFinishing can be checked after it has handed over.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val privacy = waitFor("the privacy dialog") { ShadowDialog.getLatestDialog() as? AlertDialog }
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // ConfigPreload's failure is only recorded: the launcher goes on to the main screen all the same.
        waitFor("MainActivity to be started") {
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name }
        }
        assertTrue(launcher.isFinishing)
        // The load did fail: no bottom tabs were stored for the main screen.
        assertNull(MMKVTenantOwner.preferences_bottom)
    }

    @Test
    fun aLocationInTheSecondSitesAreaSwitchesToItAndItsVideoSplashComesNext() {
        // Both location permissions are granted up front, so no permission request stands between
        // the main screen and the location fix fed in below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = openMain().get()
        // Waiting for the tabs means the main screen has finished starting before the location
        // arrives.
        waitFor("the tabs") { main.findViewById<PageNavigationView>(R.id.navigation).takeIf { it.childCount > 0 } }
        // the location SDK's fix: an area of the second site
        LocationManager.getInstance().onLocationChanged(AMapLocation("gps").apply { adCode = "510106"; city = "成都市"; district = "金牛区" })
        // The dialog is matched by the end of its message, not taken as the latest dialog, because
        // other dialogs may be showing on the main screen.
        val ask = waitFor("the switch question") {
            ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.endsWith("是否切换到当地站点？") == true }
        }
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // the switch relaunches the app (the process ends) on the second site, whose privacy policy is agreed to anew
        assertEquals(0, exitStatusOf { waitFor("the relaunch") { null } })
        // Only a launcher intent ends this wait. Any other intents popped from the queue before it
        // are dropped.
        val relaunch = waitFor("the launcher") { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == LauncherActivity::class.java.name } }
        Robolectric.buildActivity(LauncherActivity::class.java, relaunch).setup()
        val intent = waitFor("the second site's main screen") {
            // The positive click is tried every round because the relaunched launcher shows its
            // privacy dialog only after some of its own work. The MainActivity check follows that
            // click in the same round.
            ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { it.isShowing && it.titleText() == "隐私政策" }?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name }
        }
        val west = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val navigation = waitFor("its tabs") { west.findViewById<PageNavigationView>(R.id.navigation).takeIf { it.childCount > 0 } }
        // The second site has two tabs, where the start in StartTest shows four.
        assertEquals(listOf("首页", "我的"), (0 until navigation.childCount).map { navigation.getChildAt(it).contentDescription.toString() })
        // its main screen had its video ad downloaded: the next start plays it
        val video = runBlocking { Api.advertisement.first() }!!.voList!![0].videoUrl!!
        // getDownloadFilePath maps the URL to its local download file. That file must exist before
        // a new launcher is built for the video splash to be expected.
        waitFor("the downloaded video") { video.getDownloadFilePath().isFile().takeIf { it } }
        // A plain launcher build, with no relaunch intent, plays the part of the next app start.
        val next = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        waitFor("the video splash") { next.findViewById<View>(R.id.videoPlayer).takeIf { it.isShown } }
    }

    /**
     * toString on a null title gives the text "null", so a missing title fails the comparison
     * instead of throwing.
     */
    private fun AlertDialog.titleText() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString()

    /**
     * checkExit throws this, so System.exit aborts with an exception that carries the status and
     * does not halt the JVM.
     */
    private class ExitCalled(val status: Int) : SecurityException("System.exit($status)")

    /** Runs [block] with System.exit trapped; the status it was called with, or null. */
    @Suppress("DEPRECATION", "removal")
    private fun exitStatusOf(block: () -> Unit): Int? {
        // The current manager is saved so the finally block can put it back.
        val previous = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // Both permission checks allow everything, so exit is the only thing blocked while
            // this manager is installed.
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) = throw ExitCalled(status)
        })
        try {
            block()
        } catch (e: Throwable) {
            // The exit may reach here wrapped by other exceptions, so the cause chain is searched.
            // A wrapper around ExitCalled(0) gives 0. With no ExitCalled in the chain, such as the
            // timeout AssertionError from waitFor, the original throwable is rethrown.
            return generateSequence(e) { it.cause }.filterIsInstance<ExitCalled>().firstOrNull()?.status ?: throw e
        } finally {
            // The previous manager is restored on every path, including the return inside the
            // catch.
            System.setSecurityManager(previous)
        }
        // This is reached only when block returns normally, which means exit was never called.
        return null
    }
}
