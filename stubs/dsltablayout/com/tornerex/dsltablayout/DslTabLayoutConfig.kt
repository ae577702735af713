// Stand-in for the DslTabLayout library (package com.tornerex.dsltablayout), which Maven Central does not
// serve: the colours and callbacks set in DslTabLayout.configTabLayoutConfig{}.
package com.tornerex.dsltablayout

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class DslTabLayoutConfig internal constructor() {
    /** Text colour of the selected tab. */
    var tabSelectColor = Color.BLACK

    /** Text colour of the other tabs. */
    var tabDeselectColor = Color.GRAY

    /** Called on every selection: old index, selected indexes, whether it was re-selected, whether by a click. */
    var onSelectIndexChange: (fromIndex: Int, selectIndexList: List<Int>, reselect: Boolean, fromUser: Boolean) -> Unit =
        { _, _, _, _ -> }

    /** Styles one tab; by default [onUpdateItemStyle]. */
    var onStyleItemView: (itemView: View, index: Int, select: Boolean) -> Unit =
        { itemView, index, select -> onUpdateItemStyle(itemView, index, select) }

    /** The icon view of a tab; none by default. */
    var onGetIcoStyleView: (itemView: View, index: Int) -> View? = { _, _ -> null }

    /** The text view of a tab; by default the tab itself or its first TextView. */
    var onGetTextStyleView: (itemView: View, index: Int) -> TextView? = { itemView, _ -> firstTextView(itemView) }

    /** The default styling: the text view takes the select or deselect colour. */
    fun onUpdateItemStyle(itemView: View, index: Int, select: Boolean) {
        onGetTextStyleView(itemView, index)?.setTextColor(if (select) tabSelectColor else tabDeselectColor)
    }

    private fun firstTextView(view: View): TextView? {
        if (view is TextView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                firstTextView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}
