/*
 * Binds one search result into the shared item layout and highlights the search keyword in the
 * title. A row without a cover image shows only the leading video/audio block. A row with a cover
 * image shows the picture, and the numeric jumpContentType picks the badge, the duration text and
 * the live/hot block. Time and read count are set the same way for every row, and a tap opens the
 * item's details.
 */
package com.welmenia.media.news.ui.adapter.search

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.SearchItemModel
import com.welmenia.media.news.utils.jumpDetails
import com.welmenia.media.style.databinding.AppCommonItem1Binding
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.isViewVideoTime
import com.welmenia.media.style.extensions.setReadIcon
import com.welmenia.media.style.extensions.viewHot
import com.welmenia.media.style.extensions.viewVideoLeading
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil
import kotlin.text.toIntOrNull

/**
 * keyword is only applied to the title in the cover-image branch; the no-cover branch passes the
 * item on to videoLeadingAction.
 */
class NewsProvider(val keyword: String) : BaseComponentItemProvider<SearchItemModel, AppCommonItem1Binding>() {
    override fun convert(binding: AppCommonItem1Binding, position: Int, item: SearchItemModel) {
        binding.itemInclude.tvTime.text = item.publishTime?.formatTime()
        binding.itemInclude.tvRead.setReadIcon(item.viewCount)
        // Both views are made visible on every bind, so a reused row never keeps them hidden.
        binding.itemInclude.tvTime.isVisible = true
        binding.itemInclude.tvRead.isVisible = true

        if (item.coverImg.isNullOrEmpty()) {
            binding.cvImg.isGone = true
            // This check compares the raw string, so only exactly "32" selects audioLength; every
            // other value, null included, uses videoLength.
            binding.videoLeadingRoot.viewVideoLeading(if (item.jumpContentType == "32") item.audioLength else item.videoLength) {
                binding.videoLeadingRoot.videoLeadingAction(item, this)
            }
        } else {
            // Hiding the leading block here, and the image card in the other branch, keeps each
            // reused row showing only one of the two layouts.
            binding.videoLeadingRoot.root.isGone = true
            binding.tvNewsTitle.text = KeywordUtil.getColorString(item.title, keyword, SkinTheme.colorPrimary())
            binding.cvImg.isVisible = true
            binding.ivNews.loadImage(item.coverImg, com.welmenia.media.style.R.mipmap.pic_placeholder_3_2, com.welmenia.media.style.R.mipmap.pic_placeholder_3_2)
            // toIntOrNull turns null or non-numeric types into null, and those fall to the else
            // branch. For example, "abc" ends up with no badge and a hidden live block.
            when (item.jumpContentType?.toIntOrNull()) {
                // Types 30 and 1 show the video badge. The badge container appears only when
                // isViewVideoTime accepts videoLength.
                30, 1 -> {
                    binding.reType.isVisible = isViewVideoTime(item.videoLength)
                    binding.ivVideo.text = item.videoLength?.formatVideoTime()
                    binding.ivLabel.setImageResource(com.welmenia.media.style.R.mipmap.icon_label_video_8)
                    // viewHot runs only for these two types. The other branches use isInvisible,
                    // which hides clLive but keeps its layout space.
                    binding.hotRoot.viewHot(item.liveStatus, item.viewCount, false)
                }
                32 -> {
                    binding.reType.isVisible = isViewVideoTime(item.audioLength)
                    binding.ivVideo.text = item.audioLength?.formatVideoTime()
                    binding.ivLabel.setImageResource(com.welmenia.media.style.R.mipmap.icon_audio_play_in_24)
                    binding.hotRoot.clLive.isInvisible = true
                }
                // Type 33 always shows the badge container, but with the duration text removed.
                33 -> {
                    binding.reType.isVisible = true
                    binding.hotRoot.clLive.isInvisible = true
                    binding.ivLabel.setImageResource(com.welmenia.media.style.R.mipmap.icon_radio_play_rb_8)
                    binding.ivVideo.isGone = true
                }
                34 -> {
                    binding.reType.isGone = true
                    binding.hotRoot.clLive.isInvisible = true
                }
                else -> {
                    binding.reType.isGone = true
                    binding.hotRoot.clLive.isInvisible = true
                }
            }
        }
    }

    /**
     * The whole row opens details through the item's own jumpDetails.
     */
    override fun onItemClick(itemView: View, position: Int, item: SearchItemModel) {
        item.jumpDetails(itemView.context)
    }
}
