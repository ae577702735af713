/*
 * Binds an ad entry in search results into an AppCommonItem1Binding row. The title is shown with
 * the search keyword coloured in the theme's primary colour, and the ad label is always visible.
 * An image appears only when an ad image URL exists, with a duration badge for video ads. A tap
 * opens the entry's details through jumpDetails.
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
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.isViewVideoTime
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

class AdProvider(private val keyword: String) :
    BaseComponentItemProvider<SearchItemModel, AppCommonItem1Binding>() {
    override fun convert(binding: AppCommonItem1Binding, position: Int, item: SearchItemModel) {
        binding.tvNewsTitle.text =
            KeywordUtil.getColorString(item.title, keyword, SkinTheme.colorPrimary())
        binding.itemInclude.tvAd.isVisible = true
        // A null or empty adImgUrl hides the whole image card, so the video badge is not updated
        // in that case.
        if (item.adImgUrl.isNullOrEmpty()) binding.cvImg.isVisible = false
        else {
            binding.cvImg.isVisible = true
            // Uses the same 3:2 placeholder while loading and on error.
            binding.ivNews.loadImage(
                item.adImgUrl,
                R.mipmap.pic_placeholder_3_2,
                R.mipmap.pic_placeholder_3_2
            )
            // The duration badge is shown only for video ads whose adLength passes
            // isViewVideoTime. A null adLength sets the badge text to null.
            if (item.isVideo) {
                binding.reType.isVisible = item.adLength.isViewVideoTime()
                binding.ivVideo.text = item.adLength?.formatVideoTime()
            } else binding.reType.isVisible = false
        }

    }

    /**
     * Every tap opens details, whatever the position.
     */
    override fun onItemClick(itemView: View, position: Int, item: SearchItemModel) {
        item.jumpDetails(itemView.context)
    }

}
