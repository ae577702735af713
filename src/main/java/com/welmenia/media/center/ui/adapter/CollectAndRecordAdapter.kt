/*
 * Shows favorites and history entries in one multi-type list that picks a row layout from a
 * list-type code given at construction. The init block registers one item provider per view-type
 * key, and getItemType maps the list-type code (and, for history, each item's images) to one of
 * those keys. Each provider binds a DataListModel to its layout through view binding in convert,
 * and each onClick passes the item's jump fields to startDetails. The topic provider exists only
 * when showTopic was true at construction, so TOPIC rows depend on that flag.
 */
package com.welmenia.media.center.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterItemTopicBinding
import com.welmenia.media.center.databinding.CenterItemWaterFallBinding
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonItem1Binding
import com.welmenia.media.style.databinding.AppCommonItem1Other2Binding
import com.welmenia.media.style.databinding.AppCommonItem6Binding
import com.welmenia.media.style.databinding.ItemVideoStaggerBinding
import com.welmenia.media.style.extensions.CornersRadius
import com.welmenia.media.style.extensions.ShowMoreViewUI
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.extensions.formatNumberCompat
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.isViewVideoTime
import com.welmenia.media.style.extensions.setCompoundLeftIcon
import com.welmenia.media.style.extensions.setReadIcon
import com.welmenia.media.style.extensions.viewHot
import com.welmenia.media.style.extensions.viewVideoLeading
import com.welmenia.media.style.model.DataListModel

/**
 * 收藏和历史记录的Adapter
 */
class CollectAndRecordAdapter(
    val type: Int, // 列表类型
    showTopic: Boolean = false // 是否需要展示专题模块数据
) : BaseProviderMultiAdapter<DataListModel>() {
    /**
     * View-type keys used to match rows to providers; these differ from the list-type codes
     * checked in getItemType (for example list type 2 yields VIDEO, which is 3, and list type 15
     * yields TOPIC, which is 8).
     */
    companion object {
        const val NEWS_IMAGE_TEXT = 1 // 新闻图文
        const val NEWS_TEXT = 2 // 纯文本
        const val VIDEO = 3 // 视频
        const val LIVE = 4 // 直播
        const val MUSIC = 5 // 音频
        const val RADIO = 6 // 电台
        const val ALBUM = 7 // 专辑
        const val TOPIC = 8 // 专题
    }

    /**
     * Registration runs once per adapter instance, pairing each view-type key with a layout;
     * music, radio and album share one layout but keep separate keys, so their rows are bound by
     * their own providers.
     */
    init {
        addItemProvider(VideoProvider(VIDEO, com.welmenia.media.center.R.layout.item_video_stagger)) // 视频类型
        addItemProvider(NewsImageTextProvider(NEWS_IMAGE_TEXT, com.welmenia.media.style.R.layout.app_common_item_1)) // 图文类型
        addItemProvider(LiveProvider(LIVE, com.welmenia.media.style.R.layout.app_common_item_6)) // 直播类型
        addItemProvider(NewsTextProvider(NEWS_TEXT, com.welmenia.media.style.R.layout.app_common_item_1_other2)) // 纯文本类型
        addItemProvider(MusicProvider(MUSIC, com.welmenia.media.center.R.layout.center_item_water_fall)) // 音频类型
        addItemProvider(RadioProvider(RADIO, com.welmenia.media.center.R.layout.center_item_water_fall)) // 电台类型
        addItemProvider(AlbumProvider(ALBUM, com.welmenia.media.center.R.layout.center_item_water_fall)) // 专辑类型
        // showTopic is read only here, so changing the list later cannot add or remove the topic
        // provider.
        if (showTopic) {
            addItemProvider(TopicProvider(TOPIC, com.welmenia.media.center.R.layout.center_item_topic)) // 专题类型
        }
    }

    /**
     * Called per position; only list type 1 inspects the item, and every other code gives all rows
     * the same key. Example: type 1 with an item whose images has two entries gives
     * NEWS_IMAGE_TEXT, with an empty or null images gives NEWS_TEXT; type 33 gives RADIO for every
     * row; an unlisted code such as 0 gives NEWS_IMAGE_TEXT.
     */
    override fun getItemType(data: List<DataListModel>, position: Int): Int {
        // getOrNull returns null for an out-of-range position instead of throwing; under type 1 a
        // null item falls through to NEWS_TEXT because the check needs an explicit true.
        val dataListModel = data.getOrNull(position)
        return when (type) {
            1 -> { //历史记录
                when {
                    dataListModel?.images?.isNotEmpty() == true -> {
                        NEWS_IMAGE_TEXT //图文类型
                    }
                    else -> {
                        NEWS_TEXT //文本类型
                    }
                }
            }
            2 -> VIDEO //收藏--媒体
            3 -> LIVE //收藏--直播
            15 -> TOPIC //收藏--专题
            32 -> MUSIC //收藏--音频
            33 -> RADIO //收藏--电台
            34 -> ALBUM //收藏--专辑
            else -> {
                NEWS_IMAGE_TEXT //收藏--图文类型
            }
        }
    }

    /**
     * Binds a history or favorite article that has images; bind attaches the generated binding to
     * the already inflated itemView rather than inflating a new one.
     */
    inner class NewsImageTextProvider(override val itemViewType: Int, override val layoutId: Int) : BaseItemProvider<DataListModel>() {
        override fun convert(helper: BaseViewHolder, item: DataListModel) {
            val viewBinding = AppCommonItem1Binding.bind(helper.itemView)
            viewBinding.itemInclude.apply {
                tvTime.text = item.publishTime.formatTime()
                // The formatted time is set first, then the view is hidden when publishTime is
                // null or empty, so no blank time label takes space.
                tvTime.visibility = if (item.publishTime.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvRead.setReadIcon(item.pageViewsCount)
                // The read count view is forced visible on every bind, whatever value setReadIcon
                // received.
                tvRead.visibility = View.VISIBLE
            }
            viewBinding.apply {
                // 新闻类型
                tvNewsTitle.text = item.title
                ivNews.loadImage(item.minImageUrl, R.mipmap.pic_placeholder_3_2, R.mipmap.pic_placeholder_3_2)
                // 显示视频时长
                reType.visibility = if (item.videoDuration.isViewVideoTime()) View.VISIBLE else View.GONE
                // The duration text is set even when the row above hid its container, so a
                // recycled view holds current text if it becomes visible.
                ivVideo.text = item.videoDuration.formatVideoTime()
                // The false argument here differs from LiveProvider, which passes true for the
                // same helper.
                hotRoot.viewHot(item.liveStatus, item.hotCount, false)
            }
        }

        /**
         * Every provider in this adapter opens details the same way, from the item's jumpType,
         * jumpContentType, jumpId, jumpUrl and title.
         */
        override fun onClick(helper: BaseViewHolder, view: View, data: DataListModel, position: Int) {
            context.startDetails(data.jumpType, data.jumpContentType, data.jumpId, data.jumpUrl, data.title)
        }
    }

    /**
     * Binds articles with no images; the time and read-count handling matches
     * NewsImageTextProvider, but the title goes through viewVideoLeading.
     */
    inner class NewsTextProvider(override val itemViewType: Int, override val layoutId: Int) : BaseItemProvider<DataListModel>() {
        override fun convert(helper: BaseViewHolder, item: DataListModel) {
            val viewBinding = AppCommonItem1Other2Binding.bind(helper.itemView)
            viewBinding.apply {
                itemInclude.apply {
                    tvTime.text = item.publishTime.formatTime()
                    tvTime.visibility = if (item.publishTime.isNullOrEmpty()) View.GONE else View.VISIBLE
                    tvRead.setReadIcon(item.pageViewsCount)
                    tvRead.visibility = View.VISIBLE
                }
                // The title text shown comes from the callback's showMoreViewContent, not from
                // item.title directly; viewVideoLeading receives both the duration and the title
                // to build it.
                videoLeadingRoot.viewVideoLeading(item.videoDuration, item.title) {
                    showMoreNewsTitle.text = it.showMoreViewContent
                    // Only the live and video cases set a left icon; any other ShowMoreViewUI
                    // value leaves the compound icon untouched.
                    when (it.isShowMoreView) {
                        ShowMoreViewUI.TYPE_LIVE -> {
                            showMoreNewsTitle.setCompoundLeftIcon(R.mipmap.icon_broadcast_16)
                        }
                        ShowMoreViewUI.TYPE_VIDEO -> {
                            showMoreNewsTitle.setCompoundLeftIcon(R.drawable.shape_red_rectangle_16dp_ffe4e4)
                        }
                    }
                }
            }
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: DataListModel, position: Int) {
            context.startDetails(data.jumpType, data.jumpContentType, data.jumpId, data.jumpUrl, data.title)
        }
    }

    /**
     * 视频类型
     */

    inner class VideoProvider(override val itemViewType: Int, override val layoutId: Int) : BaseItemProvider<DataListModel>() {
        /**
         * Renders media favorites in the staggered video layout; the top badge is always hidden
         * here, unlike the water-fall providers that show it from isTop.
         */
        override fun convert(helper: BaseViewHolder, item: DataListModel) {
            val viewBinding = ItemVideoStaggerBinding.bind(helper.itemView)
            viewBinding.apply {
                ivPic.loadImage(item.minImageUrl, R.mipmap.pic_placeholder_3_4, R.mipmap.pic_placeholder_3_4)
                tvTop.visibility = View.GONE
                tvContent.text = item.title
                tvName.text = item.author
                // A commonThumbDisplayMode of exactly 2 picks ratio type 3; every other value,
                // including other modes, picks ratio type 2.
                if (item.commonThumbDisplayMode == 2) {
                    ivPic.setRatioType(3)
                } else {
                    ivPic.setRatioType(2)
                }
                // The count line shows the formatted page-view count, reusing the view the
                // water-fall providers also fill with pageViewsCount.
                tvDoup.text = item.pageViewsCount.formatNumberCompat()
            }
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: DataListModel, position: Int) {
            context.startDetails(data.jumpType, data.jumpContentType, data.jumpId, data.jumpUrl, data.title)
        }

    }

    /**
     * 直播类型
     */
    inner class LiveProvider(override val itemViewType: Int, override val layoutId: Int) : BaseItemProvider<DataListModel>() {
        /**
         * Renders live favorites with title, time, author, a 16:9 placeholder image and the hot
         * indicator.
         */
        override fun convert(helper: BaseViewHolder, item: DataListModel) {
            val viewBinding = AppCommonItem6Binding.bind(helper.itemView)
            viewBinding.apply {
                tvNewsTitle.text = item.title
                itemInclude.apply {
                    // The safe call leaves the text null when publishTime is null, yet the view is
                    // always made visible, unlike the news providers that hide it.
                    tvTime.text = item.publishTime?.formatTime()
                    tvTime.visibility = View.VISIBLE
                    // 作者来源
                    tvAuthor.text = item.author
                    tvAuthor.visibility = View.VISIBLE
                }
                ivNews.loadImage(item.minImageUrl, R.mipmap.pic_placeholder_16_9, R.mipmap.pic_placeholder_16_9)
                hotRoot.viewHot(item.liveStatus, item.hotCount, true)
            }
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: DataListModel, position: Int) {
            context.startDetails(data.jumpType, data.jumpContentType, data.jumpId, data.jumpUrl, data.title)
        }

    }

    /**
     * 专题类型
     */
    inner class TopicProvider(override val itemViewType: Int, override val layoutId: Int) : BaseItemProvider<DataListModel>() {
        /**
         * Renders topic favorites; this provider is bound only when it was registered through
         * showTopic.
         */
        override fun convert(helper: BaseViewHolder, item: DataListModel) {
            val viewBinding = CenterItemTopicBinding.bind(helper.itemView)
            viewBinding.apply {
                // The ratio type is fixed before the image load so the image view uses it when the
                // picture is drawn.
                ivPic.setRatioType(1)
                ivPic.loadImage(item.minImageUrl, R.mipmap.pic_placeholder_16_9, R.mipmap.pic_placeholder_16_9)
                tvTitle.text = item.title
            }
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: DataListModel, position: Int) {
            context.startDetails(data.jumpType, data.jumpContentType, data.jumpId, data.jumpUrl, data.title)
        }

    }

    /**
     * 音频类型
     */
    inner class MusicProvider(override val itemViewType: Int, override val layoutId: Int) : BaseItemProvider<DataListModel>() {
        /**
         * Renders audio favorites in the shared water-fall layout; it differs from RadioProvider
         * and AlbumProvider only by using the play icon next to the count.
         */
        override fun convert(helper: BaseViewHolder, item: DataListModel) {
            val viewBinding = CenterItemWaterFallBinding.bind(helper.itemView)
            viewBinding.apply {
                ivPic.setRatioType(2)
                ivPic.loadImage(item.minImageUrl, R.mipmap.pic_placeholder_3_4, R.mipmap.pic_placeholder_3_4)
                // The 4f-radius background is applied on every bind, then visibility decides
                // whether the top badge appears, so rows with isTop false never show it.
                tvTop.drawableBackground(cornersRadius = CornersRadius(4f))
                tvTop.visibility = if (item.isTop) View.VISIBLE else View.GONE
                tvContent.text = item.title
                tvName.text = item.author
                ivDoup.setImageResource(R.mipmap.icon_play_gray_20)
                tvDoup.text = item.pageViewsCount.formatNumberCompat()
                // flImage is hidden on every bind, and the media icon always gets the same
                // audio-play resource.
                flImage.visibility = View.GONE
                ivMediaIcon.loadImage(R.mipmap.icon_audio_play_in_24)
            }
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: DataListModel, position: Int) {
            context.startDetails(data.jumpType, data.jumpContentType, data.jumpId, data.jumpUrl, data.title)
        }

    }

    /**
     * 电台类型
     */
    inner class RadioProvider(override val itemViewType: Int, override val layoutId: Int) : BaseItemProvider<DataListModel>() {
        /**
         * Renders radio favorites with the same steps as MusicProvider except for the count icon,
         * which uses the view icon.
         */
        override fun convert(helper: BaseViewHolder, item: DataListModel) {
            val viewBinding = CenterItemWaterFallBinding.bind(helper.itemView)
            viewBinding.apply {
                ivPic.setRatioType(2)
                ivPic.loadImage(item.minImageUrl, R.mipmap.pic_placeholder_3_4, R.mipmap.pic_placeholder_3_4)
                tvTop.drawableBackground(cornersRadius = CornersRadius(4f))
                tvTop.visibility = if (item.isTop) View.VISIBLE else View.GONE
                tvContent.text = item.title
                tvName.text = item.author
                ivDoup.setImageResource(R.mipmap.icon_video_view_grey_20)
                tvDoup.text = item.pageViewsCount.formatNumberCompat()
                flImage.visibility = View.GONE
                ivMediaIcon.loadImage(R.mipmap.icon_audio_play_in_24)
            }
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: DataListModel, position: Int) {
            context.startDetails(data.jumpType, data.jumpContentType, data.jumpId, data.jumpUrl, data.title)
        }

    }

    /**
     * 专辑类型
     */
    inner class AlbumProvider(override val itemViewType: Int, override val layoutId: Int) : BaseItemProvider<DataListModel>() {
        /**
         * Binds album favorites with steps identical to RadioProvider, including the view icon
         * beside the count and the audio-play media icon.
         */
        override fun convert(helper: BaseViewHolder, item: DataListModel) {
            val viewBinding = CenterItemWaterFallBinding.bind(helper.itemView)
            viewBinding.apply {
                ivPic.setRatioType(2)
                ivPic.loadImage(item.minImageUrl, R.mipmap.pic_placeholder_3_4, R.mipmap.pic_placeholder_3_4)
                tvTop.drawableBackground(cornersRadius = CornersRadius(4f))
                tvTop.visibility = if (item.isTop) View.VISIBLE else View.GONE
                tvContent.text = item.title
                tvName.text = item.author
                ivDoup.setImageResource(R.mipmap.icon_video_view_grey_20)
                tvDoup.text = item.pageViewsCount.formatNumberCompat()
                flImage.visibility = View.GONE
                ivMediaIcon.loadImage(R.mipmap.icon_audio_play_in_24)
            }
        }

        /**
         * Album rows open details through the same startDetails call as every other row type.
         */
        override fun onClick(helper: BaseViewHolder, view: View, data: DataListModel, position: Int) {
            context.startDetails(data.jumpType, data.jumpContentType, data.jumpId, data.jumpUrl, data.title)
        }

    }
}
