/*
 * Binds one MediaInfoPageModel.Record into a big-image list row through AppCommonItem10Binding.
 * The three-argument convert sends a non-empty payload list to a rebind of only the header and
 * interaction views, and an empty payload list to the full convert. The full convert makes the
 * same MediaDetailListInteractTools.bindMedia call first. It then fills the title, background
 * style, first image, play button, hot badge and the bottom time/read row. showMediaHeaderRoot is
 * passed to bindMedia and also picks the background styling.
 */
package com.welmenia.media.news.ui.adapter.media

import androidx.core.view.isVisible
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.extensions.position
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.news.ui.MediaDetailListInteractTools
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.AppCommonItem10Binding
import com.welmenia.media.style.extensions.baseItemDrawCardBg
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.isViewVideoTime
import com.welmenia.media.style.extensions.mediaPersonalListItem
import com.welmenia.media.style.extensions.setReadIcon
import com.welmenia.media.style.extensions.viewHot
import com.welmenia.media.theme.SkinTheme

/**
 * needItemTop defaults to false, so the top tag stays hidden unless a caller opts in.
 */
class MediaBigImageProvider(
    override val itemViewType: Int,
    override val layoutId: Int,
    private val showMediaHeaderRoot: Boolean,
    private val needItemTop: Boolean = false
) : BaseItemProvider<MediaInfoPageModel.Record>() {
    override fun convert(
        helper: BaseViewHolder,
        item: MediaInfoPageModel.Record,
        payloads: List<Any>
    ) {
        super.convert(helper, item, payloads)
        if (payloads.isNotEmpty()) {
            //有 payloads 时只局部刷新头部和互动区
            val binding = AppCommonItem10Binding.bind(helper.itemView)
            // A new tools instance is built on every bind, and position(helper) is given both to
            // its constructor and to bindMedia.
            MediaDetailListInteractTools(
                context,
                item,
                adapter,
                position(helper),
            ).apply {
                bindMedia(
                    binding.mediaHeaderRoot,
                    binding.mediaHeader,
                    binding.mediaInteractRoot,
                    binding.mediaInteract,
                    0,
                    false,
                    position(helper),
                    item.isCanLike,
                    showMediaHeaderRoot
                )
            }
        } else {
            // An empty payload list gets the same full rebind as a normal bind.
            convert(helper, item)
        }
    }

    override fun convert(helper: BaseViewHolder, item: MediaInfoPageModel.Record) {
        val binding = AppCommonItem10Binding.bind(helper.itemView)
        MediaDetailListInteractTools(
            context,
            item,
            adapter,
            position(helper),
        ).apply {
            bindMedia(
                binding.mediaHeaderRoot,
                binding.mediaHeader,
                binding.mediaInteractRoot,
                binding.mediaInteract,
                0,
                false,
                position(helper),
                item.isCanLike,
                showMediaHeaderRoot
            )
        }
        binding.tvNewsTitle.text = item.title
        // With the header hidden, the personal-list styling wins whatever uiStyle is; with it
        // shown and any uiStyle other than 2, neither styling call runs.
        if (!showMediaHeaderRoot) {
            binding.root.mediaPersonalListItem(binding.componentDivider)
        } else if (MMKVTenantOwner.uiStyle == 2) {//卡片样式
            binding.root.baseItemDrawCardBg(
                item.firstItem,
                item.lastItem,
                binding.componentDivider
            )
        }
        // Only the first URL is used; a null or empty list skips the image load entirely.
        item.imageUrlList?.getOrNull(0)?.let {
            binding.ivNews.loadImage(
                it,
                placeholder = R.mipmap.pic_placeholder_16_9,
                error = R.mipmap.pic_placeholder_16_9
            )
        }
        // This row type always hides reType.
        binding.reType.isVisible = false
        // The play button's visibility comes only from isViewVideoTime on videoLength.
        binding.btnPlayer.isVisible = item.videoLength.isViewVideoTime()
        binding.hotRoot.apply {
            viewHot(
                item.status_2,
                item.viewCount
            )
        }
        binding.itemInclude.apply {
            tvTime.isVisible = true
            tvRead.isVisible = true
            // Both flags are required: with the default needItemTop false, a record with isTop_2
            // true still shows no top tag.
            tvTop.isVisible = item.isTop_2 && needItemTop
            tvTop.setTextColor(SkinTheme.colorPrimary())
            // Time and read count are always shown in this layout, unlike the multi-image row,
            // where time depends on showBottomTime.
            tvTime.text = item.publishTime.formatTime()
            tvRead.setReadIcon(item.viewCount)
        }
    }
}
