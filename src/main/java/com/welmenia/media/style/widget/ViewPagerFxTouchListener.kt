/*
 * Stops parent's own parent from intercepting touches between the floating layer's down and up
 * callbacks, so the gesture stays with the layer.
 */
package com.welmenia.media.style.widget

import android.view.View
import com.petterp.floatingx.listener.IFxTouchListener

/** While the floating layer is touched, the list [parent] under it does not take the gesture. */
class ViewPagerFxTouchListener(private val parent: View) : IFxTouchListener {
    override fun onDown() {
        parent.parent?.requestDisallowInterceptTouchEvent(true)
    }

    override fun onUp() {
        parent.parent?.requestDisallowInterceptTouchEvent(false)
    }
}
