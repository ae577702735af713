// Stand-in for the FloatingX library (package com.petterp.floatingx), which Maven Central does not serve:
// shows the floating view (inflated from the helper's layout) over the fragment's view; it starts at the
// gravity corner and can be dragged, kept inside the borders unless scrolling outside is enabled.
package com.petterp.floatingx.assist.helper

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import kotlin.math.abs

/**
 * FloatingX's control also offers calls such as hide() and cancel(); this stub can only show the
 * view and update its content.
 */
class FxScopeControl internal constructor(private val fragment: Fragment, private val helper: FxScopeHelper) {
    private var floatingView: FloatingView? = null

    /** Adds the floating view over the fragment's view (again, if that view was recreated). */
    fun show() {
        val host = fragment.view as? ViewGroup
        if (host == null) {
            log("show: the fragment has no view group")
            return
        }
        val view = floatingView ?: FloatingView(host.context).also { floatingView = it }
        if (view.parent !== host) {
            (view.parent as? ViewGroup)?.removeView(view)
            view.placed = false
            host.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            log("show")
        }
        view.visibility = View.VISIBLE
    }

    /** Runs [block] on the floating view's content; nothing happens before the first show(). */
    fun updateViewContent(block: FxViewHolder.() -> Unit) {
        val view = floatingView ?: return
        FxViewHolder(view.content).block()
    }

    private fun log(msg: String) {
        if (helper.logEnabled) Log.d("FloatingX-${helper.logTag}", msg)
    }

    class FxViewHolder internal constructor(val itemView: View) {
        fun <T : View> getViewOrNull(@IdRes id: Int): T? = itemView.findViewById(id)
    }

    @SuppressLint("ViewConstructor")
    private inner class FloatingView(context: Context) : FrameLayout(context) {
        val content: View = LayoutInflater.from(context).inflate(helper.layoutId, this, true)
        var placed = false
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var dragging = false

        init {
            // Once laid out in the host, the view moves to its gravity corner (by translation, so any
            // host type works).
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                if (!placed && width > 0) {
                    placed = true
                    moveTo(Float.MAX_VALUE, Float.MAX_VALUE)
                }
            }
        }

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> startTouch(ev)
                MotionEvent.ACTION_MOVE -> if (!dragging && (abs(ev.rawX - downX) > touchSlop || abs(ev.rawY - downY) > touchSlop)) {
                    dragging = true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> endTouch()
            }
            return dragging
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // The down was already seen by onInterceptTouchEvent.
            when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    dragging = true
                    moveTo(left + translationX + event.rawX - downX, top + translationY + event.rawY - downY)
                    downX = event.rawX
                    downY = event.rawY
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> endTouch()
            }
            return true
        }

        private fun startTouch(ev: MotionEvent) {
            downX = ev.rawX
            downY = ev.rawY
            dragging = false
            parent?.requestDisallowInterceptTouchEvent(true)
            helper.touchListener?.onDown()
        }

        private fun endTouch() {
            if (dragging) log("dragged to ${left + translationX}, ${top + translationY}")
            dragging = false
            parent?.requestDisallowInterceptTouchEvent(false)
            helper.touchListener?.onUp()
        }

        /** Puts the view's top left at ([x], [y]) in the host, kept inside the borders when asked. */
        private fun moveTo(x: Float, y: Float) {
            val host = parent as? View ?: return
            val (ml, mt, mr, mb) = helper.borderMargin
            val minX = ml + helper.edgeOffset
            val minY = mt
            val maxX = host.width - width - mr - helper.edgeOffset
            val maxY = host.height - height - mb
            val clamp = !helper.scrollOutsideScreen || x == Float.MAX_VALUE
            val nx = if (clamp) x.coerceIn(minX, maxOf(minX, maxX)) else x
            val ny = if (clamp) y.coerceIn(minY, maxOf(minY, maxY)) else y
            translationX = nx - left
            translationY = ny - top
        }
    }
}
