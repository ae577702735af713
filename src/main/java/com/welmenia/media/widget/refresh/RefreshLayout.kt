/*
 * Tracks refresh and load-more as two flags. autoRefresh and autoLoadMore set a flag and call the
 * listener; the caller clears it with finishRefresh, finishLoadMore or
 * finishLoadMoreWithNoMoreData when its work ends. No indicator is drawn: the layout only reads
 * gestures in onInterceptTouchEvent and, after inflation, hooks the first scrolling view it finds.
 * Loading more by itself also depends on the global RefreshLayoutCrater.autoLoadMore, which only
 * RefreshLayoutCrater.create() turns on.
 */
package com.welmenia.media.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.widget.consecutivescrollerlayout.ConsecutiveScrollerLayout

/**
 * Pull-to-refresh around one scrolling child: a downward pull while the child is at its top starts
 * a refresh, which lasts until [finishRefresh]; [autoRefresh] starts one from code. With
 * [RefreshLayoutCrater.autoLoadMore] on, reaching the end of the scrolling view inside, or an upward
 * pull where it can't scroll on, loads more ([autoLoadMore]).
 */
class RefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var onRefresh: ((RefreshLayout) -> Unit)? = null
    private var onLoadMore: ((RefreshLayout) -> Unit)? = null
    /**
     * Four times the touch slop, so a pull must be deliberate: a slop of 8 px gives 32 px.
     */
    private val pullDistance = ViewConfiguration.get(context).scaledTouchSlop * 4
    private var downY = 0f

    var isRefreshing = false
        private set

    var isLoading = false
        private set

    /** Set by [finishLoadMoreWithNoMoreData]: load-more stays off until the next refresh or [resetNoMoreData]. */
    var isNoMoreData = false
        private set

    fun setOnRefreshListener(listener: (RefreshLayout) -> Unit) = apply { onRefresh = listener }

    fun setOnLoadMoreListener(listener: (RefreshLayout) -> Unit) = apply { onLoadMore = listener }

    private var enableRefresh = true
    private var enableLoadMore = true

    /** Whether a pull (or [autoRefresh]) refreshes. */
    fun setEnableRefresh(enable: Boolean) = apply { enableRefresh = enable }

    /** Whether more can be loaded ([autoLoadMore]); off once the last page is in. */
    fun setEnableLoadMore(enable: Boolean) = apply { enableLoadMore = enable }

    /**
     * Returns false without calling the listener while a refresh is running or refresh is off, so
     * repeated pulls fire only once. A new refresh clears isNoMoreData so that the first page can
     * lead to more pages.
     */
    fun autoRefresh(): Boolean {
        if (isRefreshing || !enableRefresh) return false
        isRefreshing = true
        isNoMoreData = false
        onRefresh?.invoke(this)
        return true
    }

    /**
     * isNoMoreData is left alone here, because it was already cleared when the refresh started.
     */
    fun finishRefresh() = apply { isRefreshing = false }

    fun autoLoadMore(): Boolean {
        // Blocked while a load is running, when load-more is off, or after the last page.
        if (isLoading || !enableLoadMore || isNoMoreData) return false
        isLoading = true
        onLoadMore?.invoke(this)
        return true
    }

    fun finishLoadMore() = apply { isLoading = false }

    fun finishLoadMoreWithNoMoreData() = apply {
        isLoading = false
        isNoMoreData = true
    }

    fun resetNoMoreData() = apply { isNoMoreData = false }

    private var scrollingView: View? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only the first child is searched. If it holds no scrolling view, pull detection falls
        // back to that child and nothing watches for the end.
        scrollingView = getChildAt(0)?.let(::watchEnd)
    }

    /** Hooks the first scrolling view at or under [view] so that reaching its end loads more. */
    private fun watchEnd(view: View): View? = when (view) {
        is RecyclerView -> view.apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = loadMoreAtEnd(recyclerView)
            })
        }
        is NestedScrollView -> view.apply { setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, _, _, _ -> loadMoreAtEnd(v) }) }
        is ConsecutiveScrollerLayout -> view.apply { setOnScrollChangeListener { v, _, _, _, _ -> loadMoreAtEnd(v) } }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { watchEnd(view.getChildAt(it)) }
        else -> null
    }

    /** Whether this layout loads more by itself, at the end of its scrolling view or on an upward pull there. */
    private val loadsMoreByItself get() = RefreshLayoutCrater.autoLoadMore && onLoadMore != null

    private fun loadMoreAtEnd(view: View) {
        // The view must be scrolled away from its top and unable to scroll further down, so a
        // short list that fits the screen never loads by scrolling; scroll events during a refresh
        // are ignored.
        if (loadsMoreByItself && !isRefreshing && view.canScrollVertically(-1) && !view.canScrollVertically(1)) autoLoadMore()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                val child = scrollingView ?: getChildAt(0)
                // Example: a touch down at y 100 with a pull distance of 32 reaches y 140, a 40 px
                // move. If the child cannot scroll up, a refresh starts. The gesture is taken from
                // the child even when autoRefresh returns false.
                if (ev.y - downY > pullDistance && child?.canScrollVertically(-1) != true) {
                    autoRefresh()
                    return true
                }
                // An upward drag past the same distance, with the scrolling view already at its
                // bottom, asks for more without intercepting, so the child keeps the gesture.
                if (downY - ev.y > pullDistance && scrollingView?.canScrollVertically(1) == false && loadsMoreByItself) autoLoadMore()
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /** While the child is at its top, a child that starts dragging (a NestedScrollView does) keeps only the parents from taking the gesture, so this layout still sees a pull. */
    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // In any other case the normal handling applies, which also stops this layout's own
        // interception.
        if (disallowIntercept && enableRefresh && getChildAt(0)?.canScrollVertically(-1) != true) parent?.requestDisallowInterceptTouchEvent(true)
        else super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }

    /**
     * While refreshing, every touch that reaches this layout is consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean = isRefreshing || super.onTouchEvent(event)
}
