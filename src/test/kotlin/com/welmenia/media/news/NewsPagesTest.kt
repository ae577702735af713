/*
 * Opens the detail screens beside the article through startDetails, the same way list items do,
 * and checks that each loads its content. The screens are the H5 page's URL, the gallery's swipe,
 * the headline's image grid and the topic's list. A user is signed in before every test. The open
 * helper asserts which screen the content type routes to, then builds that screen from the routed
 * intent.
 */
package com.welmenia.media.news

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.signIn
import com.welmenia.media.main.waitFor
import com.welmenia.media.news.model.TopicPageModel
import com.welmenia.media.news.ui.activity.HeadLineDetailActivity
import com.welmenia.media.news.ui.activity.NewsDetailH5Activity
import com.welmenia.media.ninegridview.NineGridView
import com.welmenia.media.style.common.startDetails
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The news pages beside the article, each opened by startDetails with the content type the lists send. */
@RunWith(RobolectricTestRunner::class)
class NewsPagesTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun login() = signIn("13800000002").let { }

    /** Opens [contentType]/[id] as a list item does; the screen [className] is built from the route's intent. */
    private fun open(contentType: String, id: String, className: String): Activity {
        // Builds a throwaway Activity, then starts the detail through the application context,
        // exactly as a list item does.
        Robolectric.buildActivity(Activity::class.java).setup()
        startDetails(app, "2", contentType, id)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(className, intent.component?.className)
        // Loading the class by name lets tests name screens as plain strings. The cast is
        // unchecked, so a name that is not an Activity fails inside buildActivity.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(className) as Class<Activity>, intent).setup().get()
    }

    @Test
    fun h5ArticleLoadsItsPage() {
        val activity = open("5", "news-1001", NewsDetailH5Activity::class.java.name) as NewsDetailH5Activity
        waitFor("the article's page") {
            // The shadow web view records the last URL loaded, and only its path, which ends in
            // the article id, is checked.
            shadowOf(activity.getWebView()).lastLoadedUrl?.takeIf { it.endsWith("/detail/news/news-1001.html") }
        }
    }

    @Test
    fun gallerySwipesToTheSecondImage() {
        val activity = open("4", "atlas-1", "com.welmenia.media.news.ui.activity.AtlasActivity")
        val indicator = activity.findViewById<TextView>(R.id.atlasIndicator)
        // The indicator reads position over total, so three images with the first shown give 1/3.
        waitFor("the first image") { indicator.text.toString().takeIf { it == "1/3" } }
        // smoothScroll is false, so the pager jumps straight to index 1 with no animation to wait
        // out.
        activity.findViewById<ViewPager2>(R.id.viewer).setCurrentItem(1, false)
        waitFor("the second image") { indicator.text.toString().takeIf { it == "2/3" } }
        // The caption shown must be the second image's text.
        assertEquals("银杏大道一片金黄", activity.findViewById<TextView>(R.id.atlasMessage).text.toString())
    }

    @Test
    fun headlineShowsItsImages() {
        val activity = open("23", "headline-1", HeadLineDetailActivity::class.java.name) as HeadLineDetailActivity
        waitFor("the text") { activity.binding.readmoreText.text.toString().takeIf { it.contains("成群的白鹭") } }
        // The grid must be visible and hold one child view per image, three here.
        val grid = activity.findViewById<NineGridView>(R.id.nineGridView)
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(3, grid.childCount)
    }

    @Test
    fun topicListsItsContent() {
        val activity = open("15", "topic-1", "com.welmenia.media.news.ui.activity.TopicActivity")
        // Each record shows contentTitle when it has one, otherwise its title. The list holds rows
        // only once the topic has loaded.
        val rows = waitFor("the topic's rows") {
            @Suppress("UNCHECKED_CAST")
            (activity.findViewById<RecyclerView>(R.id.rvSubject)?.adapter as? BaseQuickAdapter<TopicPageModel.Record, *>)
                ?.data?.map { it.contentTitle ?: it.title }?.takeIf { it.isNotEmpty() }
        }
        assertEquals(
            listOf("老旧小区改造", "老旧小区改造完成加装电梯二十部", "社区食堂开业 老人用餐可享优惠", "文化新地标", "非遗展演周开幕", "旧厂房变身文创园"),
            rows
        )
    }
}
