package com.welmenia.media.widget.statelayout

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.welmenia.media.R

/**
 * A page with four states: its content (the child in the layout), loading, empty and error. The
 * state views are made from their layouts when first shown. A click on a retry view (ids in
 * StateConfig) shows loading, and loading runs the [onRefresh] block.
 */
class StateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    @LayoutRes private var loadingLayout = R.layout.state_loading
    @LayoutRes private var emptyLayout = R.layout.state_empty
    @LayoutRes private var errorLayout = R.layout.state_error
    private val stateViews = mutableMapOf<Int, View>()
    private var refresh: (StateLayout.(tag: Any?) -> Unit)? = null
    private var content: View? = null

    fun setLoadingLayout(@LayoutRes layout: Int) = apply { loadingLayout = layout }

    fun setEmptyLayout(@LayoutRes layout: Int) = apply { emptyLayout = layout }

    fun setErrorLayout(@LayoutRes layout: Int) = apply { errorLayout = layout }

    /** What loading does: (re)load the page. */
    fun onRefresh(block: StateLayout.(tag: Any?) -> Unit) = apply { refresh = block }

    fun showContent() = show(null, null)

    fun showEmpty(tag: Any? = null) = show(emptyLayout, tag)

    fun showError(tag: Any? = null) = show(errorLayout, tag)

    /** Shows the loading view and, when [refresh], runs the onRefresh block. */
    fun showLoading(tag: Any? = null, refresh: Boolean = true) = apply {
        show(loadingLayout, tag)
        StateConfig.onLoading?.invoke(stateViews.getValue(loadingLayout), tag)
        if (refresh) this.refresh?.invoke(this, tag)
    }

    private fun show(@LayoutRes layout: Int?, tag: Any?) = apply {
        if (content == null) content = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !in stateViews.values }
        val shown = layout?.let { stateView(it) }
        content?.visibility = if (shown == null) VISIBLE else GONE
        stateViews.values.forEach { it.visibility = if (it === shown) VISIBLE else GONE }
        shown?.tag = tag
    }

    private fun stateView(@LayoutRes layout: Int): View = stateViews.getOrPut(layout) {
        LayoutInflater.from(context).inflate(layout, this, false).also { view ->
            addView(view)
            StateConfig.retryIds.forEach { id ->
                view.findViewById<View>(id)?.apply {
                    if (this is TextView && StateConfig.retryColor != 0) setTextColor(StateConfig.retryColor)
                    if (!StateConfig.useRetryCustomBg && StateConfig.retryColor != 0) {
                        backgroundTintList = ColorStateList.valueOf(StateConfig.retryColor)
                    }
                    setOnClickListener { showLoading() }
                }
            }
        }
    }
}
