package com.welmenia.media.platform

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.welmenia.media.center.viewmodels.BindPhoneLoginViewModel
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.waitFor
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.platform.model.PlatformPageModel
import com.welmenia.media.platform.ui.activity.ReportCommitActivity
import com.welmenia.media.platform.ui.view.ImagePreview
import com.welmenia.media.platform.viewmodels.ListViewModel
import com.welmenia.media.provider.platform.startPlatformReportCommit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The platform's publish form and lists, opened by their start functions as the program opens them. */
@RunWith(RobolectricTestRunner::class)
class PlatformTest {

    @get:Rule
    val backend = BackendRule()

    private fun login() = runBlocking {
        val login = BindPhoneLoginViewModel().apply { phone = "13800000002" }
        login.code = login.authCode().first().authCode!!
        MMKVTenantOwner.user_info = login.phoneLogin().first()
    }

    @Test
    fun aTipWithTextAndAnImageIsListedNextAndEmptyTextIsRefused() {
        login()
        Robolectric.buildActivity(Activity::class.java).setup()
        startPlatformReportCommit()
        val controller = Robolectric.buildActivity(ReportCommitActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val form = controller.get()
        val publish = form.findViewById<View>(R.id.tvApply)
        // empty text: the form's check keeps the publish button off
        assertFalse(publish.isEnabled)

        form.findViewById<EditText>(R.id.tvContent).setText("社区图书角今天开放了")
        // an image from the picker
        form.findViewById<ImagePreview>(R.id.imagePreview).getChildAt(0).performClick()
        val pick = shadowOf(form).nextStartedActivityForResult
        val png = File(app.cacheDir, "pick.png").apply { writeBytes(PNG) }
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        assertEquals(1, form.findViewById<ImagePreview>(R.id.imagePreview).localMedia.size)

        publish.performClick()
        waitFor("the form to close") { form.isFinishing.takeIf { it } }

        val list = ListViewModel().apply { setType("2") }
        var page: PlatformPageModel? = null
        list.result.observeForever { page = it }
        list.refresh()
        val first = waitFor("the tip list") { page }.records!!.first()
        assertEquals("社区图书角今天开放了", first.content)
        assertEquals(1, first.accessoryList!!.size)
    }

    private companion object {
        /** A 1x1 PNG. */
        val PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0
        )
    }
}
