package com.welmenia.media.main

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.welmenia.media.main.ui.activitys.LauncherActivity
import com.welmenia.media.main.ui.activitys.MainActivity
import com.welmenia.media.persistence.MMKVTenantOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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

    @Test
    fun agreementDeclinedTwiceExits() {
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val privacy = waitFor("the privacy dialog") { ShadowDialog.getLatestDialog() as? AlertDialog }
        privacy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        val confirm = waitFor("the confirm dialog") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== privacy }
        }
        assertEquals(app.getString(R.string.main_privacy_confirm_title), confirm.titleText())
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        // The launcher ends the process with exitProcess(0), i.e. System.exit.
        assertEquals(0, exitStatusOf { waitFor("the exit") { null } })
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun failedConfigLoadStillGoesOnToMain() {
        // A backend that is gone: its port is closed.
        val server = BackendServer.start(0)
        pointAppAt(server.baseUrl())
        server.stop()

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

    private fun AlertDialog.titleText() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString()

    private class ExitCalled(val status: Int) : SecurityException("System.exit($status)")

    /** Runs [block] with System.exit trapped; the status it was called with, or null. */
    @Suppress("DEPRECATION", "removal")
    private fun exitStatusOf(block: () -> Unit): Int? {
        val previous = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) = throw ExitCalled(status)
        })
        try {
            block()
        } catch (e: Throwable) {
            return generateSequence(e) { it.cause }.filterIsInstance<ExitCalled>().firstOrNull()?.status ?: throw e
        } finally {
            System.setSecurityManager(previous)
        }
        return null
    }
}
