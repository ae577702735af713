/*
 * Binds a post-style search result: author avatar, bold name and time, location, a status label,
 * and text that begins with a clickable label and has the keyword highlighted. The text is
 * collapsible, and its expand action opens the detail page instead of expanding in place. Below
 * the text the row shows either a nine-grid of images or a single video player, never both. The
 * video player is tied to the Lifecycle passed into the constructor through
 * ItemVideoLifecycleHelper and is tagged with the item id.
 */
package com.welmenia.media.news.ui.adapter.search

import android.graphics.Typeface
import android.view.View
import com.blankj.utilcode.util.SpanUtils
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.layoutParamsCompat
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.extensions.singleImageSizeCompat
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.SearchItemModel
import com.welmenia.media.news.utils.jumpDetails
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.ItemHeadlinesSearchBinding
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.handleStatusColor
import com.welmenia.media.style.extensions.previewModel
import com.welmenia.media.style.extensions.previewVideo
import com.welmenia.media.style.extensions.spannableViewClicked
import com.welmenia.media.style.extensions.spannableViewColor
import com.welmenia.media.style.ui.adapter.NineGridImageAdapter
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.helper.ItemVideoLifecycleHelper
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil
import androidx.lifecycle.Lifecycle

class ReportProvider(
    private val keyword: String,
    private val lifecycle: Lifecycle // 用于管理播放器
) : BaseComponentItemProvider<SearchItemModel, ItemHeadlinesSearchBinding>() {

    override fun convert(binding: ItemHeadlinesSearchBinding, position: Int, item: SearchItemModel) {
        // 头像
        binding.ivHead.loadImage(item.userHeaderImage, com.welmenia.media.style.R.mipmap.pic_login_avatar_def, com.welmenia.media.style.R.mipmap.pic_login_avatar_def)
        // 名称
        binding.tvName.text = item.userName
        // Passing the current typeface back in keeps its family and only adds the bold style.
        binding.tvName.setTypeface(binding.tvName.typeface, Typeface.BOLD)
        // 时间
        binding.tvTime.text = item.createTime?.formatTime()
        binding.tvTime.setTypeface(binding.tvTime.typeface, Typeface.BOLD)
        // ip地址
        binding.tvLocation.text = with(binding.tvLocation) {
            // An empty or null location falls back to "IP " followed by attr. A null attr prints
            // as "IP null" through Kotlin's string template.
            if (item.location.isNullOrEmpty()) "IP ${item.attr}" else item.location
        }
        with(binding.tvStatus) {
            handleStatusColor(false, item.showStatus, item.groupName)
        }
        // 标签
        val spanUtils = SpanUtils()
        // A non-empty label is wrapped in '#' on both sides and gets a primary-colored click span
        // that opens the platform label page for the item's channel with a fixed module name.
        if (!item.label.isNullOrEmpty()) {
            spanUtils.append("#${item.label}#")
            spanUtils.setClickSpan(SkinTheme.colorPrimary(), false) {
                startPlatformLabel {
                    chanelId = item.channelId
                    module = "快讯"
                }
            }
        }
        // The content is appended after the label, so the label always leads the text. The content
        // also gets its keyword matches colored.
        spanUtils.append(KeywordUtil.getColorString(item.content, keyword, SkinTheme.colorPrimary()))

        val resultSpan = spanUtils.create()
        // 内容
        binding.tvContent.bind(item)
        // The item is bound to the view first, and then the combined label-plus-content span is
        // set as its text.
        binding.tvContent.setContent(resultSpan)
        with(binding.tvContent) {
            spannableViewColor()
            spannableViewClicked()
            setExpandString(toText(com.welmenia.media.style.R.string.all_content))
            // Expanding does not unfold the text here; it opens the detail page with fixed
            // jumpType "2" and jumpContentType "26". The context!! call throws if the provider has
            // no context.
            setExpandOrContractClickListener({
                startDetails(this@ReportProvider.context!!, jumpType = "2", jumpContentType = "26", jumpId = item.id, title = item.content, batchCode = item.batchCode)
            }, false)
        }
        // 媒体 视频显示视频，非视频显示图片；互斥
        if (item.videoUrl.isNullOrEmpty()) {
            // 图片
            if (item.accessoryList.isNullOrEmpty()) {
                // Every branch sets the visibility of both media views, so a reused row never
                // shows a leftover grid or player.
                binding.nineGridView.visibility = View.GONE
                binding.videoPlayer.visibility = View.GONE
            } else {
                binding.nineGridView.visibility = View.VISIBLE
                binding.videoPlayer.visibility = View.GONE
                // The grid adapter gets accessoryUrls, while the emptiness check above and the
                // preview below use accessoryList.
                binding.nineGridView.setAdapter(NineGridImageAdapter(context!!, item.accessoryUrls))
                // Only display mode 2 uses the horizontal single-image size. Any other value, null
                // included, uses the vertical size.
                if (item.platformThumbDisplayMode == 2) {
                    binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeHorizontal)
                } else {
                    binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeVertical)
                }
                binding.nineGridView.previewModel(context?.getActivity(), item.accessoryList)
            }
        } else {
            // 视频
            binding.videoPlayer.visibility = View.VISIBLE
            binding.nineGridView.visibility = View.GONE
            // The same rule applies to the player: mode 2 is horizontal, and everything else is
            // vertical.
            if (item.platformThumbDisplayMode == 2) {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
            }

            // The player corners are rounded by 4dp, converted to pixels.
            binding.videoPlayer.setRadius(4f.dp2px())
            // A new helper is created on every bind for this item id, and it attaches the player
            // to the provided lifecycle.
            ItemVideoLifecycleHelper(item.id, binding.videoPlayer).bindLifecycle(lifecycle)
            binding.videoPlayer.setPlayTag(item.id)
            // The player is built with the snapshot image as its cover, the item's orientation
            // flag and the action from videoAction for this position.
            GSYVideo.initEmptyVideoPlayerWithBuilder(
                context!!,
                item.shotImageUrl,
                item.horizontalOrVertical,
                videoAction(item, position)
            ).build(binding.videoPlayer)
            // The video preview is attached only when the context resolves to an Activity.
            context?.getActivity()?.let { activity ->
                binding.videoPlayer.previewVideo(activity, item.shotImageUrl, item.videoUrl)
            }
        }
    }

    /**
     * Tapping the row outside the text links opens the item's details.
     */
    override fun onItemClick(itemView: View, position: Int, item: SearchItemModel) {
        item.jumpDetails(itemView.context)
    }
}
