/*
 * Renders a headline list row that shows at most one image, as one view type of a multi-type
 * adapter over MediaInfoPageModel.Record items. A full bind fills the group header, the
 * like/comment area through MediaDetailListInteractTools, the row background, the expandable title
 * text, the image and the bottom time/pinned row. A payload bind re-runs only the interaction
 * binding. Both paths bind AppCommonHeadlinesSingleImageItemBinding to the holder's itemView.
 * Tapping the image or the expand control opens the details screen with the item's type, id, title
 * and batchCode.
 */
package com.welmenia.media.news.ui.adapter.media

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.extensions.position
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.news.ui.MediaDetailListInteractTools
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonHeadlinesSingleImageItemBinding
import com.welmenia.media.style.extensions.baseItemDrawCardBg
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.mediaPersonalListItem
import com.welmenia.media.style.extensions.spannableViewClicked
import com.welmenia.media.style.extensions.spannableViewColor
import com.welmenia.media.theme.SkinTheme

class MediaHLSingleImageProvider(
    private val activity: FragmentActivity,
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
        // Empty payloads mean a full rebind. Non-empty payloads rebind only the header root and
        // interaction views, so the image and text are left as they are.
        if (payloads.isEmpty()) {
            convert(helper, item)
        } else {
            val binding = AppCommonHeadlinesSingleImageItemBinding.bind(helper.itemView)

            // The interaction arguments match the full bind exactly, so a payload update produces
            // the same like/comment state a full bind would.
            val tools = MediaDetailListInteractTools(context, item, adapter, position(helper))
            tools.bindMedia(
                binding.mediaHeaderRoot,
                null,
                binding.mediaInteractRoot,
                binding.mediaInteract,
                23,
                false,
                position(helper),
                item.isCanLike,
                showMediaHeaderRoot
            )
        }
    }


    override fun convert(helper: BaseViewHolder, item: MediaInfoPageModel.Record) {
        val binding = AppCommonHeadlinesSingleImageItemBinding.bind(helper.itemView)

        binding.mediaHeader.tvName.text = item.groupName
        binding.mediaHeader.ivHead.loadImage(
            item.groupImageUrl,
            R.mipmap.pic_login_avatar_def,
            R.mipmap.pic_login_avatar_def
        )
        val tools = MediaDetailListInteractTools(context, item, adapter, position(helper))
        tools.bindMedia(
            binding.mediaHeaderRoot,
            null,
            binding.mediaInteractRoot,
            binding.mediaInteract,
            23,
            false,
            position(helper),
            item.isCanLike,
            showMediaHeaderRoot
        )


        // The header time is null when publishTime is null, because of the safe call.
        binding.mediaHeader.tvTime.text = item.publishTime?.formatTime()

        // Without a header root, the row gets personal-list styling. With a header root, only
        // uiStyle 2 changes the background, using the firstItem and lastItem flags. Any other
        // uiStyle leaves the background untouched here.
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

        // The label is prefixed and coloured only when it is non-empty, because SpanUtils colours
        // the segment appended just before. For example, label "News" with title "Hi" yields
        // "#News#Hi" with "#News#" in the primary colour. A null title appends nothing.
        val spannable = SpanUtils()
            .run {
                if (!item.labelName.isNullOrEmpty()) {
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
        // Tapping the expand/contract control opens the details screen instead of toggling the
        // text in place.
        binding.tvContent.setExpandOrContractClickListener({
            with(binding) {
                tvContent.context.apply {
                    startDetails(
                        this,
                        "2",
                        item.type,
                        item.id,
                        title = item.title,
                        batchCode = item.batchCode
                    )
                }
            }
        }, false)
        //单独适配单张图
        val singleImageUrl = item.imageUrlList?.getOrNull(0)
        // With no first image URL, the image view is cleared so nothing from the previously
        // bound item remains.
        if (singleImageUrl == null) binding.ivImage.setImageDrawable(null)
        // A displayMode of 2 picks ratioType 3 and the 4:3 placeholder. Any other value, including
        // null, picks ratioType 2 and the 3:4 placeholder. The same placeholder serves both
        // loading and error.
        singleImageUrl?.let {
            val errorID =
                if (item.displayMode == 2) {
                    binding.ivImage.ratioType = 3
                    R.mipmap.pic_placeholder_4_3
                } else {
                    binding.ivImage.ratioType = 2
                    R.mipmap.pic_placeholder_3_4
                }

            binding.ivImage.loadImage(it, errorID, errorID)
        }
        // The click listener is set even when there is no image URL.
        binding.ivImage.throttleClick {
            startDetails(
                activity,
                "2",
                item.type,
                item.id,
                title = item.title,
                batchCode = item.batchCode
            )
        }
        // The bottom row shows when bottom time is enabled and publishTime is non-empty, or when
        // pinning is enabled and isTop is non-null.
        binding.llInclude.isVisible = (showBottomTime && item.publishTime.isNullOrEmpty().not()) ||
                (item.isTop != null && needItemTop)
        binding.itemInclude.tvTime.isVisible = showBottomTime
        binding.itemInclude.tvTime.text = item.publishTime.formatTime()
        // Pin visibility reads isTop_2, not isTop. With needItemTop true, showBottomTime false and
        // isTop non-null but isTop_2 false, the row shows with nothing visible in it.
        binding.itemInclude.tvTop.isVisible = item.isTop_2 && needItemTop
        binding.itemInclude.tvTop.setTextColor(SkinTheme.colorPrimary())
    }

}
