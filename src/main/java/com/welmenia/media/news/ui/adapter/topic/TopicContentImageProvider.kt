/*
 * Binds a topic record to a row with an image, a time and a read count, through a view binding
 * built from the holder's existing view on each convert call. tvTop, tvAd, tvDoup, tvComment and
 * tvShare are always hidden. The time shows only when publishTime is non-empty, and the read count
 * follows the global Configuration flag. The video-duration badge and the hot area are driven by
 * the record's videoDuration, liveStatus and viewCount.
 */
package com.welmenia.media.news.ui.adapter.topic

import androidx.core.view.isVisible
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.Configuration
import com.welmenia.media.news.model.TopicPageModel
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.AppCommonItem1Other3Binding
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.isViewVideoTime
import com.welmenia.media.style.extensions.setReadIcon
import com.welmenia.media.style.extensions.viewHot

class TopicContentImageProvider(
    override val itemViewType: Int,
    override val layoutId: Int,
    private val columnId: String
) : BaseItemProvider<TopicPageModel.Record>() {
    override fun convert(helper: BaseViewHolder, item: TopicPageModel.Record) {
        // bind only looks up views in the already inflated layout, so the layoutId given to the
        // constructor must contain the views AppCommonItem1Other3Binding expects.
        val binding = AppCommonItem1Other3Binding.bind(helper.itemView)
        binding.apply {
            tvNewsTitle.text = item.contentTitle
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
                ivNews.loadImage(
                    item.contentImage,
                    R.mipmap.pic_placeholder_4_3,
                    R.mipmap.pic_placeholder_4_3
                )
                // The badge shows only when isViewVideoTime accepts the duration, but its text is
                // set either way, and a null videoDuration sets null text.
                reType.isVisible = item.videoDuration.isViewVideoTime()
                ivVideo.text = item.videoDuration?.formatVideoTime()
            }
            hotRoot.viewHot(item.liveStatus, item.viewCount, false)
        }
    }
}
