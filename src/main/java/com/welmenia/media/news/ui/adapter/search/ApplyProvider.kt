/*
 * Binds one search result into a row with the author's avatar, a bold name and time, and a
 * composed text body. The body is a clickable "#label#", then a bold bracketed title, then the
 * content, and the title and content are passed with the search keyword and the theme's primary
 * colour to KeywordUtil.getColorString. Below sit a location and status bar and a single media
 * area that holds either a video player or a nine-image grid. The video player is tied to the
 * lifecycle given to the constructor, and tapping the row opens the item's details.
 */
package com.welmenia.media.news.ui.adapter.search

import android.graphics.Typeface
import android.text.Spanned
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.SpanUtils
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.layoutParamsCompat
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.extensions.singleImageSizeCompat
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.SearchItemModel
import com.welmenia.media.news.utils.jumpDetails
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.style.R
import com.welmenia.media.style.common.LazyInitializer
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

/**
 * 爆料
 */
class ApplyProvider(
    private val keyword: String,
    private val lifecycle: Lifecycle
) : BaseComponentItemProvider<SearchItemModel, ItemHeadlinesSearchBinding>() {
    override fun convert(binding: ItemHeadlinesSearchBinding, position: Int, item: SearchItemModel) {
        binding.ivHead.loadImage(item.userHeaderImage,
            R.mipmap.pic_login_avatar_def,
            R.mipmap.pic_login_avatar_def)

        binding.tvName.text = item.userName
        binding.tvName.setTypeface(binding.tvName.typeface, Typeface.BOLD)
        binding.tvTime.text = item.createTime?.formatTime()
        binding.tvTime.setTypeface(binding.tvTime.typeface, Typeface.BOLD)

        // The span is built in order label, title, content: a null or empty label or title adds
        // nothing, but content is always appended; for example label "a" and title "b" give
        // "#a#【b】" followed by the content.
        val sp = SpanUtils()
        if (!item.label.isNullOrEmpty()) {
            sp.append("#" + item.label + "#")
                .setClickSpan(SkinTheme.colorPrimary(), false) {
                    startPlatformLabel {
                        withString("label", item.label)
                    }
                }
        }
        if (!item.title.isNullOrEmpty()) {
            // SpanUtils' setBold applies to the segment just appended, so each of the three pieces
            // needs its own call.
            sp.append("【").setBold().append(
                KeywordUtil.getColorString(item.title, keyword, SkinTheme.colorPrimary())
            ).setBold().append("】").setBold()
        }
        sp.append(KeywordUtil.getColorString(item.content, keyword, SkinTheme.colorPrimary()))

        val content: Spanned = sp.create()
        binding.tvContent.bind(item)
        binding.tvContent.setContent(content)
        binding.tvContent.spannableViewColor()
        binding.tvContent.spannableViewClicked()

        // The outer bar shows when either location or handleStatus is non-empty, while the
        // location row needs location itself; for example a null location with a non-empty
        // handleStatus shows the bar but hides the location row.
        binding.rootApply.isVisible = !item.location.isNullOrEmpty() || !item.handleStatus.isNullOrEmpty()
        binding.rootLocation.isVisible = !item.location.isNullOrEmpty()
        binding.tvLocation.text = item.location
        binding.tvStatus.handleStatusColor(true, item.showStatus, item.groupName, true)

        // Video takes priority: with a non-empty videoUrl the grid is hidden even if accessoryList
        // has entries.
        if (!item.videoUrl.isNullOrEmpty()) {
            binding.videoPlayer.isVisible = true
            binding.nineGridView.isVisible = false
            // 2: horizontal thumbnail display
            if (item.platformThumbDisplayMode == 2) {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
            }
            binding.videoPlayer.setRadius(4f.dp2px())

            // A new helper is made on every bind, keyed by the item id, and bound to the lifecycle
            // passed to this provider.
            val helper = ItemVideoLifecycleHelper(item.id, binding.videoPlayer)
            helper.bindLifecycle(lifecycle)

            binding.videoPlayer.setPlayTag(item.id)
            // context!! throws if the provider has no context when the row is bound; the builder
            // receives the adapter position as the play position.
            GSYVideo.initEmptyVideoPlayerWithBuilder(context!!, item.shotImageUrl, item.horizontalOrVertical) {
                setUrl(item.videoUrl)
                setPlayPosition(position)
            }.build(binding.videoPlayer)
            // The preview is attached only when the context resolves to an activity; otherwise the
            // player gets no preview.
            context?.getActivity()?.let {
                binding.videoPlayer.previewVideo(it, item.shotImageUrl, item.videoUrl)
            }
        } else {
            // With neither a video nor attachments, both media views are hidden.
            if (item.accessoryList.isNullOrEmpty()) {
                binding.nineGridView.isVisible = false
                binding.videoPlayer.isVisible = false
            } else {
                binding.nineGridView.isVisible = true
                binding.videoPlayer.isVisible = false
                // The grid adapter takes accessoryUrls, while the preview below takes
                // accessoryList.
                binding.nineGridView.adapter = NineGridImageAdapter(context!!, item.accessoryUrls)
                if (item.platformThumbDisplayMode == 2) {
                    binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeHorizontal)
                } else {
                    binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeVertical)
                }
                binding.nineGridView.previewModel(context?.getActivity(), item.accessoryList)
            }
        }
    }

    override fun onItemClick(itemView: View, position: Int, item: SearchItemModel) {
        item.jumpDetails(itemView.context)
    }
}
