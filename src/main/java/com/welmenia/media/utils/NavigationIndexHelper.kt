/*
 * Records the main screen's tabs in the order they are added. It also keeps a selected position
 * and finds the tab that shows a given column. All state lives in this object until clear resets
 * it. Tabs must therefore be added again each time the main screen is built.
 */
package com.welmenia.media.utils

/**
 * The bottom tabs of the main screen by position: which column each tab shows (its jumpId and
 * jumpContentType), which tabs are the player, and which tab is selected (the start-up tab, a tab
 * a jump asked for, or the one the user chose last). Cleared when the main screen closes.
 */
object NavigationIndexHelper {

    private class Tab(val index: Int, val jumpId: String?, val jumpContentType: String?)

    /**
     * Kept in insertion order, and duplicates are allowed. A lookup returns the first one added.
     */
    private val tabs = mutableListOf<Tab>()
    private val playerTabs = mutableListOf<Int>()
    /**
     * -1 means no tab is recorded as selected.
     */
    private var selected = -1

    fun addIndex(index: Int, jumpId: String?, jumpContentType: String?) {
        tabs += Tab(index, jumpId, jumpContentType)
    }

    fun addPlayerTabIndex(index: Int) {
        playerTabs += index
    }

    fun addSelected(index: Int) {
        selected = index
    }

    /** The selected tab's position, -1 when none is recorded. */
    fun getSelected(): Int = selected

    /**
     * Gives [block] the position of the tab showing column [jumpId] (of type [jumpContentType]
     * when one is given); nothing when no tab shows it.
     */
    fun obtainIndex(jumpId: String?, jumpContentType: String?, block: (Int) -> Unit) {
        // A null or empty type matches any type. With tabs (0,"a","x") and (2,"a","y"), asking for
        // ("a","y") gives 2 and asking for ("a",null) gives 0.
        tabs.firstOrNull { it.jumpId == jumpId && (jumpContentType.isNullOrEmpty() || it.jumpContentType == jumpContentType) }
            ?.let { block(it.index) }
    }

    /**
     * Resets all three lists and the selection, so a new main screen starts empty.
     */
    fun clear() {
        tabs.clear()
        playerTabs.clear()
        selected = -1
    }
}
