/*
 * Walks the centre tab end to end in a single test, because each step depends on the session the
 * previous one leaves. The tab is opened from the main screen's bottom navigation, and the login
 * screen is reached from it. There a wrong password is refused and a code login succeeds, after
 * which the tab must show the user and the message state. Each screen the app starts is caught
 * from Robolectric's queue of started intents and built with its intent. waitFor polls until its
 * block gives a non-null value.
 */
package com.welmenia.media.center

import android.content.pm.ApplicationInfo
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.welmenia.media.center.ui.activity.LoginActivity
import com.welmenia.media.center.ui.activity.MessageCenterActivity
import com.welmenia.media.center.ui.adapter.MessageAdapter
import com.welmenia.media.center.ui.fragment.AccountLoginFragment
import com.welmenia.media.center.ui.fragment.CenterFragment
import com.welmenia.media.center.ui.fragment.PhoneLoginFragment
import com.welmenia.media.center.viewmodels.CenterViewModel
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.R as MainR
import com.welmenia.media.main.app
import com.welmenia.media.main.openMain
import com.welmenia.media.main.waitFor
import com.welmenia.media.navigation.PageNavigationView
import com.welmenia.media.utils.UserSaved
import com.welmenia.media.widget.toolbar.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The "我的" tab: logged out, a refused password, a code login through the login screen, then the user's name and points, and the messages. */
@RunWith(RobolectricTestRunner::class)
class CenterTabTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun tabShowsLoggedOutThenTheUserAfterACodeLogin() {
        // a debug build fills in the code it receives
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
            .apply { flags = flags or ApplicationInfo.FLAG_DEBUGGABLE }
        // openMain returns a controller: get() gives the activity, and pause().resume() later
        // drives its lifecycle.
        val main = openMain()
        val navigation = waitFor("the bottom tabs") {
            // More than three children means the fourth tab, at index 3, exists to be clicked.
            main.get().findViewById<PageNavigationView>(MainR.id.navigation).takeIf { it.childCount > 3 }
        }
        navigation.getChildAt(3).performClick()
        // The centre counts as loaded once tvFavorites has text. Before that, the user-name check
        // could run too early.
        val center = waitFor("the centre tab") {
            main.get().supportFragmentManager.fragments.firstOrNull { it is CenterFragment }?.view
                ?.takeIf { it.findViewById<TextView>(R.id.tvFavorites).text.isNotEmpty() }
        }
        assertEquals("登录/注册", center.findViewById<TextView>(R.id.tvUserName).text.toString())

        // Logged out, the login row starts the login screen. The next started intent is taken as
        // that screen's.
        center.findViewById<android.view.View>(R.id.loginRoot).performClick()
        val intent = waitFor("the login screen") { shadowOf(app).nextStartedActivity }
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()

        // the password form: a wrong password is refused
        login.findViewById<TextView>(R.id.tvSwitch).performClick()
        waitFor("the password form") { login.supportFragmentManager.fragments.firstOrNull { it is AccountLoginFragment } }
        login.findViewById<EditText>(R.id.loginEtPhone).setText("13800000001")
        login.findViewById<EditText>(R.id.etPsaaword).setText("wrong-pass")
        login.findViewById<CheckBox>(R.id.agreeCheck).isChecked = true
        // Runs what the typing and the checkbox queued on the main looper before the click.
        shadowOf(Looper.getMainLooper()).idle()
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        // The toast follows the backend's answer, so the test waits for it before checking its
        // text.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() }
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        // The refused login leaves no session behind.
        assertFalse(UserSaved.isLogin())

        // the code form: the code is sent, filled in, and signs in
        waitFor("the code form") {   // the switch takes one click per throttle interval
            login.findViewById<TextView>(R.id.tvSwitch).performClick()
            login.supportFragmentManager.fragments.firstOrNull { it is PhoneLoginFragment }
        }
        // The phone typed in the password form must carry over to the code form.
        waitFor("the phone kept") { login.findViewById<EditText>(R.id.loginEtPhone).text.toString().takeIf { it == "13800000001" } }
        login.findViewById<TextView>(R.id.loginBtnCode).performClick()
        // With the app marked debuggable above, the sent six-digit code appears in the field by
        // itself.
        waitFor("the code") { login.findViewById<EditText>(R.id.loginEtCode).text.toString().takeIf { it.length == 6 } }
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        // The login screen finishes itself once the user is signed in.
        waitFor("the login") { login.takeIf { it.isFinishing } }

        // The centre tab must show the user after main is paused and resumed.
        main.pause().resume()
        waitFor("the user's name") { center.findViewById<TextView>(R.id.tvUserName).text.toString().takeIf { it == "演示用户" } }
        // Points are matched by containment, because the field holds more than the number.
        waitFor("the user's points") { center.findViewById<TextView>(R.id.tvCurrentIntegral).text.toString().takeIf { "100" in it } }
        // the page answered after the points leaves them standing
        val fragment = main.get().supportFragmentManager.fragments.first { it is CenterFragment } as CenterFragment
        val page = fragment.mAdapter
        // Requesting the page again must replace the adapter. The identity check on page shows the
        // new answer arrived, and the points must still read 100 afterwards.
        ViewModelProvider(fragment)[CenterViewModel::class.java].getMinePage()
        waitFor("the page again") { fragment.mAdapter.takeIf { it !== page } }
        assertTrue(center.findViewById<TextView>(R.id.tvCurrentIntegral).text.contains("100"))

        // 消息: the messages page by page; once opened they are read, and the tab's icon follows; 清空 clears them
        val inform = center.findViewById<ImageView>(R.id.ivInform)
        // Names the resource the bell's drawable was created from, so the unread state is read
        // from the name's suffix.
        val icon = { app.resources.getResourceEntryName(shadowOf(inform.drawable).createdFromResId) }
        assertTrue(icon().endsWith("_have"))
        inform.performClick()
        val messages = Robolectric.buildActivity(MessageCenterActivity::class.java, waitFor("the message centre") {
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == MessageCenterActivity::class.java.name }
        }).setup().get()
        val list = messages.findViewById<RecyclerView>(R.id.recycleView)
        val adapter = list.adapter as MessageAdapter
        // The first page holds 10 messages. Scrolling to the last of them loads the second page,
        // for 12 in all.
        waitFor("the first page") { adapter.data.takeIf { it.size == 10 } }
        list.scrollToPosition(9)
        waitFor("the second page") { adapter.data.takeIf { it.size == 12 } }
        // Once the messages have been opened, resuming main again must switch the bell to its
        // no-unread icon.
        main.pause().resume()
        waitFor("the icon without unread") { icon().takeIf { it.endsWith("_no") } }
        messages.findViewById<TitleBar>(R.id.titleBar).rightView.performClick()
        // The list counts as cleared once it is no longer shown.
        waitFor("the messages cleared") { list.takeIf { !it.isShown } }
    }
}
