/*
 * Three word-list adapters for the search page: hot and recommended words share one cell layout on
 * the older BaseQuickAdapter, while the search record uses the adapter4 package's BaseQuickAdapter
 * with its own chip layout and view holder.
 */
package com.welmenia.media.news.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.welmenia.media.news.R

/** The hot searches, one word a cell. */
class SearchHotAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.news_item_search_word) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // The rank comes from the holder's position, not the data, so the first word shows as "1",
        // two spaces, then the word.
        holder.setText(R.id.tvWord, "${holder.bindingAdapterPosition + 1}  $item")
    }
}

/** The recommended search words, one a cell. */
class SearchRecommendAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.news_item_search_word) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvWord, item)
    }
}

/** The words searched on this device, newest first, as chips. */
class SearchRecordAdapter : com.chad.library.adapter4.BaseQuickAdapter<String, QuickViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
        QuickViewHolder(R.layout.news_item_search_record, parent)

    /**
     * The item is nullable in this adapter's API; a null item sets the chip's text to empty.
     */
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: String?) {
        holder.getView<TextView>(R.id.tvRecord).text = item
    }
}
