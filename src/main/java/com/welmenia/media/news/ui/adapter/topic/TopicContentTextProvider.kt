/*
 * Binds a topic record to a text-only row with the same meta-line rules as the image row. The time
 * shows only when publishTime is non-empty, the read count follows the global Configuration flag,
 * and the other markers are hidden. No image or video badge is handled here.
 */
package com.welmenia.media.news.ui.adapter.topic

import androidx.core.view.isVisible
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.global.Configuration
import com.welmenia.media.news.model.TopicPageModel
import com.welmenia.media.style.databinding.AppCommonItem1Other4Binding
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.setReadIcon
import com.welmenia.media.style.extensions.viewHot

class TopicContentTextProvider(
    override val itemViewType: Int,
    override val layoutId: Int,
    private val columnId: String
) : BaseItemProvider<TopicPageModel.Record>() {
    override fun convert(helper: BaseViewHolder, item: TopicPageModel.Record) {
        val binding = AppCommonItem1Other4Binding.bind(helper.itemView)
        binding.apply {

            itemInclude.apply {
                tvTop.isVisible = false
                tvAd.isVisible = false
                tvTime.isVisible = !item.publishTime.isNullOrEmpty()
                tvRead.isVisible = Configuration.instance.isSubjectReadShow
                tvDoup.isVisible = false
                tvComment.isVisible = false
                tvShare.isVisible = false
                tvTime.text = item.publishTime.formatTime()
                tvRead.setReadIcon(item.viewCount)
            }

            // The title is assigned only inside the block passed to viewHot, so it is set only
            // when viewHot invokes that block.
            hotRoot.viewHot(item.liveStatus, item.viewCount, false) {
                tvNewsTitle.text = item.contentTitle
            }
        }
    }
}
