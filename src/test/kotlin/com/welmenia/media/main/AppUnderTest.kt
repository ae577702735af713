/*
 * Shared helpers for Robolectric tests. They point the app's BASE_URL meta-data at a local
 * BackendServer, run the main looper until a check returns a value, and do sign-in and the
 * launcher-to-main start the way a user would. BackendRule has to run before any test code that
 * makes requests, because pointAppAt only affects requests made after it. openMain chains waitFor
 * calls: first the privacy dialog, then the MainActivity intent that the launcher queues. It then
 * builds MainActivity from that intent.
 */
package com.welmenia.media.main

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.flow.first
import java.time.Duration

/** Helpers for tests that run the app under Robolectric. */

val app: Application get() = ApplicationProvider.getApplicationContext()

/** Points the app at a backend: GlobalConfig reads BASE_URL from the package manager's meta-data on each request. */
fun pointAppAt(baseUrl: String) {
    // This edits the package info that the shadow package manager holds, not a copy, so later
    // meta-data lookups return the new URL.
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        .metaData.putString("BASE_URL", baseUrl)
}

/** Runs the main looper in step with the clock until [value] gives something. */
fun <T : Any> waitFor(what: String, timeoutMillis: Long = 20_000, value: () -> T?): T {
    // This is a wall-clock deadline. Each round costs at least the 50 ms sleep in real time, so
    // the 20 s default allows at most about 400 rounds.
    val end = System.currentTimeMillis() + timeoutMillis
    while (System.currentTimeMillis() < end) {
        // This moves the main looper's clock forward by 50 ms and runs whatever falls due, so
        // posted and delayed UI work advances between checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // The first non-null value ends the wait and is returned. A lambda that always returns
        // null can only end in the AssertionError below.
        value()?.let { return it }
        // This real sleep gives time to work on other threads, which idling the looper does not
        // drive.
        Thread.sleep(50)
    }
    throw AssertionError("timed out waiting for $what")
}

/** Every text under [view], shown or not, in layout order. */
fun texts(view: android.view.View): List<String> = when (view) {
    is android.widget.TextView -> listOf(view.text.toString())
    is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Starts the backend stand-in on a free port before each test, points the app at it, stops it after. */
class BackendRule : org.junit.rules.ExternalResource() {
    /**
     * It is set in before(). Reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var server: stubserver.BackendServer

    override fun before() {
        // Port 0 lets the system choose a free port, and baseUrl() then reports it.
        server = stubserver.BackendServer.start(0)
        pointAppAt(server.baseUrl())
    }

    override fun after() = server.stop()
}

/** Signs [phone] in through the login view model with the code the backend stand-in issues, as the login screen does. */
fun signIn(phone: String = "13800000001") = kotlinx.coroutines.runBlocking {
    // The phone is set on this view model before either of the requests that follow is made from
    // it.
    val login = com.welmenia.media.center.viewmodels.BindPhoneLoginViewModel().apply { this.phone = phone }
    // Only the first emission of each flow is taken. The !! fails the sign-in if the answer
    // carries no code.
    login.code = login.authCode().first().authCode!!
    // runBlocking makes the whole sign-in finish, with its result stored in
    // MMKVTenantOwner.user_info, before the caller goes on.
    com.welmenia.media.persistence.MMKVTenantOwner.user_info = login.phoneLogin().first()
}

/** The program's start as a user goes through it: the launcher, its privacy agreement accepted, then the main screen. */
fun openMain(): org.robolectric.android.controller.ActivityController<com.welmenia.media.main.ui.activitys.MainActivity> {
    // setup() takes the launcher to resumed. The privacy dialog then comes from the launcher's own
    // work, which waitFor drives.
    org.robolectric.Robolectric.buildActivity(com.welmenia.media.main.ui.activitys.LauncherActivity::class.java).setup()
    waitFor("the privacy dialog") { org.robolectric.shadows.ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog }
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    // nextStartedActivity removes each intent it returns, so any intent queued ahead of
    // MainActivity is consumed and dropped by this check.
    val started = waitFor("the main screen") {
        shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == com.welmenia.media.main.ui.activitys.MainActivity::class.java.name }
    }
    // Robolectric does not start activities by itself. The main screen is built from the intent
    // the launcher issued, so it keeps that intent's extras.
    return org.robolectric.Robolectric.buildActivity(com.welmenia.media.main.ui.activitys.MainActivity::class.java, started).setup()
}
