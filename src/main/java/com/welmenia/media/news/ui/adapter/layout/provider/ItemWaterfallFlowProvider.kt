/*
 * Binds one waterfall-flow grid cell from the item's singleModel and opens that entry's detail
 * page when the cell is tapped. convert first fills the cover, top badge and title. It then
 * chooses between a media-group header and a plain author line. Last, jumpContentType picks the
 * counter icon and value, the play-icon overlay and the image ratio. Recycled views keep their
 * last state, so each branch sets both directions of what it touches (shown or hidden, listener
 * set or cleared). columnId and columnName are used only when the cell is tapped, where they are
 * passed to intro.
 */
package com.welmenia.media.news.ui.adapter.layout.provider

import android.view.View
import androidx.core.view.isVisible
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsItemWaterfallFlowBinding
import com.welmenia.media.news.ui.intro
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.CornersRadius
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.extensions.formatNumberFormVideo
import com.welmenia.media.style.model.ComponentStyleModel

/**
 * 瀑布流
 **/
class ItemWaterfallFlowProvider(
    private val columnId: String,
    private val columnName: String
) : BaseComponentItemProvider<ComponentStyleModel>() {

    /**
     * convert binds NewsItemWaterfallFlowBinding to the inflated view, so this layout must be the
     * one that binding was generated from.
     */
    override fun getLayoutId(): Int {
        return R.layout.news_item_waterfall_flow
    }

    override fun convert(holder: QuickViewHolder, position: Int, item: ComponentStyleModel) {
        // bind does not inflate anything; it looks up the child views inside the already inflated
        // itemView.
        val view = NewsItemWaterfallFlowBinding.bind(holder.itemView)
        // When singleModel is null the let block is skipped and no view is rebound for this
        // position.
        val model = item.singleModel
        //--------- 以下开始针对不同的内容样式填充内容 ---------//
        model?.let {
            // The same 3:4 placeholder is used while loading and on failure.
            view.ivPic.loadImage(
                model.minImageUrl,
                R.mipmap.pic_placeholder_3_4,
                R.mipmap.pic_placeholder_3_4
            )
            // The rounded background is reapplied on every bind, and visibility simply follows
            // isTop.
            view.tvTop.drawableBackground(cornersRadius = CornersRadius(4f))
            view.tvTop.isVisible = model.isTop
            view.tvContent.text = model.title
            // Media-group entries show the group avatar and groupName, and both link to the group.
            // Other entries fall back to author with no avatar.
            if (model.isMediaGroupForHeadline) {
                //媒体号资讯
                view.ivMediaHead.isVisible = true
                view.tvName.text = model.groupName
                view.ivMediaHead.loadImage(
                    model.groupImageUrl,
                    R.mipmap.pic_login_avatar_def,
                    R.mipmap.pic_login_avatar_def
                )
                // The click listeners are attached only in this branch; the plain branch clears
                // the name listener so a recycled row does not keep its earlier media-group binding.
                view.tvName.throttleClick {
                    // The name and the avatar open the same target built from groupId, and
                    // throttleClick limits rapid repeat taps.
                    startDetails(
                        "2",
                        "24",
                        model.groupId
                    )
                }
                view.ivMediaHead.throttleClick {
                    startDetails(
                        "2",
                        "24",
                        model.groupId
                    )
                }
            } else {
                //普通资讯
                view.ivMediaHead.isVisible = false
                view.tvName.text = model.author
                // Passing null removes the listener but leaves the view clickable, so isClickable
                // is reset on the next line to stop it taking tap feedback.
                view.tvName.setOnClickListener(null)
                view.tvName.isClickable = false
            }

            // "32" and "2" show likes with the heart icon, while "33", "34" and any other value
            // show page views with the view icon. Only "32", "2" and "33" show the play overlay in
            // flImage.
            when (model.jumpContentType) {
                "32" -> {
                    view.ivDoup.setImageResource(R.mipmap.icon_plat_heart_shaped_add_gray_20)
                    view.tvDoup.text = model.likesCount.formatNumberFormVideo()
                    view.flImage.isVisible = true
                    view.ivMediaIcon.loadImage(R.mipmap.icon_audio_play_in_24)
                    view.ivPic.setRatioType(2)
                }
                "2" -> { //视频
                    view.ivDoup.setImageResource(R.mipmap.icon_plat_heart_shaped_add_gray_20)
                    view.tvDoup.text = model.likesCount.formatNumberFormVideo()
                    view.flImage.isVisible = true
                    view.ivMediaIcon.loadImage(R.mipmap.icon_video_play_in_24)
                    // For a video, displayMode "2" selects ratio type 3. Any other displayMode,
                    // including null, selects 2, the same as every non-video case.
                    if (model.displayMode == "2") {
                        view.ivPic.setRatioType(3)
                    } else {
                        view.ivPic.setRatioType(2)
                    }
                }
                "33" -> {
                    view.ivDoup.setImageResource(R.mipmap.icon_video_view_grey_20)
                    view.tvDoup.text = model.pageViewsCount.formatNumberFormVideo()
                    view.ivMediaIcon.loadImage(R.mipmap.icon_radio_play_rb_8)
                    view.flImage.isVisible = true
                    view.ivPic.setRatioType(2)
                }
                "34" -> {
                    view.ivDoup.setImageResource(R.mipmap.icon_video_view_grey_20)
                    view.tvDoup.text = model.pageViewsCount.formatNumberFormVideo()
                    // With the overlay hidden, ivMediaIcon is not reloaded here and keeps whatever
                    // image it last had.
                    view.flImage.isVisible = false
                    view.ivPic.setRatioType(2)
                }
                else -> { //默认
                    view.ivDoup.setImageResource(R.mipmap.icon_video_view_grey_20)
                    view.tvDoup.text = model.pageViewsCount.formatNumberFormVideo()
                    view.flImage.isVisible = false
                    view.ivPic.setRatioType(2)
                }
            }
        }
    }

    /**
     * A tap with a null singleModel does nothing; otherwise intro runs with the column context and
     * isWaterfall set.
     */
    override fun onItemClick(itemView: View, position: Int, item: ComponentStyleModel) {
        val model = item.singleModel
        model?.let {
            //开始详情
            model.intro(columnId, columnName, isWaterfall = true)
        }
    }

}
