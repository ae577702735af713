/*
 * Binds an advertisement row in search results and opens the ad's target when the row is tapped.
 * The title highlights the search keyword content in the theme's primary colour. The ad tag is
 * always shown, and the image block appears only when imgUrl is non-empty. For a video ad, the
 * duration label is shown when isViewVideoTime accepts length.
 */
package com.welmenia.media.news.ui.adapter.search.binder

import android.view.View
import androidx.core.view.isVisible
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.Advertisement
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonItem1Binding
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.isViewVideoTime
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

class AdBinder(val content: String) : QuickItemBinder<Advertisement>() {

    /**
     * The layout comes from the style module's R, so it is shared with other common list items.
     */
    override fun getLayoutId(): Int = R.layout.app_common_item_1

    override fun convert(holder: BaseViewHolder, data: Advertisement) {
        val view = AppCommonItem1Binding.bind(holder.itemView)
        //----------------- 数据填充 -----------------//
        view.tvNewsTitle.text =
            KeywordUtil.getColorString(data.name, content, SkinTheme.colorPrimary())
        //--------------- 抽取公用的控件展示 ---------------//
        view.itemInclude.tvAd.isVisible = true
        // 右侧图
        if (data.imgUrl.isNullOrEmpty()) {
            //无图
            view.cvImg.isVisible = false
        } else {
            //展示图片
            view.cvImg.isVisible = true
            view.ivNews.loadImage(
                data.imgUrl,
                R.mipmap.pic_placeholder_3_2,
                R.mipmap.pic_placeholder_3_2
            )
            // reType is reset only inside the image branch. When the image is absent, its card
            // cvImg is hidden instead.
            if (data.isVideo) {
                //视频
                view.reType.isVisible = isViewVideoTime(data.length)
                // The text is set even when the label is hidden. A null length yields null text,
                // which clears the label.
                view.ivVideo.text = data.length?.formatVideoTime()
            } else {
                //图文
                view.reType.isVisible = false
            }
        }
    }

    /**
     * Every jump field is forwarded unchanged, with name passed as the last positional argument.
     */
    override fun onClick(holder: BaseViewHolder, view: View, data: Advertisement, position: Int) {
        data.run {
            startDetails(this.jumpType, jumpContentType, jumpId, jumpUrl, name)
        }
    }

}
