/*
 * Exercises the settings screen and the screens its rows start. Tests sign in through a direct
 * password login that stores the user as the app does. Each started screen is caught from
 * Robolectric's queue of started intents and built with setup(). Clicks idle the main looper, so
 * their work finishes before the next check. Throttled buttons are clicked inside waitFor until
 * the step completes. Where a test changes credentials, it proves the change by logging in again
 * against the backend with the old and the new password.
 */
package com.welmenia.media.center

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.welmenia.media.center.api.Api
import com.welmenia.media.center.ui.activity.CancelAccountActivity
import com.welmenia.media.center.ui.activity.SettingsActivity
import com.welmenia.media.center.ui.activity.UpdatePasswordActivity
import com.welmenia.media.center.ui.activity.UserFeedbackActivity
import com.welmenia.media.provider.center.startCenterUserFeedBack
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.waitFor
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.center.startCenterSettings
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.api.DefaultViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.StorageUtils
import com.welmenia.media.utils.UserSaved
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The centre's settings and the screens its rows open (third-party accounts, upgrade); the collection, history, comments and feedback. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Returns true only when the login succeeds, and only then stores the user. A failure leaves
     * the stored user as it was.
     */
    private fun login(phone: String, password: String) = runCatching {
        runBlocking { Api.passwordLogin(mapOf("phone" to phone, "password" to password)).generateDataFlow().first() }
    }.onSuccess { MMKVTenantOwner.user_info = it }.isSuccess

    /**
     * Fetches a code the backend issued for that phone and purpose, so each form gets a valid one.
     */
    private fun code(phone: String, type: String) = runBlocking { DefaultViewModel().sendCode(phone, type).first().authCode!! }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <A : Activity> opened(type: Class<A>): A {
        // Polling pulls intents off the started queue and drops those for other classes.
        val intent = waitFor("${type.simpleName} started") { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == type.name } }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun openSettings(): SettingsActivity {
        // A plain activity in front, for the settings route to start from.
        Robolectric.buildActivity(Activity::class.java).setup()
        startCenterSettings()
        return opened(SettingsActivity::class.java)
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    @Test
    fun settingsClearsTheCacheChangesThePasswordAndLogsOut() {
        assertTrue(login("13800000001", "demo1234"))
        // Writes a 2 KB file into the private cache, so the size row shows a KB figure before
        // clearing.
        File(StorageUtils.getPrivateCachePath(), "page.cache").writeText("x".repeat(2048))
        val settings = openSettings()
        assertTrue(settings.findViewById<TextView>(R.id.cacheSizeTv).text.toString().endsWith("KB"))
        // The checks come right after the idle, so clearing must finish within the click's queued
        // work.
        settings.click(R.id.cacheSettingsRoot)
        assertEquals("0B", settings.findViewById<TextView>(R.id.cacheSizeTv).text.toString())
        assertFalse(File(StorageUtils.getPrivateCachePath(), "page.cache").exists())

        // the password: no code is refused, the code sent to the phone lets the new one be set
        settings.click(R.id.passwordSettingsRoot)
        val password = opened(UpdatePasswordActivity::class.java)
        // Submitting with no code must be refused with a toast.
        password.click(R.id.btNext)
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast())
        password.findViewById<EditText>(R.id.loginEtCode).setText(code("13800000001", "updatePwd"))
        // (a click within the throttle interval is dropped, so these click until the step is through)
        waitFor("the new password field") { password.click(R.id.btNext); password.findViewById<EditText>(R.id.etPassword).takeIf { it.isShown } }
            .setText("newpass88")
        // The last step finishes the screen once the new password is accepted.
        waitFor("the password set") { password.click(R.id.btNext); password.takeIf { it.isFinishing } }

        // Logout asks for confirmation. The positive button of the latest dialog confirms it.
        settings.click(R.id.logout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // After logout no session remains, and only the new password logs in.
        assertFalse(UserSaved.isLogin())
        assertFalse(login("13800000001", "demo1234"))
        assertTrue(login("13800000001", "newpass88"))
    }

    @Test
    fun cancellingTheAccountEndsTheSessionAndTheLogin() {
        assertTrue(login("13800000002", "test5678"))
        val settings = openSettings()
        settings.click(R.id.cancellation)
        val cancel = opened(CancelAccountActivity::class.java)
        cancel.findViewById<EditText>(R.id.loginEtCode).setText(code("13800000002", "cancelAccount"))
        // btNext submits the code, and the screen finishes once the account is cancelled.
        cancel.click(R.id.btNext)
        waitFor("the cancellation") { cancel.takeIf { it.isFinishing } }
        assertFalse(UserSaved.isLogin())
        // The cancelled account's password no longer logs in.
        assertFalse(login("13800000002", "test5678"))
    }

    @Test
    fun anAccountUnbindsAndBindsAgainAndTheUpgradeRowOffersTheVersionItShows() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 0   // an older build
        assertTrue(login("13800000002", "test5678"))
        val settings = openSettings()
        val wx = settings.findViewById<TextView>(R.id.bindWX)
        assertEquals("已绑定", wx.text.toString())
        // With the row bound, a tap asks to unbind, and confirming the dialog unbinds it.
        settings.click(R.id.wxSettingsRoot)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the row unbound") { wx.text.toString().takeIf { it == "未绑定" } }
        // bound again: the platform authorizes its account, which the backend binds to the user
        Thread.sleep(500) // the row takes one tap each half second
        // A tap on the unbound row authorizes through ShareSDK's WeChat platform and binds the
        // result.
        settings.click(R.id.wxSettingsRoot)
        waitFor("the row bound") { wx.text.toString().takeIf { it == "已绑定" } }
        // The platform's stored user id is passed as the openId. A third-party login with it must
        // return the signed-in user u1002.
        val openId = ShareSDK.getPlatform(Wechat.NAME).db.userId
        assertEquals("u1002", runBlocking { DefaultApi.thirdPartyLogin(openId, "weixin").generateDataFlow().first() }.userId)

        // The row shows a version once the backend has answered. longVersionCode 0 above makes
        // this build older than that version.
        val version = waitFor("the version") { settings.findViewById<TextView>(R.id.tvUpdateVersion).text.toString().takeIf { it.isNotEmpty() } }
        settings.click(R.id.updateSettingsRoot)
        val title = waitFor("the upgrade dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_update_title) }
        // The upgrade dialog's title must match the version text the row showed exactly.
        assertEquals(version, title.text.toString())
    }

    @Test
    fun feedbackWithoutTextIsRefusedAndWithTextIsSent() {
        assertTrue(login("13800000001", "demo1234"))
        Robolectric.buildActivity(Activity::class.java).setup()
        startCenterUserFeedBack { withString("jumpTitle", "意见反馈") }   // the centre's PF10 row
        val feedback = opened(UserFeedbackActivity::class.java)
        // An empty submission must leave the screen open.
        feedback.click(R.id.btnFeedback)
        assertFalse(feedback.isFinishing)
        feedback.findViewById<EditText>(R.id.tvContent).setText("播放页偶尔卡顿")
        // This button is throttled like the others, so it is clicked until the screen finishes
        // after sending.
        waitFor("the feedback sent") { feedback.click(R.id.btnFeedback); feedback.takeIf { it.isFinishing } }
    }
}
