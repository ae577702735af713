/*
 * Binds one text-only news Record into an AppCommonItem1Other2Binding row for a multi-type
 * adapter. A full bind sets the title, wires the media header and interaction bar through
 * MediaDetailListInteractTools, styles the row background and fills the hot, time, read and top
 * labels. A bind with payloads reruns only the header and interaction wiring. The
 * showMediaHeaderRoot flag picks the row style: personal-list styling when false, card background
 * when true.
 */
package com.welmenia.media.news.ui.adapter.media

import androidx.core.view.isVisible
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.extensions.position
import com.welmenia.media.news.model.MediaInfoPageModel.Record
import com.welmenia.media.news.ui.MediaDetailListInteractTools
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.databinding.AppCommonItem1Other2Binding
import com.welmenia.media.style.extensions.baseItemDrawCardBg
import com.welmenia.media.style.extensions.mediaPersonalListItem
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.setReadIcon
import com.welmenia.media.style.extensions.viewHot
import com.welmenia.media.theme.SkinTheme

class MediaTextProvider(
    override val itemViewType: Int,
    override val layoutId: Int,
    private val showMediaHeaderRoot: Boolean,
    private val needItemTop: Boolean = false
) : BaseItemProvider<Record>() {

    override fun convert(helper: BaseViewHolder, item: Record, payloads: List<Any>) {
        super.convert(helper, item, payloads)
        // A non-empty payload list means a partial refresh: only the header and interaction bar
        // are bound again, and the title, background and labels keep their current values.
        if (payloads.isNotEmpty()) {
            val binding = AppCommonItem1Other2Binding.bind(helper.itemView)
            val tools =
                MediaDetailListInteractTools(context, item, adapter, position(helper))
            tools.bindMedia(
                binding.mediaHeaderRoot, binding.mediaHeader,
                binding.mediaInteractRoot, binding.mediaInteract,
                position = position(helper),
                canLike = item.isCanLike,
                showMediaHeaderRoot = showMediaHeaderRoot
            )
        } else {
            // With no payloads, this falls through to the full bind below, so both paths bind the
            // header and interaction bar the same way.
            convert(helper, item)
        }
    }

    /**
     * Creates a new MediaDetailListInteractTools on each bind, using the holder's current adapter
     * position, so the position is never cached.
     */
    override fun convert(helper: BaseViewHolder, item: Record) {
        val binding = AppCommonItem1Other2Binding.bind(helper.itemView)
        binding.showMoreNewsTitle.text = item.title
        val tools = MediaDetailListInteractTools(context, item, adapter, position(helper))
        tools.bindMedia(
            binding.mediaHeaderRoot, binding.mediaHeader,
            binding.mediaInteractRoot, binding.mediaInteract,
            position = position(helper),
            canLike = item.isCanLike,
            showMediaHeaderRoot = showMediaHeaderRoot
        )

        // With the header hidden, the row gets personal-list styling. With the header shown, the
        // card background is drawn only when MMKVTenantOwner.uiStyle is 2, using firstItem and
        // lastItem. Any other style leaves the background as the layout defines it.
        if (!showMediaHeaderRoot) {
            binding.root.mediaPersonalListItem(binding.componentDivider)
        } else {
            if (MMKVTenantOwner.uiStyle == 2) {
                binding.root.baseItemDrawCardBg(
                    item.firstItem,
                    item.lastItem,
                    binding.componentDivider
                )
            }
        }

        // The callback sets the read label's visibility from isHot: it is shown only when isHot is
        // 0.
        binding.hotRoot.viewHot(item.status_2, item.viewCount, false) { isHot ->
            binding.itemInclude.tvRead.isVisible = isHot == 0
        }
        binding.itemInclude.tvTime.isVisible = true
        binding.itemInclude.tvRead.isVisible = true
        // Needs both conditions. needItemTop defaults to false, so the top label stays hidden
        // unless the provider is built with it set, even for records marked top.
        binding.itemInclude.tvTop.isVisible = item.isTop_2 && needItemTop
        binding.itemInclude.tvTop.setTextColor(SkinTheme.colorPrimary())
        binding.itemInclude.tvTime.text = item.publishTime.formatTime()
        binding.itemInclude.tvRead.setReadIcon(item.viewCount)
    }
}
