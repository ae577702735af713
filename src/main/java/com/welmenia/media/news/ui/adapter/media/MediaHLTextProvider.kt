/*
 * Renders a text-only headline row as one view type of a multi-type adapter over
 * MediaInfoPageModel.Record items. A full bind fills the group header, the like/comment area
 * through MediaDetailListInteractTools, the row background, the expandable title and the bottom
 * time/pinned row. It also hides the video player and image grid that the shared layout contains.
 * A payload bind re-runs only the interaction binding.
 */
package com.welmenia.media.news.ui.adapter.media

import androidx.core.view.isVisible
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.extensions.position
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.news.ui.MediaDetailListInteractTools
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonHeadlinesItemBinding
import com.welmenia.media.style.extensions.baseItemDrawCardBg
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.mediaPersonalListItem
import com.welmenia.media.style.extensions.spannableViewClicked
import com.welmenia.media.style.extensions.spannableViewColor
import com.welmenia.media.theme.SkinTheme

class MediaHLTextProvider(
    override val itemViewType: Int,
    override val layoutId: Int,
    private val showMediaHeaderRoot: Boolean,
    private val needItemTop: Boolean = false,
    private val showBottomTime: Boolean = false
) : BaseItemProvider<MediaInfoPageModel.Record>() {

    /**
     * 这里同步添加点赞、评论按钮的改变，以确保 payload 中相应数据的一致性
     */
    override fun convert(
        helper: BaseViewHolder,
        item: MediaInfoPageModel.Record,
        payloads: List<Any>
    ) {
        super.convert(helper, item, payloads)
        // Empty payloads mean a full rebind. Otherwise only the header root and interaction views
        // are rebound, leaving the text and bottom row untouched.
        if (payloads.isEmpty()) {
            convert(helper, item)
        } else {
            val binding = AppCommonHeadlinesItemBinding.bind(helper.itemView)

            // These are the same interaction arguments as in the full bind, so both paths stay
            // consistent.
            val tools = MediaDetailListInteractTools(context, item, adapter, position(helper))
            tools.bindMedia(
                binding.mediaHeaderRoot, null, binding.mediaInteractRoot, binding.mediaInteract, 23, false,
                position(helper), item.isCanLike, showMediaHeaderRoot
            )
        }
    }

    override fun convert(helper: BaseViewHolder, item: MediaInfoPageModel.Record) {
        val binding = AppCommonHeadlinesItemBinding.bind(helper.itemView)

        binding.mediaHeader.tvName.text = item.groupName
        binding.mediaHeader.ivHead.loadImage(
            item.groupImageUrl,
            R.mipmap.pic_login_avatar_def,
            R.mipmap.pic_login_avatar_def
        )
        val tools = MediaDetailListInteractTools(context, item, adapter, position(helper))
        tools.bindMedia(
            binding.mediaHeaderRoot, null, binding.mediaInteractRoot, binding.mediaInteract, 23, false,
            position(helper), item.isCanLike, showMediaHeaderRoot
        )

        binding.mediaHeader.tvTime.text = item.publishTime.formatTime()
        // Without a header root, the row gets personal-list styling. Only uiStyle 2 draws the card
        // background from the firstItem and lastItem flags; any other style leaves the background
        // untouched.
        if (!showMediaHeaderRoot) {
            binding.root.mediaPersonalListItem(binding.componentDivider)
        } else if (MMKVTenantOwner.uiStyle == 2) {
            //居中卡片式，采用特殊 cardBg 处理
            binding.root.baseItemDrawCardBg(
                item.firstItem,
                item.lastItem,
                binding.componentDivider
            )
        }
        // "#label#" is prepended in the primary colour only when labelName is non-empty. For
        // example, "Tips" plus title "Go" becomes "#Tips#Go". A null title adds nothing.
        val spannable = SpanUtils().run {
            if (item.labelName.isNullOrEmpty().not()) {
                this.append("#${item.labelName}#")
                this.setForegroundColor(SkinTheme.colorPrimary())
            }
            this.append(item.title ?: "")
            this.create()
        }
        //展开收起时数据一致
        binding.tvContent.bind(item)
        binding.tvContent.setContent(spannable)
        binding.tvContent.apply {
            spannableViewColor()
            spannableViewClicked()
        }
        binding.tvContent.setExpandString(R.string.all_content.toText())
        // Tapping the expand/contract control opens the details screen using the text view's
        // context.
        binding.tvContent.setExpandOrContractClickListener({
            startDetails(
                binding.tvContent.context,
                "2",
                item.type,
                item.id,
                title = item.title,
                batchCode = item.batchCode
            )
        }, false)
        //纯文本，隐藏配图及视频

        binding.videoPlayer.isVisible = false
        // Both media views are hidden on every full bind, so a recycled view shows no leftover
        // media.
        binding.nineGridView.isVisible = false
        // The bottom row shows when bottom time is enabled with a non-empty publishTime, or when
        // pinning is enabled and isTop is non-null.
        binding.llInclude.isVisible = (showBottomTime && item.publishTime.isNullOrEmpty().not()) ||
                (item.isTop != null && needItemTop)
        binding.itemInclude.tvTime.isVisible = showBottomTime
        binding.itemInclude.tvTime.text = item.publishTime.formatTime()
        // The pin label depends on isTop_2, so the row can be visible while the pin stays hidden.
        binding.itemInclude.tvTop.isVisible = item.isTop_2 && needItemTop
        binding.itemInclude.tvTop.setTextColor(SkinTheme.colorPrimary())
    }

}
