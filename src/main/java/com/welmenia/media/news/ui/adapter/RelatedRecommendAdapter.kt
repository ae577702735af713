/*
 * Fills the related-news layout with each item's title and publish time exactly as given, with no
 * formatting; no click handling is set here, so taps are left to whoever owns the adapter.
 */
package com.welmenia.media.news.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.news.R
import com.welmenia.media.news.model.NewsRelatedModel

/** The related news under an article: title and time. */
class RelatedRecommendAdapter : BaseQuickAdapter<NewsRelatedModel, BaseViewHolder>(R.layout.news_item_related) {
    override fun convert(holder: BaseViewHolder, item: NewsRelatedModel) {
        holder.setText(R.id.tvRelatedName, item.title)
        holder.setText(R.id.tvRelatedTime, item.publishTime)
    }
}
