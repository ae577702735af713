/*
 * Callbacks NavigationController sends: a new selection with its previous index, or a repeated
 * tap.
 */
package com.welmenia.media.navigation.listener

interface OnTabItemSelectedListener {

    /** [index] was selected, [old] was the selection before (-1 for none). */
    fun onSelected(index: Int, old: Int)

    /** The selected item was tapped again. */
    fun onRepeat(index: Int)
}
