/*
 * Exercises the platform module. It covers publishing a tip with text and a picked image, the
 * platform tab's request list, a request's detail (audit steps, rating, likes and paged comments),
 * the user's own requests and tips, a community post's like and the platform search. Screens are
 * started by their start functions after a throwaway Activity is built, then built from the intent
 * the app shadow recorded. Lists are read through rows, which walks nested fragments until a
 * RecyclerView adapter holds items. Tests sign in with one of two seeded phone numbers, since the
 * handled request belongs to one of them.
 */
package com.welmenia.media.platform

import android.app.Activity
import android.widget.TextView
import androidx.core.view.isVisible
import com.welmenia.media.platform.ui.activity.ApplyDetailActivity
import com.welmenia.media.platform.ui.activity.PlatformSearchActivity
import com.welmenia.media.platform.ui.activity.SocialDetailActivity
import com.welmenia.media.platform.ui.view.RatingView
import com.welmenia.media.platform.ui.view.StatusViewScroller
import com.welmenia.media.provider.platform.startPlatformApplyDetail
import com.welmenia.media.provider.platform.startPlatformSearch
import com.welmenia.media.provider.platform.startSocialDetail
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.main.R as MainR
import com.welmenia.media.navigation.PageNavigationView
import com.welmenia.media.platform.ui.adapter.ApplyAdapter
import com.welmenia.media.platform.ui.fragment.ApplyFragment
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.openMain
import com.welmenia.media.main.signIn
import com.welmenia.media.main.waitFor
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.platform.model.PlatformPageModel
import com.welmenia.media.platform.ui.activity.ReportCommitActivity
import com.welmenia.media.platform.ui.view.ImagePreview
import com.welmenia.media.platform.viewmodels.ListViewModel
import com.welmenia.media.provider.platform.startPlatformReportCommit
import com.welmenia.media.provider.platform.startMyApplyReport
import com.welmenia.media.platform.ui.activity.MyApplyReportActivity
import com.welmenia.media.platform.ui.adapter.ReportAdapter
import com.welmenia.media.platform.ui.fragment.ReportFragment
import com.welmenia.media.widget.refresh.RefreshLayout
import com.welmenia.media.widget.tablayout.ViewPager2TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

    /**
     * The default phone is the user most tests act as. Tests that need the poster's own data pass
     * the other number.
     */
    private fun login(phone: String = "13800000002") = signIn(phone)

    /**
     * Returns this fragment followed by all of its descendants, depth first.
     */
    private fun Fragment.all(): List<Fragment> = listOf(this) + childFragmentManager.fragments.flatMap { it.all() }

    /** The adapter of the first list of type [F] (that [which] takes) in this screen, once it holds rows. */
    private inline fun <reified F : Fragment> FragmentActivity.rows(crossinline which: (F) -> Boolean = { true }) =
        waitFor("the ${F::class.simpleName} rows") {
            // Every top fragment is flattened with all its descendants, and the first F that which
            // accepts is taken. Its recycleView adapter is returned untyped once it has items, so
            // callers cast it to the adapter they expect.
            supportFragmentManager.fragments.flatMap { it.all() }.filterIsInstance<F>().firstOrNull(which)?.view
                ?.findViewById<RecyclerView>(R.id.recycleView)?.adapter?.takeIf { it.itemCount > 0 }
        }

    @Test
    fun aTipWithTextAndAnImageIsListedNextAndEmptyTextIsRefused() {
        login()
        Robolectric.buildActivity(Activity::class.java).setup()
        startPlatformReportCommit()
        val controller = Robolectric.buildActivity(ReportCommitActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val form = controller.get()
        // tvApply is the publish button, checked before any text is entered.
        val publish = form.findViewById<View>(R.id.tvApply)
        // empty text: the form's check keeps the publish button off
        assertFalse(publish.isEnabled)

        form.findViewById<EditText>(R.id.tvContent).setText("社区图书角今天开放了")
        // an image from the picker
        form.findViewById<ImagePreview>(R.id.imagePreview).getChildAt(0).performClick()
        val pick = shadowOf(form).nextStartedActivityForResult
        // The PNG bytes are written to the cache, and the file's Uri is returned as a successful
        // picker result for the recorded request.
        val png = File(app.cacheDir, "pick.png").apply { writeBytes(PNG) }
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        waitFor("the picked image, copied off the main thread") { form.findViewById<ImagePreview>(R.id.imagePreview).localMedia.size.takeIf { it == 1 } }

        publish.performClick()
        // The form finishing is the sign that the publish went through.
        waitFor("the form to close") { form.isFinishing.takeIf { it } }

        // A separate ListViewModel reads the tip list. observeForever needs no lifecycle owner,
        // and the observer stores each page for the wait.
        val list = ListViewModel().apply { setType("2") }
        var page: PlatformPageModel? = null
        list.result.observeForever { page = it }
        list.refresh()
        // The tip just published must be the first record, carrying its text and exactly one
        // attachment.
        val first = waitFor("the tip list") { page }.records!!.first()
        assertEquals("社区图书角今天开放了", first.content)
        assertEquals(1, first.accessoryList!!.size)
    }

    @Test
    fun thePlatformTabListsTheSeededRequests() {
        // a returning user who chose the second template, which carries the platform tab (type 4) third
        MMKVAppSettings.isInitialInstall = false
        // Both settings are stored before openMain, so MainActivity starts with them already in
        // place.
        MMKVTenantOwner.bottom_navigate_id = "tpl-lite"
        val main = openMain().get()
        // The wait ends once the navigation holds more than five children, so the third one can be
        // clicked.
        val navigation = waitFor("the bottom tabs") {
            main.findViewById<PageNavigationView>(MainR.id.navigation).takeIf { it.childCount > 5 }
        }
        navigation.getChildAt(2).performClick()
        // rows returns an untyped adapter, and it is cast to ApplyAdapter here. Every seeded
        // request listed must have type "1".
        val requests = (main.rows<ApplyFragment>() as ApplyAdapter).data
        assertEquals("路灯不亮", requests.first().title)
        assertEquals(true, requests.all { it.type == "1" })
    }

    @Test
    fun theRequestDetailShowsItsAuditStepsAndTakesARating() {
        login("13800000001")   // the poster of the handled request
        Robolectric.buildActivity(Activity::class.java).setup()
        startPlatformApplyDetail { withString("jumpId", "apply-1").withBoolean("isMyApply", false) }
        val intent = shadowOf(app).nextStartedActivity
        val detail = Robolectric.buildActivity(ApplyDetailActivity::class.java, intent).setup().get()
        val steps = waitFor("the audit steps") {
            // The step view has steps only after the request's audit record has loaded.
            detail.findViewById<StatusViewScroller>(R.id.statusViewScroller).statusView.takeIf { it.stepCount > 0 }
        }
        assertEquals(listOf("提交", "受理", "办结"), steps.statusListTop)
        val button = detail.findViewById<TextView>(R.id.btnRating)
        assertEquals(true, button.isVisible)
        // The rating is set directly on the view, not by touch, and the button then submits it.
        detail.findViewById<RatingView>(R.id.rating).rating = 4f
        button.performClick()
        // The rating button hides once the rating has been accepted.
        waitFor("the rating taken") { button.takeIf { !it.isVisible } }
        val likes = detail.findViewById<TextView>(R.id.tvFollowNum)
        val before = likes.text.toString()
        detail.findViewById<View>(R.id.llFollow).performClick()
        // The like count changes after the tap, and the new text is kept to compare against the
        // reopened screen.
        val liked = waitFor("the like counted") { likes.text.toString().takeIf { it != before } }
        // opened again, the rating shows read-only and the like stays
        val again = Robolectric.buildActivity(ApplyDetailActivity::class.java, intent).setup().get()
        // Reopened from the same intent, the screen shows the stored rating read-only. Its
        // progress must be the 4 set above.
        val rating = waitFor("the stored rating") { again.findViewById<RatingView>(R.id.rating).takeIf { it.isIndicator } }
        assertEquals(4, rating.progress)
        assertEquals(liked, again.findViewById<TextView>(R.id.tvFollowNum).text.toString())
        // The same text colour shows that the reopened screen displays the liked state.
        assertEquals(likes.currentTextColor, again.findViewById<TextView>(R.id.tvFollowNum).currentTextColor)
        // a second tap takes the like back
        again.findViewById<View>(R.id.llFollow).performClick()
        // A second tap must restore the count held before the first like.
        waitFor("the like taken back") { again.findViewById<TextView>(R.id.tvFollowNum).text.toString().takeIf { it == before } }
    }

    @Test
    fun aRequestsCommentsLoadTheirNextPage() {
        login()
        Robolectric.buildActivity(Activity::class.java).setup()
        startPlatformApplyDetail { withString("jumpId", "apply-2").withBoolean("isMyApply", false) }
        val detail = Robolectric.buildActivity(ApplyDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val comments = detail.findViewById<RecyclerView>(R.id.recycleView)
        // The first page holds exactly 10 comments.
        waitFor("the first page of comments") { comments.adapter?.itemCount?.takeIf { it == 10 } }
        // a full first page leaves load-more on, so the eleventh comment comes with the next page
        assertTrue(detail.findViewById<RefreshLayout>(R.id.refreshLayout).autoLoadMore())
        // One more comment arrives with the next page, making 11.
        waitFor("the second page of comments") { comments.adapter?.itemCount?.takeIf { it == 11 } }
    }

    @Test
    fun myRequestsAndTipsAreTheUsersOwn() {
        login("13800000001")
        Robolectric.buildActivity(Activity::class.java).setup()
        startMyApplyReport { }
        val mine = Robolectric.buildActivity(MyApplyReportActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // the requests' first "mine" tab: the user's handled ones
        assertEquals(listOf("路灯不亮"), (mine.rows<ApplyFragment> { it.mPlatformType == 1 } as ApplyAdapter).data.map { it.title })
        // The second tab child switches to the user's tips.
        mine.findViewById<ViewPager2TabLayout>(R.id.tabLayout).getChildAt(1).performClick()
        // Only the user's own tip is listed, by id.
        assertEquals(listOf("report-2"), (mine.rows<ReportFragment>() as ReportAdapter).data.map { it.id })
    }

    @Test
    fun theCommunityDetailTakesALike() {
        login()
        Robolectric.buildActivity(Activity::class.java).setup()
        startSocialDetail { withString("jumpId", "social-1").withBoolean("isMySocial", false) }
        val detail = Robolectric.buildActivity(SocialDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The count starts empty and is parsed as an Int below, so it must have loaded as digits.
        val count = waitFor("the like count") { detail.findViewById<TextView>(R.id.tvLikeNum).takeIf { it.text.isNotEmpty() } }
        val before = count.text.toString()
        detail.findViewById<View>(R.id.llLike).performClick()
        waitFor("the like counted") { count.text.toString().takeIf { it != before } }
        // One like adds exactly one to the count.
        assertEquals((before.toInt() + 1).toString(), count.text.toString())
    }

    @Test
    fun thePlatformSearchOpensTheListFilteredByTheKeyword() {
        Robolectric.buildActivity(Activity::class.java).setup()
        startPlatformSearch { withInt("mSearchType", 1) }
        val search = Robolectric.buildActivity(PlatformSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        search.findViewById<EditText>(R.id.etSearch).setText("井盖")
        // The keyword is set first, then tvSearch runs the search, which shows an ApplyFragment
        // filtered by the keyword.
        search.findViewById<View>(R.id.tvSearch).performClick()
        val list = waitFor("the requests found") {
            (search.supportFragmentManager.fragments.firstOrNull { it is ApplyFragment }?.view
                ?.findViewById<RecyclerView>(R.id.recycleView)?.adapter as? ApplyAdapter)?.takeIf { it.itemCount > 0 }
        }
        // Only the request matching the keyword is found.
        assertEquals(listOf("井盖松动"), list.data.map { it.title })
    }

    /**
     * The PNG bytes are decoded once for the class. Flag 0 is Base64.DEFAULT.
     */
    private companion object {
        /** A 1x1 PNG. */
        val PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0
        )
    }
}
