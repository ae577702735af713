/*
 * Three small callback types. A banner page-change listener has empty bodies to extend. Two
 * interfaces let a host of list screens hold the one currently in front, in
 * IListContainer.controller, and send it back to the top.
 */
package com.welmenia.media.callback

import com.youth.banner.listener.OnPageChangeListener

/** A banner page-change listener where only the wanted events are overridden. */
open class SimpleOnPageChangeListener : OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
}

/** A list screen the host can drive (back to the top of the list). */
interface IListController {
    fun onReturnTop()
}

/** A host of list screens: the one in front registers itself as [controller]. */
interface IListContainer {
    var controller: IListController?
}
