/*
 * A horizontal row of text tabs, each with its icon at the start, that switches which of the given
 * fragments shows in a container. setTabData must come first: it replaces any fragments already in
 * the container with the new ones, builds one equal-width TextView per tab and selects tab 0. A
 * tap either reports a reselect, or moves currentTab, refreshes colours, icons and fragment
 * visibility, and then tells the listener. Tabs and fragments are matched by index.
 */
package com.welmenia.media.news.ui.fragment.channel

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.welmenia.media.news.model.ChannelTabModel
import com.welmenia.media.widget.tablayout.listener.OnTabSelectListener

/**
 * The channel page's tabs (TV, radio): one text with its icon per tab; each tab's fragment is added to
 * the container once and shown while its tab is chosen.
 */
class ChannelTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var tabs: List<ChannelTabModel> = emptyList()
    private var fragments: List<Fragment> = emptyList()
    private var fragmentManager: FragmentManager? = null
    private var listener: OnTabSelectListener? = null
    private var selectColor = Color.RED
    private var unselectColor = Color.DKGRAY

    var currentTab = 0
        private set

    init {
        orientation = HORIZONTAL
    }

    /**
     * The new colour is applied at once to the tabs already built.
     */
    fun setTextSelectColor(color: Int) {
        selectColor = color
        updateTabs()
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }

    fun setTabData(tabs: ArrayList<ChannelTabModel>?, fm: FragmentManager, containerId: Int, fragments: ArrayList<Fragment>?) {
        this.tabs = tabs.orEmpty()
        this.fragments = fragments.orEmpty()
        fragmentManager = fm
        currentTab = 0
        fm.beginTransaction().apply {
            // Fragments left in the container from earlier data are removed in the same
            // transaction, so tab fragments do not pile up when data is set again.
            fm.fragments.filter { it.id == containerId }.forEach { remove(it) }
            this@ChannelTabLayout.fragments.forEach { add(containerId, it) }
        }.commitNow()
        removeAllViews()
        this.tabs.forEachIndexed { index, tab ->
            addView(TextView(context).apply {
                text = tab.title
                gravity = Gravity.CENTER
                // The drawable padding is in pixels, not dp.
                compoundDrawablePadding = 8
                setOnClickListener { select(index) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        updateTabs()
    }

    private fun select(position: Int) {
        // Tapping the current tab only reports a reselect; nothing is redrawn and no fragment
        // changes.
        if (position == currentTab) {
            listener?.onTabReselect(position)
            return
        }
        currentTab = position
        updateTabs()
        listener?.onTabSelect(position)
    }

    private fun updateTabs() {
        // Skipped once the manager's state is saved, since committing then throws; the tab colours
        // still update, and the fragments change on the next update.
        fragmentManager?.takeIf { !it.isStateSaved }?.beginTransaction()?.apply {
            // Only the fragment at currentTab is shown; any fragment beyond the tab count stays
            // hidden.
            fragments.forEachIndexed { index, fragment -> if (index == currentTab) show(fragment) else hide(fragment) }
        }?.commitNow()
        for (i in 0 until childCount) {
            // Children are built from `tabs`, so this skip only guards against the two counts
            // differing.
            val tab = tabs.getOrNull(i) ?: continue
            (getChildAt(i) as TextView).apply {
                setTextColor(if (i == currentTab) selectColor else unselectColor)
                setCompoundDrawablesRelativeWithIntrinsicBounds(if (i == currentTab) tab.selectedIcon else tab.unselectedIcon, 0, 0, 0)
            }
        }
    }
}
