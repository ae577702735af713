package com.welmenia.media.center

import android.os.Looper
import com.welmenia.media.center.viewmodels.BindPhoneLoginViewModel
import com.welmenia.media.main.BackendRule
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The user's session: the login of the user centre's api, the token later calls carry, its refresh. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun wrongCodeIsRefusedIssuedCodeSignsInAndRefreshRenewsTheToken() = runBlocking {
        val login = BindPhoneLoginViewModel().apply { phone = "13800000001"; code = "000000" }
        assertNull(login.phoneLogin().firstOrNull())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast())

        login.code = login.authCode().first().authCode!!
        val user = login.phoneLogin().first()
        assertEquals("13800000001", user.phone)
        MMKVTenantOwner.user_info = user
        assertTrue(UserSaved.isLogin())
        // later calls carry the token: the backend answers the user's detail, which it refuses without one
        assertNotNull(DefaultApi.service.getUserStatusInfo().generateDataFlow().first())

        var done = false
        TokenTask().refreshToken(this) { done = true }
        while (!done) kotlinx.coroutines.yield()
        assertNotEquals(user.token, UserSaved.token)
        // the old refresh token no longer buys a session
        assertTrue(runCatching { DefaultApi.refreshToken(user.refreshToken).first() }.isFailure)
    }
}
