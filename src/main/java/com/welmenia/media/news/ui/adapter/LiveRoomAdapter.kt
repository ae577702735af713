/*
 * Binds live-room feed entries into one shared row layout, picking one of five providers from the
 * view type each model reports. Each provider sets the visibility of all three media containers
 * (video frame, single image, nine-grid), fills the shared header through showCommonView, then
 * binds its own media and taps. All types reuse the same binding, so every provider must set all
 * three visibilities on every bind, or a recycled row keeps another type's media. Video taps go to
 * the constructor callback, and image taps open a viewer over the item's picture list.
 */
package com.welmenia.media.news.ui.adapter

import android.graphics.Typeface
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.welmenia.media.adapter.BaseBindingMultiItem
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentLiveItemLiveBinding
import com.welmenia.media.news.model.InLiveDataModel
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.ui.adapter.NineGridImageAdapter
import com.welmenia.media.style.widget.viewer.ViewerHelper

/**
 * 直播间adapter
 */
class LiveRoomAdapter constructor(val onVideoStateChange: (Boolean) -> Unit = {}) :
    BaseMultiItemAdapter<InLiveDataModel>() {
    // Type 1 is text, 2 video, 3 multi-image, 4 horizontal single image and 5 vertical single
    // image; any other value returned by getItemViewType has no provider registered.
    init {
        // item 类型由数据模型自身决定
        onItemViewType { position, list -> list[position].getItemViewType() }
        addItemType(1, TextProvider())
        addItemType(2, VideoProvider())
        addItemType(4, HorizontalImageProvider())
        addItemType(5, VerticalImageProvider())
        addItemType(3, MultiImageProvider())
    }

    /**
     * 显示公共区域
     * @param binding NewsFragmentLiveItemLiveBinding
     * @param position Int
     * @param item InLiveDataModel?
     */
    private fun showCommonView(
        binding: NewsFragmentLiveItemLiveBinding,
        position: Int,
        item: InLiveDataModel?,
    ) {
        //公共区域
        binding.tvName.run {
            // Every field is read with a safe call, so a null item leaves the name and title empty
            // and the title hidden.
            text = item?.userName
            // Passing the view's current typeface keeps its font family and changes only the style
            // to bold.
            setTypeface(binding.tvName.typeface, Typeface.BOLD)
        }// 用户名字
        binding.tvNewsTitle.text = item?.text //文字
        // 如果内容是空的就不显示
        binding.tvNewsTitle.isVisible = !item?.text.isNullOrEmpty()
        // 用户的头像
        binding.ivHead.loadImage(url = item?.userHeaderImage, placeholderRes = R.mipmap.pic_login_avatar_def, errorImageRes = R.mipmap.pic_login_avatar_def)
        // The divider below shows on every row except the last one: with 5 items, only position 4
        // hides it.
        binding.tvTime.text = formatTime(item?.releaseTime) // 时间
        // 如果是最后一个item 的时候需要隐藏线条
        binding.viewLine.isVisible = itemCount - 1 != position
    }

    /**
     * 处理文字类型的provider
     */
    private inner class TextProvider : BaseBindingMultiItem<InLiveDataModel, NewsFragmentLiveItemLiveBinding>() {
        /**
         * Text rows need only the shared header, so every media container is hidden.
         */
        override fun onBind(binding: NewsFragmentLiveItemLiveBinding, position: Int, item: InLiveDataModel?) {
            binding.run {
                //只显示文字，所有多余的item都需要隐藏
                flVideoImage.isVisible = false
                ivSingleImage.isVisible = false
                nineGridView.isVisible = false
                showCommonView(this, position, item)
            }
        }

    }

    /**
     * 处理视频类型的provider
     */
    inner class VideoProvider : BaseBindingMultiItem<InLiveDataModel, NewsFragmentLiveItemLiveBinding>() {
        override fun onBind(binding: NewsFragmentLiveItemLiveBinding, position: Int, item: InLiveDataModel?) {
            binding.run {
                flVideoImage.isVisible = true //显示视频图片类型的view
                ivSingleImage.isVisible = false
                nineGridView.isVisible = false
                showCommonView(this, position, item)
                // Only displayMode 2 takes the horizontal branch; any other value, or a null item,
                // falls through to the vertical layout.
                if (item?.displayMode == 2) {
                    // 显示横版的视频, 设置固定宽度
                    ivVideoImage.updateLayoutParams {
                        // Width is the screen width minus 67dp of margins: on a 1080px screen at
                        // density 3, 1080 - 201 = 879px.
                        width =
                            ScreenUtils.getScreenWidth() - dp2px(67f).toInt() // 视频的宽度为屏幕宽度除去左右的边距，且宽高为16:9
                    }
                    ivVideoImage.setRatioType(1)
                    // Here item is known to be non-null because displayMode == 2 matched, so no
                    // safe call is needed.
                    ivVideoImage.loadImage(
                        item.shotImageUrl,
                        R.mipmap.pic_placeholder_16_9,
                        R.mipmap.pic_placeholder_16_9
                    )
                } else {
                    // 显示竖版的视频, 设置固定宽度
                    ivVideoImage.updateLayoutParams {
                        // Three quarters of the horizontal width: 879 * 0.75 = 659.25, truncated
                        // to 659px.
                        width =
                            ((ScreenUtils.getScreenWidth() - dp2px(67f).toInt()) * 0.75).toInt() // 将横版宽度的3/4作为竖版的宽度
                    }
                    // Ratio type 2 is paired with the 3:4 placeholder, while type 1 above goes
                    // with the 16:9 one.
                    ivVideoImage.setRatioType(2)
                    ivVideoImage.loadImage(
                        item?.shotImageUrl,
                        R.mipmap.pic_placeholder_3_4,
                        R.mipmap.pic_placeholder_3_4
                    )
                }
                // The listener is set again on every bind, so it captures this row's item; the
                // callback gets true for horizontal video and false otherwise.
                flVideoImage.throttleClick {
                    // 通知外部切换视频的播放状态
                    onVideoStateChange(item?.displayMode == 2)
                }
            }
        }
    }

    /**
     * 处理多图类型的provider
     */
    inner class MultiImageProvider : BaseBindingMultiItem<InLiveDataModel, NewsFragmentLiveItemLiveBinding>() {
        override fun onBind(binding: NewsFragmentLiveItemLiveBinding, position: Int, item: InLiveDataModel?) {
            binding.run {
                flVideoImage.isVisible = false //隐藏视频图片类型的view
                ivSingleImage.isVisible = false
                nineGridView.isVisible = true
                showCommonView(this, position, item)
                // A new grid adapter is built on every bind, and null pictures become an empty
                // list.
                nineGridView.setAdapter(NineGridImageAdapter(nineGridView.context, item?.pictures ?: emptyList()))
                // The viewer is built from the item's whole picture list and anchored to the
                // tapped image; nothing opens if the context yields no activity.
                nineGridView.setOnImageClickListener { imageView, index, urlList ->
                    val activity = imageView.context.getActivity() ?: return@setOnImageClickListener
                    val viewerHelper = ViewerHelper.Builder()
                        .imageUrls2(item?.pictures ?: emptyList())
                        .build()
                    viewerHelper.show(activity, imageView)
                }
            }
        }
    }

    /**
     * 处理横版类型的provider
     */
    inner class HorizontalImageProvider : BaseBindingMultiItem<InLiveDataModel, NewsFragmentLiveItemLiveBinding>() {
        override fun onBind(binding: NewsFragmentLiveItemLiveBinding, position: Int, item: InLiveDataModel?) {
            binding.run {
                flVideoImage.isVisible = false //隐藏视频图片类型的view
                ivSingleImage.isVisible = true
                nineGridView.isVisible = false
                showCommonView(this, position, item)
                // Only the first picture is shown; getOrNull passes a null url for an empty list
                // instead of throwing.
                ivSingleImage.loadImage(
                    url = item?.pictures?.getOrNull(0),
                    placeholderRes = R.mipmap.pic_placeholder_16_9, errorImageRes = R.mipmap.pic_placeholder_16_9
                )

                // Ratio type 1 matches the 16:9 placeholder above, the same pairing as horizontal
                // video.
                ivSingleImage.setRatioType(1)
                // Tapping opens the viewer over the full picture list, so pictures beyond the
                // first can still be seen.
                ivSingleImage.throttleClick {
                    // Without an activity the tap is ignored.
                    val activity = context.getActivity() ?: return@throttleClick
                    val viewerHelper = ViewerHelper.Builder()
                        .imageUrls2(item?.pictures ?: emptyList())
                        .build()
                    viewerHelper.show(activity, ivSingleImage)
                }
            }
        }
    }

    /**
     * 处理竖版类型的provider
     */
    inner class VerticalImageProvider : BaseBindingMultiItem<InLiveDataModel, NewsFragmentLiveItemLiveBinding>() {
        /**
         * Same flow as the horizontal provider, with ratio type 2 and 3:4 placeholders instead.
         */
        override fun onBind(binding: NewsFragmentLiveItemLiveBinding, position: Int, item: InLiveDataModel?) {
            binding.run {
                flVideoImage.isVisible = false //隐藏视频图片类型的view
                ivSingleImage.isVisible = true
                nineGridView.isVisible = false
                showCommonView(this, position, item)
                ivSingleImage.loadImage(
                    url = item?.pictures?.getOrNull(0),
                    placeholderRes = R.mipmap.pic_placeholder_3_4, errorImageRes = R.mipmap.pic_placeholder_3_4
                )

                ivSingleImage.setRatioType(2)
                ivSingleImage.throttleClick {
                    val activity = context.getActivity() ?: return@throttleClick
                    // Built like the horizontal viewer, anchored to the single image view.
                    val viewerHelper = ViewerHelper.Builder().imageUrls2(item?.pictures ?: emptyList()).build()
                    viewerHelper.show(activity, ivSingleImage)
                }
            }
        }
    }

}
