/*
 * Keeps the children present after inflation as the content and creates each other state's view
 * lazily on its first show, caching it in stateViews. show hides everything, then reveals one
 * view. Setting a custom layout removes that state's cached view, so its next show builds it
 * again.
 */
package com.welmenia.media.widget.statelayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.welmenia.media.style.R

/**
 * A page's state: its content (the layout's own children), or a loading, empty or error view in
 * their place. Showing loading runs the [onRefresh] block, which loads and then shows content,
 * empty or error; the retry views of the error and empty states (StateConfig.retryIds) load again.
 */
class StateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private enum class State { CONTENT, LOADING, EMPTY, ERROR }

    @LayoutRes
    private var loadingLayout = 0

    @LayoutRes
    private var emptyLayout = 0

    @LayoutRes
    private var errorLayout = 0

    private val stateViews = HashMap<State, View>()
    private var contentViews: List<View> = emptyList()
    private var refresh: (StateLayout.(tag: Any?) -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Captured once after inflation, so views added later, including the state views, are
        // never treated as content.
        contentViews = (0 until childCount).map { getChildAt(it) }
    }

    fun setLoadingLayout(@LayoutRes layout: Int) = apply { loadingLayout = layout; stateViews.remove(State.LOADING) }

    fun setEmptyLayout(@LayoutRes layout: Int) = apply { emptyLayout = layout; stateViews.remove(State.EMPTY) }

    fun setErrorLayout(@LayoutRes layout: Int) = apply { errorLayout = layout; stateViews.remove(State.ERROR) }

    /** What loading does: runs on each showLoading, with its tag. */
    fun onRefresh(block: StateLayout.(tag: Any?) -> Unit): StateLayout = apply { refresh = block }

    fun showLoading(tag: Any? = null, refresh: Boolean = true) {
        show(State.LOADING)
        // getValue cannot fail here, because show(LOADING) has just created and cached the loading
        // view.
        StateConfig.onLoading?.invoke(stateViews.getValue(State.LOADING), tag)
        // Pass refresh = false to show the loading view without reloading. Retry clicks use the
        // default, so they reload.
        if (refresh) this.refresh?.invoke(this, tag)
    }

    fun showContent(tag: Any? = null) = show(State.CONTENT)

    fun showEmpty(tag: Any? = null) = show(State.EMPTY)

    fun showError(tag: Any? = null) = show(State.ERROR)

    private fun show(state: State) {
        // With no content children, showContent does nothing and the current state view stays
        // visible.
        if (contentViews.isEmpty() && state == State.CONTENT) return
        contentViews.forEach { it.visibility = if (state == State.CONTENT) View.VISIBLE else View.GONE }
        stateViews.values.forEach { it.visibility = View.GONE }
        // For content only the hiding is needed, since every state view was hidden just above.
        if (state == State.CONTENT) return
        // The first show of a state creates and adds its view, and later shows reuse it.
        stateViews.getOrPut(state) { createStateView(state) }.visibility = View.VISIBLE
    }

    private fun createStateView(state: State): View {
        val layout = when (state) {
            State.LOADING -> loadingLayout
            State.EMPTY -> emptyLayout
            else -> errorLayout
        }
        // A layout id of 0 means none was set, so a built-in view is used.
        val view = if (layout != 0) LayoutInflater.from(context).inflate(layout, this, false) else defaultView(state)
        if (state == State.EMPTY || state == State.ERROR) {
            // Retry ids missing from a layout are skipped. Each view that is found gets a click
            // that calls showLoading() with no tag.
            StateConfig.retryIds.forEach { id -> view.findViewById<View>(id)?.setOnClickListener { showLoading() } }
        }
        // Added over the content with MATCH_PARENT; the inflate call above does not attach it.
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        return view
    }

    private fun defaultView(state: State): View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        when (state) {
            State.LOADING -> addView(ProgressBar(context))
            else -> {
                addView(TextView(context).apply {
                    setText(if (state == State.EMPTY) R.string.state_empty else R.string.state_error)
                })
                addView(TextView(context).apply {
                    // This id makes the built-in button a retry view only when R.id.retryView is
                    // in StateConfig.retryIds.
                    id = R.id.retryView
                    setText(R.string.state_retry)
                    gravity = Gravity.CENTER
                    setPadding(32, 24, 32, 24)
                    // A colour of 0 keeps the text colour the TextView would have anyway.
                    if (StateConfig.retryColor != 0) setTextColor(StateConfig.retryColor)
                })
            }
        }
    }
}
