/*
 * Binds an album row in search results and opens the album when the row is tapped. Cover,
 * keyword-highlighted title, author and view count come straight from SearchAlbum. The counter
 * always uses the view icon, unlike the waterfall cell, which switches between likes and views by
 * content type. The click handler forwards the album's jump fields and batchCode to startDetails.
 */
package com.welmenia.media.news.ui.adapter.search.binder

import android.view.View
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsSearchAudiovisualItemBinding
import com.welmenia.media.news.model.SearchAlbum
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.formatNumberFormVideo
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

class AlbumBinder(val content: String) : QuickItemBinder<SearchAlbum>() {

    override fun getLayoutId(): Int = R.layout.news_search_audiovisual_item

    override fun convert(holder: BaseViewHolder, data: SearchAlbum) {
        val view = NewsSearchAudiovisualItemBinding.bind(holder.itemView)
        with(data) {
            // The same 3:4 placeholder is used while loading and on failure.
            view.ivPic.loadImage(
                coverImg, R.mipmap.pic_placeholder_3_4,
                R.mipmap.pic_placeholder_3_4
            )
            // Every album uses ratio type 2; nothing in the data varies it.
            view.ivPic.setRatioType(2)
            // Occurrences of the search text content in title are coloured with the theme's
            // primary colour.
            view.tvContent.text = KeywordUtil.getColorString(
                title, content, SkinTheme.colorPrimary()
            )
            view.tvName.text = author
            view.ivDoup.setImageResource(R.mipmap.icon_video_view_grey_20)
            view.tvDoup.text = viewCount.formatNumberFormVideo()
        }
    }

    override fun onClick(holder: BaseViewHolder, view: View, data: SearchAlbum, position: Int) {
        data.run {
            // The album's own id is passed as the jump target, and batchCode is passed as a named
            // argument.
            startDetails(
                jumpType, jumpContentType, id,
                jumpUrl, title, batchCode = batchCode
            )
        }
    }
}
