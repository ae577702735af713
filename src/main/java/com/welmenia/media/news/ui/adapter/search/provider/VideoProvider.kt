/*
 * Binds one search result of view type 2 into the common item layout and opens its detail page
 * when tapped. convert highlights the search text in the title and always shows the publish time
 * and read count. It shows the cover card only when a cover image exists. The video duration badge
 * can appear only inside that card, and only for items with a video URL. onClick passes the item's
 * jump fields to startDetails, with the item id as jumpId.
 */
package com.welmenia.media.news.ui.adapter.search.provider

import android.view.View
import androidx.core.view.isVisible
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.SearchAllModel.SearchItem
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonItem1Binding
import com.welmenia.media.style.extensions.formatRead
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.isViewVideoTime
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

class VideoProvider(
    private val content: String,
    override val itemViewType: Int = 2,
    override val layoutId: Int = R.layout.app_common_item_1
) : BaseItemProvider<SearchItem>() {

    override fun convert(helper: BaseViewHolder, item: SearchItem) {
        val viewBinding = AppCommonItem1Binding.bind(helper.itemView)
        // content is the search text given to the constructor. It is passed to
        // KeywordUtil.getColorString together with the title and the theme's primary colour.
        viewBinding.tvNewsTitle.text = KeywordUtil.getColorString(
            item.title, content, SkinTheme.colorPrimary()
        )

        with(viewBinding.itemInclude) {
            tvTime.text = item.publishTime?.formatTime()
            tvTime.isVisible = true

            tvRead.text = item.viewCount.formatRead()
            tvRead.isVisible = true
        }

        // Visibility is set on both branches because view holders are reused. An item without a
        // cover must hide a card that an earlier item made visible.
        if (item.coverImg.isNullOrEmpty()) {
            viewBinding.cvImg.isVisible = false
        } else {
            viewBinding.cvImg.isVisible = true
            viewBinding.ivNews.loadImage(item.coverImg, placeholder = R.mipmap.pic_placeholder_3_2)

            if (!item.videoUrl.isNullOrEmpty()) {
                // The badge's visibility depends on isViewVideoTime applied to videoLength. The
                // text is still set when the badge is hidden.
                viewBinding.reType.isVisible = item.videoLength.isViewVideoTime()
                viewBinding.ivVideo.text = item.videoLength?.formatVideoTime()
            } else {
                viewBinding.reType.isVisible = false
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: SearchItem, position: Int) {
        startDetails(
            context = context,
            jumpType = data.jumpType,
            jumpContentType = data.jumpContentType,
            jumpId = data.id,
            jumpUrl = data.jumpUrl,
            title = data.title,
            batchCode = data.batchCode
        )
    }
}
