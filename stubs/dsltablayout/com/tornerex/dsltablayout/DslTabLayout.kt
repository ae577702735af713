// Stand-in for the DslTabLayout library (package com.tornerex.dsltablayout), which Maven Central does not
// serve: a row of tab views (a column with android:orientation="vertical") that scrolls when the tabs do
// not fit. A click selects a tab; a selection restyles the tabs, moves the indicator and calls the config.
package com.tornerex.dsltablayout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout
import kotlin.math.abs
import kotlin.math.max

class DslTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    /** Index of the selected tab; -1 while none is selected. */
    var currentItemIndex = -1
        private set

    val tabIndicator = DslTabIndicator(this)

    private val config = DslTabLayoutConfig()
    internal val vertical: Boolean
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var contentLength = 0
    private var lastTouch = 0f
    private var dragging = false

    /** Set by a ViewPager delegate, told of every selection. */
    internal var pagerDelegate: PagerDelegate? = null

    init {
        setWillNotDraw(false)
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.orientation))
        vertical = a.getInt(0, LinearLayout.HORIZONTAL) == LinearLayout.VERTICAL
        a.recycle()
    }

    fun configTabLayoutConfig(block: DslTabLayoutConfig.() -> Unit) {
        config.block()
        updateItemStyles()
        invalidate()
    }

    /** Selects tab [index]; an index outside the tabs is ignored. */
    fun setCurrentItem(index: Int, notify: Boolean = true, fromUser: Boolean = false) {
        if (index !in 0 until childCount) return
        val from = currentItemIndex
        currentItemIndex = index
        updateItemStyles()
        tabIndicator.moveTo(from, index)
        post { scrollToItem(index) }
        if (notify) config.onSelectIndexChange(from, listOf(index), from == index, fromUser)
        pagerDelegate?.onTabSelected(index)
    }

    private fun updateItemStyles() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val select = i == currentItemIndex
            child.isSelected = select
            config.onStyleItemView(child, i, select)
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener { setCurrentItem(indexOfChild(it), notify = true, fromUser = true) }
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        currentItemIndex = -1
    }

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams): LayoutParams =
        if (p is MarginLayoutParams) MarginLayoutParams(p) else MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Tabs take their own length along the row; the row scrolls when they are longer than it.
        val free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        var main = 0
        var cross = 0
        forEachVisibleChild { child, lp ->
            if (vertical) {
                measureChildWithMargins(child, widthMeasureSpec, 0, free, 0)
                main += child.measuredHeight + lp.topMargin + lp.bottomMargin
                cross = max(cross, child.measuredWidth + lp.leftMargin + lp.rightMargin)
            } else {
                measureChildWithMargins(child, free, 0, heightMeasureSpec, 0)
                main += child.measuredWidth + lp.leftMargin + lp.rightMargin
                cross = max(cross, child.measuredHeight + lp.topMargin + lp.bottomMargin)
            }
        }
        contentLength = main
        val w = (if (vertical) cross else main) + paddingLeft + paddingRight
        val h = (if (vertical) main else cross) + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(max(w, suggestedMinimumWidth), widthMeasureSpec),
            resolveSize(max(h, suggestedMinimumHeight), heightMeasureSpec)
        )
        // Tabs that match the parent across the row get the row's full thickness.
        forEachVisibleChild { child, lp ->
            if (vertical && lp.width == LayoutParams.MATCH_PARENT) {
                val size = measuredWidth - paddingLeft - paddingRight - lp.leftMargin - lp.rightMargin
                child.measure(exactly(size), exactly(child.measuredHeight))
            } else if (!vertical && lp.height == LayoutParams.MATCH_PARENT) {
                val size = measuredHeight - paddingTop - paddingBottom - lp.topMargin - lp.bottomMargin
                child.measure(exactly(child.measuredWidth), exactly(size))
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var pos = if (vertical) paddingTop else paddingLeft
        forEachVisibleChild { child, lp ->
            val w = child.measuredWidth
            val h = child.measuredHeight
            if (vertical) {
                val space = width - paddingLeft - paddingRight - lp.leftMargin - lp.rightMargin - w
                val left = paddingLeft + lp.leftMargin + space / 2
                pos += lp.topMargin
                child.layout(left, pos, left + w, pos + h)
                pos += h + lp.bottomMargin
            } else {
                val space = height - paddingTop - paddingBottom - lp.topMargin - lp.bottomMargin - h
                val top = paddingTop + lp.topMargin + space / 2
                pos += lp.leftMargin
                child.layout(pos, top, pos + w, top + h)
                pos += w + lp.rightMargin
            }
        }
        scrollMainTo(if (vertical) scrollY else scrollX)
        // With tabs but no selection yet (new or rebuilt tabs), the first tab is selected.
        if (currentItemIndex < 0 && childCount > 0) {
            post { if (currentItemIndex < 0) setCurrentItem(0, notify = true, fromUser = false) }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        tabIndicator.draw(canvas)
        super.dispatchDraw(canvas)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (maxScroll() == 0) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouch = touchPos(ev)
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging && abs(touchPos(ev) - lastTouch) > touchSlop) {
                dragging = true
                lastTouch = touchPos(ev)
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (maxScroll() == 0) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastTouch = touchPos(event)
            MotionEvent.ACTION_MOVE -> {
                val pos = touchPos(event)
                scrollMainTo((if (vertical) scrollY else scrollX) + (lastTouch - pos).toInt())
                lastTouch = pos
            }
            // When the finger lifts, the row stays wherever the last move left it. This stub has
            // no fling, unlike the library, whose tab layout keeps scrolling after a fast swipe.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return true
    }

    private fun scrollToItem(index: Int) {
        val child = getChildAt(index) ?: return
        if (vertical) {
            scrollMainTo((child.top + child.bottom) / 2 - height / 2)
        } else {
            scrollMainTo((child.left + child.right) / 2 - width / 2)
        }
    }

    private fun scrollMainTo(pos: Int) {
        val clamped = pos.coerceIn(0, maxScroll())
        if (vertical) scrollTo(0, clamped) else scrollTo(clamped, 0)
    }

    private fun maxScroll(): Int {
        val size = if (vertical) height - paddingTop - paddingBottom else width - paddingLeft - paddingRight
        return max(0, contentLength - size)
    }

    private fun touchPos(ev: MotionEvent) = if (vertical) ev.y else ev.x

    private fun exactly(size: Int) = MeasureSpec.makeMeasureSpec(max(0, size), MeasureSpec.EXACTLY)

    private inline fun forEachVisibleChild(action: (View, MarginLayoutParams) -> Unit) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) action(child, child.layoutParams as MarginLayoutParams)
        }
    }

    /** What a ViewPager delegate needs from the tab layout. */
    internal interface PagerDelegate {
        fun onTabSelected(index: Int)
        fun uninstall()
    }
}
