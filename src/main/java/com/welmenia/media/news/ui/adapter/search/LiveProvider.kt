/*
 * Binds a live-stream search result into a common news row. The title is passed with the search
 * keyword and the theme's primary colour to KeywordUtil.getColorString. The publish time and view
 * count are always shown, while the cover image and its hot badge appear only when a cover URL
 * exists. Tapping the row opens the item's details.
 */
package com.welmenia.media.news.ui.adapter.search

import android.view.View
import androidx.core.view.isVisible
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.SearchItemModel
import com.welmenia.media.news.utils.jumpDetails
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.AppCommonItem1Binding
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.setReadIcon
import com.welmenia.media.style.extensions.viewHot
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

/**
 * 直播
 */
class LiveProvider(private val keyword: String) : BaseComponentItemProvider<SearchItemModel, AppCommonItem1Binding>() {

    override fun convert(binding: AppCommonItem1Binding, position: Int, item: SearchItemModel) {
        binding.tvNewsTitle.text = KeywordUtil.getColorString(
            item.title,
            keyword,
            SkinTheme.colorPrimary())

        binding.itemInclude.apply {
            tvTime.text = item.publishTime?.formatTime()
            tvTime.isVisible = true
            // The view count feeds both the read indicator here and the hot badge below.
            tvRead.setReadIcon(item.viewCount)
            tvRead.isVisible = true
        }

        // A missing cover hides the whole image card, so viewHot is not called for that row.
        if (item.coverImg.isNullOrEmpty()) {
            binding.cvImg.isVisible = false
        } else {
            binding.cvImg.isVisible = true
            binding.ivNews.loadImage(item.coverImg, holderRes = R.mipmap.pic_placeholder_3_2, errorRes = R.mipmap.pic_placeholder_3_2)
            // The type marker is always hidden when a cover is shown.
            binding.reType.isVisible = false
            binding.hotRoot.viewHot(item.liveStatus, item.viewCount, false)
        }

    }

    override fun onItemClick(itemView: View, position: Int, item: SearchItemModel) {
        item.jumpDetails(itemView.context)
    }
}
