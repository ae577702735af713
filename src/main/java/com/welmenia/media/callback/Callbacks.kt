package com.welmenia.media.callback

import androidx.viewpager.widget.ViewPager

/** A page-change listener where only the wanted events are overridden. */
open class SimpleOnPageChangeListener : ViewPager.SimpleOnPageChangeListener()

/** A list screen the host can drive (back to the top of the list). */
interface IListController {
    fun onReturnTop()
}

/** A host of list screens: the one in front registers itself as [controller]. */
interface IListContainer {
    var controller: IListController?
}
