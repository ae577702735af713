/*
 * Tabs are TextViews that notifyDataSetChanged rebuilds from the titles and updateTabs restyles
 * from currentTab. A tap goes through select, which moves the pager through currentTab's setter.
 * The pager's page listener sets currentTab back and restyles, so taps and swipes end in the same
 * state. No tabs appear until setViewPager has run.
 */
package com.welmenia.media.widget.tablayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.welmenia.media.widget.tablayout.listener.OnTabSelectListener

/**
 * A row of text tabs over a [ViewPager]: a tap selects the tab and its page, a swipe selects the
 * tab; the selected tab shows the select colour, underlined.
 */
class SlidingTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private var viewPager: ViewPager? = null
    private var titles: Array<String> = emptyArray()
    private var listener: OnTabSelectListener? = null
    private var selectColor = Color.BLACK
    /**
     * Fixed: only the select colour can be changed.
     */
    private val unselectColor = Color.GRAY

    /** The selected tab's underline colour. */
    var indicatorColor = Color.BLACK

    /** The selected tab; setting it shows its page (call [notifyDataSetChanged] to redraw the tabs). */
    var currentTab = 0
        set(value) {
            // Moving the pager can fire onPageSelected, which sets currentTab again to the same
            // value and restyles.
            field = value
            viewPager?.currentItem = value
        }

    init {
        orientation = HORIZONTAL
    }

    fun setTextSelectColor(color: Int) {
        selectColor = color
        updateTabs()
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }

    /** Pages of [fragments] in [activity], one per title. */
    fun setViewPager(pager: ViewPager, titles: Array<String>?, activity: FragmentActivity, fragments: List<Fragment>?) {
        val pages = fragments.orEmpty()
        // Each call installs a new adapter over the given list, and a null fragment list gives an
        // empty pager.
        pager.adapter = object : FragmentPagerAdapter(activity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size
            override fun getItem(position: Int) = pages[position]
        }
        // The page listener is added only for a different pager, so calling this again with the
        // same pager does not stack listeners.
        if (viewPager !== pager) pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentTab = position
                updateTabs()
            }
        })
        viewPager = pager
        // Titles and fragments are not compared: the tab count follows the titles and the page
        // count follows the fragments.
        this.titles = titles ?: emptyArray()
        notifyDataSetChanged()
    }

    /** Builds the tabs again from the titles. */
    fun notifyDataSetChanged() {
        // All tabs are recreated, which drops any styling set on the old views.
        removeAllViews()
        titles.forEachIndexed { index, title ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setPadding(24, 16, 24, 16)
                setOnClickListener { select(index) }
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        updateTabs()
    }

    private fun select(position: Int) {
        // Tapping the selected tab reports a reselect and changes nothing.
        if (position == currentTab) {
            listener?.onTabReselect(position)
            return
        }
        // The listener hears the new position only after the pager and the tab styling have moved.
        currentTab = position
        updateTabs()
        listener?.onTabSelect(position)
    }

    private fun updateTabs() {
        for (i in 0 until childCount) {
            (getChildAt(i) as? TextView)?.apply {
                val selected = i == currentTab
                setTextColor(if (selected) selectColor else unselectColor)
                // The selected tab is underlined through its Paint flag, and invalidate makes it
                // redraw.
                paint.isUnderlineText = selected
                // The indicator colour shows as a glow with a radius of 1 px around the selected
                // text, and the other tabs clear theirs.
                if (selected) setShadowLayer(1f, 0f, 0f, indicatorColor) else setShadowLayer(0f, 0f, 0f, 0)
                invalidate()
            }
        }
    }
}
