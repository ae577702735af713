/*
 * Checks the session flows of the login screens. The first test calls the login view model and the
 * token task directly inside runBlocking; the second clicks through the login activity's forms.
 * Codes are fetched from the API rather than made up, so each form receives a code the backend
 * issued for that phone and purpose. A password only counts as set when a direct password login
 * with it succeeds afterwards.
 */
package com.welmenia.media.center

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.welmenia.media.center.api.Api
import com.welmenia.media.center.ui.activity.LoginActivity
import com.welmenia.media.center.ui.fragment.ForgetPasswordFragment
import com.welmenia.media.center.ui.fragment.ResetPasswordFragment
import com.welmenia.media.center.ui.fragment.SetPasswordFragment
import com.welmenia.media.center.viewmodels.BindPhoneLoginViewModel
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.waitFor
import com.welmenia.media.provider.login.startLogin
import com.welmenia.media.style.api.DefaultViewModel
import com.welmenia.media.main.ui.launcher.TokenTask
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The user's session: the login of the user centre's api, the token later calls carry, its refresh; a forgotten password and a first one. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun wrongCodeIsRefusedIssuedCodeSignsInAndRefreshRenewsTheToken() = runBlocking {
        // A code typed without requesting one, so the login flow must end without giving a user.
        val login = BindPhoneLoginViewModel().apply { phone = "13800000001"; code = "000000" }
        // firstOrNull gives null when the flow completes empty, which is how the refusal shows
        // here.
        assertNull(login.phoneLogin().firstOrNull())
        // The refusal's toast is posted to the main looper. Idling runs it before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast())

        // authCode asks the backend to issue a code for the phone, which is then used as if typed.
        login.code = login.authCode().first().authCode!!
        val user = login.phoneLogin().first()
        assertEquals("13800000001", user.phone)
        // UserSaved reports a session once the user is stored here.
        MMKVTenantOwner.user_info = user
        assertTrue(UserSaved.isLogin())
        // later calls carry the token: the backend answers the user's detail, which it refuses without one
        assertNotNull(DefaultApi.service.getUserStatusInfo().generateDataFlow().first())

        var done = false
        // refreshToken runs in this runBlocking scope on the same single thread. The loop yields
        // so that work can run; a loop without yield would never let it.
        TokenTask().refreshToken(this) { done = true }
        while (!done) kotlinx.coroutines.yield()
        // A new token must have replaced the one the login gave.
        assertNotEquals(user.token, UserSaved.token)
        // the old refresh token no longer buys a session
        assertTrue(runCatching { DefaultApi.refreshToken(user.refreshToken).first() }.isFailure)
    }

    private fun openLogin(): LoginActivity {
        startLogin()
        // Takes whatever activity was started next, which here is the login screen.
        return Robolectric.buildActivity(LoginActivity::class.java, waitFor("the login screen") { shadowOf(app).nextStartedActivity }).setup().get()
    }

    /**
     * Idles after each click, so the click's queued work is done before the next step.
     */
    private fun LoginActivity.click(id: Int) = findViewById<View>(id).performClick().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Waits until a fragment of the given class is attached, found by an instance check.
     */
    private fun LoginActivity.form(type: Class<*>) = waitFor(type.simpleName) { supportFragmentManager.fragments.firstOrNull(type::isInstance) }

    /**
     * type names the code's purpose, such as login or forgetPwd, and the code comes back from the
     * backend.
     */
    private fun code(phone: String, type: String) = runBlocking { DefaultViewModel().sendCode(phone, type).first().authCode!! }

    /** The password form [fragment] set with a new password twice, which then signs [phone] in. */
    private fun LoginActivity.passwordSet(fragment: Class<*>, first: Int, second: Int, phone: String) {
        // The activity finishing shows the password was accepted. The password login that follows
        // proves the backend stored it for phone.
        form(fragment)
        type(first, "pass8888a")
        type(second, "pass8888a")
        click(R.id.btNext)
        waitFor("the password set") { takeIf { it.isFinishing } }
        assertTrue(runCatching { runBlocking { Api.passwordLogin(mapOf("phone" to phone, "password" to "pass8888a")).generateDataFlow().first() } }.isSuccess)
    }

    @Test
    fun forgottenPasswordIsResetWithACodeAndANewUserSetsAFirstOne() {
        // A plain activity in front, for the login route to start from.
        Robolectric.buildActivity(Activity::class.java).setup()
        val reset = openLogin()
        reset.click(R.id.tvSwitch)   // the password form's 忘记密码
        reset.click(R.id.tvForget)
        reset.form(ForgetPasswordFragment::class.java)
        reset.type(R.id.loginEtPhone, "13800000001")
        reset.type(R.id.loginEtCode, code("13800000001", "forgetPwd"))
        // btNext submits the phone and code and moves on to the reset form.
        reset.click(R.id.btNext)
        reset.passwordSet(ResetPasswordFragment::class.java, R.id.etPsaaword, R.id.etRepsaaword, "13800000001")

        // 新用户注册: the code signs the phone in (a new one, then one that has a password), then it sets a password
        for (phone in listOf("13900000009", "13800000002")) {
            // Each phone gets a new login screen, because the previous one finished on success.
            val register = openLogin()
            register.click(R.id.tvRegister)
            register.type(R.id.loginEtPhone, phone)
            register.type(R.id.loginEtCode, code(phone, "login"))
            // The agreement must be ticked here, as in the password form.
            register.findViewById<CheckBox>(R.id.agreeCheck).isChecked = true
            register.click(R.id.btnLogin)
            register.passwordSet(SetPasswordFragment::class.java, R.id.tvFirstPw, R.id.tvSecondPw, phone)
        }
    }
}
