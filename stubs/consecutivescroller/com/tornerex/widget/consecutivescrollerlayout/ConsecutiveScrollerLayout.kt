// Stand-in for the ConsecutiveScrollerLayout library (package com.tornerex.widget.consecutivescrollerlayout),
// which Maven Central does not serve: stacks its children top to bottom, each at its full content height
// (a WebView or RecyclerView included), and scrolls the whole stack as one, with drag and fling.
package com.tornerex.widget.consecutivescrollerlayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import kotlin.math.abs
import kotlin.math.max

/**
 * This layout does no nested scrolling and has no sticky children. The library's layout takes part
 * in nested scrolling with its parent and children, and can pin a child marked sticky to the top.
 * Here a drag is taken only by intercepting touches, and every child scrolls away with the stack.
 */
class ConsecutiveScrollerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    interface OnScrollChangeListener {
        /** [scrollState] is one of [SCROLL_STATE_IDLE], [SCROLL_STATE_DRAGGING], [SCROLL_STATE_SETTLING]. */
        fun onScrollChange(v: View?, scrollY: Int, oldScrollY: Int, scrollState: Int)
    }

    class LayoutParams : MarginLayoutParams {
        enum class Align { LEFT, CENTER }

        /** Whether the child scrolls as part of the stack; here every child does. */
        var isConsecutive = true

        /** Horizontal placement of a child narrower than the layout. */
        var align = Align.LEFT

        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs)
        constructor(width: Int, height: Int) : super(width, height)
        constructor(source: ViewGroup.LayoutParams) : super(source)
        constructor(source: MarginLayoutParams) : super(source)
    }

    private val scroller = OverScroller(context)
    private val touchSlop: Int
    private val minFling: Int
    private val maxFling: Int
    private var velocityTracker: VelocityTracker? = null
    private var lastY = 0f
    private var dragging = false
    private var contentHeight = 0
    private var scrollState = SCROLL_STATE_IDLE
    private var listener: OnScrollChangeListener? = null

    init {
        val vc = ViewConfiguration.get(context)
        touchSlop = vc.scaledTouchSlop
        minFling = vc.scaledMinimumFlingVelocity
        maxFling = vc.scaledMaximumFlingVelocity
        isVerticalScrollBarEnabled = true
    }

    fun setOnVerticalScrollChangeListener(listener: OnScrollChangeListener?) {
        this.listener = listener
    }

    /** Re-measures the children after one of them changed its content height. */
    fun checkLayoutChange() {
        requestLayout()
    }

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams =
        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams = LayoutParams(context, attrs)

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams =
        if (p is MarginLayoutParams) LayoutParams(p) else LayoutParams(p)

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is LayoutParams

    /**
     * Each child is measured with an unspecified height, so a WebView or RecyclerView lays out all
     * of its content at once. The library instead keeps such a child no taller than the layout and
     * scrolls inside it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        var total = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as LayoutParams
            measureChildWithMargins(child, widthMeasureSpec, 0, free, 0)
            total += child.measuredHeight + lp.topMargin + lp.bottomMargin
            widest = max(widest, child.measuredWidth + lp.leftMargin + lp.rightMargin)
        }
        contentHeight = total + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(max(widest + paddingLeft + paddingRight, suggestedMinimumWidth), widthMeasureSpec),
            resolveSize(max(contentHeight, suggestedMinimumHeight), heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var top = paddingTop
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as LayoutParams
            val w = child.measuredWidth
            val left = when (lp.align) {
                LayoutParams.Align.LEFT -> paddingLeft + lp.leftMargin
                LayoutParams.Align.CENTER ->
                    paddingLeft + lp.leftMargin + (width - paddingLeft - paddingRight - lp.leftMargin - lp.rightMargin - w) / 2
            }
            top += lp.topMargin
            child.layout(left, top, left + w, top + child.measuredHeight)
            top += child.measuredHeight + lp.bottomMargin
        }
        // A shorter content keeps the scroll position inside the new range.
        if (scrollY > maxScroll()) scrollTo(0, maxScroll())
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        listener?.onScrollChange(this, t, oldt, scrollState)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = ev.y
                dragging = !scroller.isFinished
                scroller.abortAnimation()
            }
            MotionEvent.ACTION_MOVE -> if (!dragging && abs(ev.y - lastY) > touchSlop && maxScroll() > 0) {
                dragging = true
                lastY = ev.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        if (dragging) track(ev)
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        track(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                scroller.abortAnimation()
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = (lastY - event.y).toInt()
                if (!dragging && abs(dy) > touchSlop) dragging = true
                if (dragging) {
                    lastY = event.y
                    setScrollState(SCROLL_STATE_DRAGGING)
                    scrollTo(0, (scrollY + dy).coerceIn(0, maxScroll()))
                }
            }
            MotionEvent.ACTION_UP -> {
                val tracker = velocityTracker
                tracker?.computeCurrentVelocity(1000, maxFling.toFloat())
                val velocity = -(tracker?.yVelocity ?: 0f).toInt()
                if (dragging && abs(velocity) > minFling) {
                    setScrollState(SCROLL_STATE_SETTLING)
                    scroller.fling(0, scrollY, 0, velocity, 0, 0, 0, maxScroll())
                    postInvalidateOnAnimation()
                } else {
                    setScrollState(SCROLL_STATE_IDLE)
                }
                endTouch()
            }
            MotionEvent.ACTION_CANCEL -> {
                setScrollState(SCROLL_STATE_IDLE)
                endTouch()
            }
        }
        return true
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.currY.coerceIn(0, maxScroll()))
            postInvalidateOnAnimation()
        } else if (scrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE)
        }
    }

    // What View.canScrollVertically and the scroll bar read.
    override fun computeVerticalScrollRange(): Int = max(contentHeight, height)

    override fun computeVerticalScrollOffset(): Int = scrollY

    override fun computeVerticalScrollExtent(): Int = height

    private fun maxScroll() = max(0, contentHeight - height)

    private fun setScrollState(state: Int) {
        if (scrollState == state) return
        scrollState = state
        listener?.onScrollChange(this, scrollY, scrollY, state)
    }

    private fun track(ev: MotionEvent) {
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(ev)
    }

    private fun endTouch() {
        dragging = false
        velocityTracker?.recycle()
        velocityTracker = null
    }

    companion object {
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_DRAGGING = 1
        const val SCROLL_STATE_SETTLING = 2
    }
}
