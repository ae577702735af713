// Stand-in for the XPopup library (package com.lxj.xpopup), which Maven Central does not serve: a popup
// whose content opens below its anchor (above when there is no room below): the atView, else the point
// where the watchView was pressed, else the watchView. On the right half of the screen the content lines
// up with the anchor's right edge, otherwise with its left edge; offsetX moves it sideways.
package com.lxj.xpopup.core

import android.content.Context
import android.graphics.Rect
import android.view.Gravity

open class AttachPopupView(context: Context) : BasePopupView(context) {

    override fun implGravity(): Int = Gravity.TOP or Gravity.START

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (childCount == 0) return
        val anchor = anchorRect() ?: return
        val content = popupImplView
        val w = content.measuredWidth
        val h = content.measuredHeight
        val alignRight = anchor.centerX() > width / 2
        val x = ((if (alignRight) anchor.right - w else anchor.left) + popupInfo.offsetX).coerceIn(0, maxOf(0, width - w))
        val y = if (anchor.bottom + h > height && anchor.top - h >= 0) anchor.top - h else anchor.bottom
        content.layout(x, y, x + w, y + h)
    }

    /** The anchor's bounds in this view's coordinates. */
    private fun anchorRect(): Rect? {
        val here = IntArray(2).also { getLocationOnScreen(it) }
        val point = popupInfo.touchPoint
        val view = popupInfo.atView ?: if (point == null) popupInfo.watchView else null
        if (view != null) {
            val at = IntArray(2).also { view.getLocationOnScreen(it) }
            val l = at[0] - here[0]
            val t = at[1] - here[1]
            return Rect(l, t, l + view.width, t + view.height)
        }
        point ?: return null
        val x = point.x.toInt() - here[0]
        val y = point.y.toInt() - here[1]
        return Rect(x, y, x, y)
    }
}
