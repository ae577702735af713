/*
 * Fills a search-result row in the common item layout and opens the item's details when it is
 * tapped. The title comes from KeywordUtil.getColorString, built from the stored keyword and the
 * theme's primary color. The time and read count are always shown. The cover card and the
 * video-length badge are switched on or off from coverImg, videoUrl and videoLength. Each branch
 * sets visibility explicitly, so a reused row does not keep the previous item's state.
 */
package com.welmenia.media.news.ui.adapter.search

import android.view.View
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.SearchItemModel
import com.welmenia.media.news.utils.jumpDetails
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.AppCommonItem1Binding
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.isViewVideoTime
import com.welmenia.media.style.extensions.setReadIcon
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

class VideoProvider(
    private val keyword: String
) : BaseComponentItemProvider<SearchItemModel, AppCommonItem1Binding>() {

    override fun convert(binding: AppCommonItem1Binding, position: Int, item: SearchItemModel) {
        binding.tvNewsTitle.text =
            KeywordUtil.getColorString(item.title, keyword, SkinTheme.colorPrimary())
        binding.itemInclude.tvTime.text = (item.publishTime)?.formatTime()
        binding.itemInclude.tvTime.visibility = View.VISIBLE
        binding.itemInclude.tvRead.setReadIcon(item.viewCount)
        binding.itemInclude.tvRead.visibility = View.VISIBLE
        // A null or empty cover hides the whole cover card, and in that case the video badge is
        // left untouched.
        if (item.coverImg.isNullOrEmpty()) {
            binding.cvImg.visibility = View.GONE
        } else {
            binding.cvImg.visibility = View.VISIBLE
            binding.ivNews.loadImage(
                item.coverImg,
                placeholder = R.mipmap.pic_placeholder_3_2
            )
            if (item.videoUrl.isNullOrEmpty()) {
                binding.reType.visibility = View.GONE
            } else {
                // The badge needs both a non-empty videoUrl and a length that isViewVideoTime
                // accepts. The text below is still set when the badge is hidden, and a null
                // videoLength gives null text.
                binding.reType.visibility = if (item.videoLength.isViewVideoTime()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                binding.ivVideo.text = item.videoLength?.formatVideoTime()
            }
        }
    }

    override fun onItemClick(itemView: View, position: Int, item: SearchItemModel) {
        item.jumpDetails(itemView.context)
    }
}
