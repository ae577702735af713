/*
 * Builds the list footer through QuickAdapterHelper. The builder extension wires the caller's load
 * and retry lambdas into a private adapter whose single TextView shows the current load state. The
 * library calls onLoad and onFailRetry through the listener, and taps on the footer reach the same
 * listener through invokeLoadMore and invokeFailRetry.
 */
package com.welmenia.media.widget

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.welmenia.media.style.R

/**
 * The list's "load more" footer: [loadMore] when the end is reached, [retry] on a tap after a
 * failure; it loads by itself at the end only when [whenIsLoading] is true.
 */
fun QuickAdapterHelper.Builder.setCustomTrailingLoadStateAdapter(
    loadMore: () -> Unit,
    retry: () -> Unit,
    whenIsLoading: Boolean,
): QuickAdapterHelper.Builder = setTrailingLoadStateAdapter(
    TextTrailingLoadStateAdapter().apply {
        // With false, more is loaded only when the footer is tapped.
        isAutoLoadMore = whenIsLoading
        setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
            override fun onLoad() = loadMore()
            override fun onFailRetry() = retry()
        })
    }
)

/** The footer as one line of text: loading, failed (tap to retry), the end, or tap to load more. */
private class TextTrailingLoadStateAdapter : TrailingLoadStateAdapter<TextTrailingLoadStateAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    // The view is built in code and loadState is not used here, so every state shares one view;
    // the padding is in raw pixels.
    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState) = Holder(TextView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER
        setPadding(0, 24, 0, 24)
    })

    override fun onBindViewHolder(holder: Holder, loadState: LoadState) {
        // NotLoading with endOfPaginationReached shows the end text, and any state not matched
        // above falls back to the load-more prompt.
        holder.text.setText(
            when (loadState) {
                is LoadState.Loading -> R.string.txt_load_more_loading
                is LoadState.Error -> R.string.txt_load_more_fail
                is LoadState.NotLoading -> if (loadState.endOfPaginationReached) R.string.txt_load_more_end else R.string.txt_load_more
                else -> R.string.txt_load_more
            }
        )
        // The listener is replaced on every bind, so a tap acts on the state bound last: Error
        // retries, NotLoading loads more unless the end was reached, and Loading does nothing.
        holder.text.setOnClickListener {
            when (loadState) {
                is LoadState.Error -> invokeFailRetry()
                is LoadState.NotLoading -> if (!loadState.endOfPaginationReached) invokeLoadMore()
                else -> {}
            }
        }
    }
}
