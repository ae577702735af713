package com.welmenia.media.utils

/**
 * Where each bottom tab sits: the tab index of each column (by jump id and content type), the
 * player tabs, and the tab to select at start.
 */
object NavigationIndexHelper {

    private data class Column(val jumpId: String?, val jumpContentType: String?)

    private val indices = LinkedHashMap<Int, Column>()
    private val playerTabs = LinkedHashSet<Int>()
    private var selected = -1

    fun addIndex(index: Int, jumpId: String?, jumpContentType: String?) {
        indices[index] = Column(jumpId, jumpContentType)
    }

    fun addPlayerTabIndex(index: Int) {
        playerTabs.add(index)
    }

    /** The start-up tab; the first one recorded wins. */
    fun addSelected(index: Int) {
        if (selected < 0) selected = index
    }

    /** The start-up tab, -1 when none is recorded. */
    fun getSelected(): Int = selected

    /** Hands [block] the tab of the column, when there is one. */
    fun obtainIndex(jumpId: String?, jumpContentType: String?, block: (Int) -> Unit) {
        indices.entries.firstOrNull { it.value.jumpId == jumpId && (jumpContentType == null || it.value.jumpContentType == jumpContentType) }
            ?.let { block(it.key) }
    }

    fun isPlayerTab(index: Int): Boolean = index in playerTabs

    fun clear() {
        indices.clear()
        playerTabs.clear()
        selected = -1
    }
}
