// Stand-in for the FloatingX library (package com.petterp.floatingx), which Maven Central does not serve:
// the options of a floating view that lives over one fragment's view.
package com.petterp.floatingx.assist.helper

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.petterp.floatingx.assist.FxDisplayMode
import com.petterp.floatingx.assist.FxGravity
import com.petterp.floatingx.listener.IFxTouchListener

class FxScopeHelper private constructor(builder: Builder) {
    @LayoutRes
    internal val layoutId = builder.layoutId
    internal val displayMode = builder.displayMode
    internal val scrollOutsideScreen = builder.scrollOutsideScreen
    internal val logEnabled = builder.logEnabled
    internal val logTag = builder.logTag
    internal val borderMargin = builder.borderMargin
    internal val gravity = builder.gravity
    internal val edgeOffset = builder.edgeOffset
    internal val touchListener = builder.touchListener

    /** A control that shows the floating view over [fragment]'s view. */
    fun toControl(fragment: Fragment) = FxScopeControl(fragment, this)

    class Builder {
        internal var layoutId = 0
        internal var displayMode = FxDisplayMode.Normal
        internal var scrollOutsideScreen = true
        internal var logEnabled = false
        internal var logTag = ""
        internal var borderMargin = floatArrayOf(0f, 0f, 0f, 0f)
        internal var gravity = FxGravity.RIGHT_OR_BOTTOM
        internal var edgeOffset = 0f
        internal var touchListener: IFxTouchListener? = null

        fun setLayout(@LayoutRes id: Int) = apply { layoutId = id }

        fun setDisplayMode(mode: FxDisplayMode) = apply { displayMode = mode }

        /** Whether dragging may move the view past the borders. */
        fun setEnableScrollOutsideScreen(enable: Boolean) = apply { scrollOutsideScreen = enable }

        fun setEnableLog(enable: Boolean, tag: String) = apply {
            logEnabled = enable
            logTag = tag
        }

        /** Space in px kept between the view and the host's edges. */
        fun setBorderMargin(left: Float, top: Float, right: Float, bottom: Float) = apply {
            borderMargin = floatArrayOf(left, top, right, bottom)
        }

        fun setGravity(gravity: FxGravity) = apply { this.gravity = gravity }

        /** Extra space in px from the left and right edges. */
        fun setEdgeOffset(offset: Float) = apply { edgeOffset = offset }

        fun setTouchListener(listener: IFxTouchListener) = apply { touchListener = listener }

        fun build() = FxScopeHelper(this)
    }
}
