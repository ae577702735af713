/*
 * Covers the media account screens. open routes a jump through startDetails, checks the target
 * class and that the manifest declares it, then builds the activity. openFollowedPage builds the
 * followed accounts' fragment the way the bottom tab adapter does and attaches it to a bare
 * FragmentActivity. The tests check the type list and the first type's accounts, following an
 * account and then finding its contents on the followed page, and the login prompt for a
 * signed-out user.
 */
package com.welmenia.media.news

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.signIn
import com.welmenia.media.main.waitFor
import com.welmenia.media.news.model.MediaChildModel
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.news.model.MediaParentModel
import com.welmenia.media.news.ui.activity.MediaActivity
import com.welmenia.media.news.ui.activity.MediaPersonalMainActivity
import com.welmenia.media.news.ui.fragment.MediaGroupListFragment
import com.welmenia.media.main.ui.adapter.BottomFragmentStateAdapter
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.widget.followView.FollowView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Media accounts: the accounts by type, an account's home with its follow button, the followed accounts' page. */
@RunWith(RobolectricTestRunner::class)
class MediaTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * reified lets A::class be read inside the function, so one helper serves every detail
     * activity.
     */
    private inline fun <reified A : Activity> open(jumpType: String, contentType: String, id: String): A {
        Robolectric.buildActivity(Activity::class.java).setup()
        startDetails(app, jumpType, contentType, id)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(A::class.java.name, intent.component?.className)
        assertNotNull(app.packageManager.resolveActivity(intent, 0))   // declared, so a device can start it
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /** The followed accounts' page as the main screen's tab chooser makes it for a bottom tab of type 9, in a host activity. */
    private fun openFollowedPage(): Fragment {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // createFragment(0) gets the page for the adapter's only tab, whose type is "9", without
        // any ViewPager2.
        val page = BottomFragmentStateAdapter(host, listOf(BottomTabModel(title = "关注", jumpContentType = "9"))).createFragment(0)
        // commitNow attaches the page at once, so requireView works as soon as this returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        return page
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> RecyclerView.items(): List<T> = (adapter as? com.chad.library.adapter.base.BaseQuickAdapter<T, *>)?.data.orEmpty()

    @Test
    fun accountsAreListedByType() {
        val activity = open<MediaActivity>("5", "4", "mt-gov")
        val types = activity.findViewById<RecyclerView>(R.id.indicator)
        // The list equality checks the order of the types as well as their names.
        waitFor("the types") { types.items<MediaParentModel>().map { it.name }.takeIf { it == listOf("政务号", "媒体号") } }
        waitFor("the accounts of the first type") {
            // Any type page of MediaActivity whose list shows exactly these two names, in this
            // order, ends the wait.
            activity.supportFragmentManager.fragments.filterIsInstance<MediaGroupListFragment>().firstNotNullOfOrNull { page ->
                page.view?.findViewById<RecyclerView>(R.id.recyclerView)?.items<MediaChildModel>()?.map { it.institutionName }
                    ?.takeIf { it == listOf("城市发布", "城东街道") }
            }
        }
    }

    @Test
    fun followingAnAccountShowsItsContentsOnTheFollowedPage() {
        signIn("13800000002")
        val home = open<MediaPersonalMainActivity>("2", "24", "mg-daily")
        waitFor("the account's name") { home.findViewById<TextView>(R.id.titleView).text.toString().takeIf { it == "江畔晨报" } }
        val follow = home.findViewById<FollowView>(R.id.tvFollow)
        // The account starts unfollowed for this user, so the click follows it.
        assertEquals(false, follow.isSelected)
        follow.performClick()
        // takeIf turns false into null, so waitFor keeps polling until isSelected becomes true.
        waitFor("the follow") { follow.isSelected.takeIf { it } }

        // Built after the follow, so its first load already includes the followed account.
        val page = openFollowedPage()
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the followed account's contents") {
            list.items<MediaInfoPageModel.Record>().map { it.title }.takeIf { it == listOf("夜市经济带来新活力", "旧厂房变身文创园", "农产品直播节开幕") }
        }
        // a user who follows an account is not sent to pick accounts
        assertNull(shadowOf(app).nextStartedActivity)
        // the first text row shows its title
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Takes the first child that has a showMoreNewsTitle view, skipping rows without one.
        val row = (0 until list.childCount).firstNotNullOf { list.getChildAt(it).findViewById<TextView>(R.id.showMoreNewsTitle) }
        // The title found is the second record's, so the first record's row has no such title
        // view.
        assertEquals("旧厂房变身文创园", row.text.toString())
    }

    @Test
    fun followedPageAsksASignedOutUserToLogIn() {
        // Clears the stored user, so the page finds no one signed in.
        com.welmenia.media.utils.UserSaved.clearData()
        val page = openFollowedPage()
        // The page starts LoginActivity by itself; the test reads it as the next started intent.
        val login = waitFor("the login screen") { shadowOf(app).nextStartedActivity }
        assertEquals("com.welmenia.media.center.ui.activity.LoginActivity", login.component?.className)
        waitFor("the login state") {
            // Both must hold: retryView is shown, and it reads as the login prompt.
            page.requireView().findViewById<View>(R.id.retryView)?.takeIf { it.isShown && (it as TextView).text == "去登录" }
        }
    }
}
