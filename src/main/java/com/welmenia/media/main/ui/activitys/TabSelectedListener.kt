/*
 * Connects the bottom bar's events to the screen: onSelected fires when the selection changes, and
 * onRepeat fires on a tap of the tab that is already selected.
 */
package com.welmenia.media.main.ui.activitys

import com.welmenia.media.navigation.listener.OnTabItemSelectedListener
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.utils.NavigationIndexHelper

/**
 * The chosen tab is recorded as the selected one; the short-video tab (type 3) turns the system
 * bars dark, every other tab light; tapping the selected tab again takes its list back to the top.
 */
internal class TabSelectedListener(
    private val columns: List<BottomTabModel>,
    private val activity: MainActivity,
) : OnTabItemSelectedListener {

    override fun onSelected(index: Int, old: Int) {
        NavigationIndexHelper.addSelected(index)
        // getOrNull keeps an index past the end of the column list from throwing; such an index
        // counts as not short video, so the bars turn light.
        activity.immersionBar(columns.getOrNull(index)?.jumpContentType == "3")
    }

    override fun onRepeat(index: Int) {
        // With no controller, a repeat tap does nothing.
        activity.controller?.onReturnTop()
    }
}
