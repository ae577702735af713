package com.welmenia.media.style

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.google.gson.JsonParser
import com.welmenia.media.center.viewmodels.BindPhoneLoginViewModel
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.waitFor
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The common interactions: a like through the like control, points through IntegralManager. */
@RunWith(RobolectricTestRunner::class)
class InteractTest {

    @get:Rule
    val backend = BackendRule()

    private fun login() = runBlocking {
        val login = BindPhoneLoginViewModel().apply { phone = "13800000001" }
        login.code = login.authCode().first().authCode!!
        MMKVTenantOwner.user_info = login.phoneLogin().first()
    }

    /** The server's like count of [id], read as any client would. */
    private fun serverLikes(id: String): Int {
        val body = "[\"$id\"]".toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(backend.server.baseUrl() + "interact/client/interaction/interactiveStatisticsList").post(body).build()
        OkHttpClient().newCall(request).execute().use {
            return JsonParser.parseString(it.body!!.string()).asJsonObject
                .getAsJsonArray("data")[0].asJsonObject.get("likeCount").asInt
        }
    }

    private fun points() = runBlocking { DefaultApi.getMyIntegral().firstOrNull() }

    @Test
    fun pointsForTasksRaiseTheBalanceOncePerContent() {
        IntegralManager().addIntegralLike("news-1001") // logged out: nothing is sent
        login()
        assertEquals(100, points())
        IntegralManager().addIntegralLike("news-1001")
        waitFor("like points") { points()?.takeIf { it == 101 } }
        IntegralManager().addIntegralLike("news-1001")
        IntegralManager(null, 2).addIntegralShare("news-1002")
        waitFor("share points after the countdown") { points()?.takeIf { it == 104 } }
    }
}
