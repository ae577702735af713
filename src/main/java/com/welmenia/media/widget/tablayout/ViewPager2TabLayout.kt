/*
 * Tabs are equal-width TextViews built by setViewPager. updateTabs recolours them, and
 * dispatchDraw then draws the underline under child currentTab, on top of the children. Taps go
 * through select and setCurrentTab, which move the pager. The registered page callback sets
 * currentTab when the pager settles and tells pageListener. The overload that takes fragments sets
 * the adapter first, then builds the tabs.
 */
package com.welmenia.media.widget.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.welmenia.media.widget.tablayout.listener.OnTabSelectListener

/**
 * A row of text tabs over a [ViewPager2]: a tap selects the tab and its page; the selected tab
 * shows the select colour and an underline in the indicator colour.
 */
class ViewPager2TabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private var viewPager: ViewPager2? = null
    private var listener: OnTabSelectListener? = null
    /**
     * Unlike OnTabSelectListener, which hears only taps, this hears every page the pager settles
     * on, whether from a swipe, a tap or code.
     */
    private var pageListener: ((Int) -> Unit)? = null
    /** The selected tab's underline colour. */
    var indicatorColor = Color.BLACK
        /**
         * The JVM name keeps the property setter from clashing with the setIndicatorColor method,
         * which has the same signature.
         */
        @JvmName("putIndicatorColor") set(value) {
            field = value
            updateTabs()
        }
    private var selectColor = Color.BLACK
    private var unselectColor = Color.GRAY
    /**
     * Reused on every draw; its colour is set from indicatorColor just before drawing.
     */
    private val indicatorPaint = Paint()

    /**
     * Changed only by setCurrentTab or the pager's page callback.
     */
    var currentTab = 0
        private set

    init {
        orientation = HORIZONTAL
    }

    fun setViewPager(pager: ViewPager2, titles: Array<out String?>) {
        viewPager = pager
        // Tabs are rebuilt from scratch, and a null title gives an empty tab.
        removeAllViews()
        titles.forEachIndexed { index, title ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setPadding(24, 16, 24, 16)
                setOnClickListener { select(index, true) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        // The callback keeps the tabs in step with swipes as well as with taps and code.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentTab = position
                updateTabs()
                pageListener?.invoke(position)
            }
        })
        updateTabs()
    }

    fun setIndicatorColor(color: Int) {
        indicatorColor = color
        updateTabs()
    }

    /** Pages of [fragments] in [fragment], one per title. */
    fun setViewPager(pager: ViewPager2, titles: Array<String>, fragment: Fragment, fragments: List<Fragment>) {
        pager.adapter = object : FragmentStateAdapter(fragment) {
            // The page count follows the fragments and the tab count follows the titles; they are
            // not compared.
            override fun getItemCount() = fragments.size
            override fun createFragment(position: Int) = fragments[position]
        }
        setViewPager(pager, titles)
    }

    fun setTextUnselectColor(color: Int) {
        unselectColor = color
        updateTabs()
    }

    fun setTextSelectColor(color: Int) {
        selectColor = color
        updateTabs()
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }

    /** Told the position of each page the pager settles on. */
    fun setOnPageChangeListener(listener: (Int) -> Unit) {
        pageListener = listener
    }

    /** The tab shown first, without the scroll to it. */
    fun setInitCurrentTab(position: Int) = setCurrentTab(position, false)

    fun setCurrentTab(position: Int, smoothScroll: Boolean) {
        currentTab = position
        // The pager moves before the restyle, and its page callback may run the same update again.
        viewPager?.setCurrentItem(position, smoothScroll)
        updateTabs()
    }

    private fun select(position: Int, fromUser: Boolean) {
        // Tapping the selected tab only reports a reselect.
        if (position == currentTab) {
            listener?.onTabReselect(position)
            return
        }
        // Taps scroll smoothly to the page, while setInitCurrentTab jumps.
        setCurrentTab(position, fromUser)
        listener?.onTabSelect(position)
    }

    private fun updateTabs() {
        for (i in 0 until childCount) {
            (getChildAt(i) as? TextView)?.apply {
                val selected = i == currentTab
                setTextColor(if (selected) selectColor else unselectColor)
            }
        }
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // No underline is drawn when currentTab has no child, for example before the tabs are
        // built.
        val tab = getChildAt(currentTab) ?: return
        indicatorPaint.color = indicatorColor
        // The line is 2 dp thick and sits inside the tab's bottom edge: at density 3 it runs 6 px
        // up from the bottom.
        val thickness = resources.displayMetrics.density * 2
        canvas.drawRect(tab.left.toFloat(), tab.bottom - thickness, tab.right.toFloat(), tab.bottom.toFloat(), indicatorPaint)
    }
}
