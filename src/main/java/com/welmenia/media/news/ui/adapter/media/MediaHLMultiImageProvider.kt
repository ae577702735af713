/*
 * Binds one MediaInfoPageModel.Record into a headline row with an expandable text block and a
 * nine-grid image view. As in the big-image provider, a non-empty payload list rebinds only the
 * header root and interaction views; an empty list runs the full convert. The full bind fills the
 * group name, avatar and time directly, and passes null as the header to bindMedia. It builds the
 * text as a span with an optional coloured #label# prefix, and the expand click opens the details
 * screen. The image grid and the bottom row are shown or hidden from the record's fields together
 * with the needItemTop and showBottomTime flags.
 */
package com.welmenia.media.news.ui.adapter.media

import androidx.core.view.isVisible
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.extensions.activity
import com.welmenia.media.extensions.position
import com.welmenia.media.extensions.singleImageSizeCompat
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.news.ui.MediaDetailListInteractTools
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonHeadlinesMultiImageItemBinding
import com.welmenia.media.style.extensions.baseItemDrawCardBg
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.mediaPersonalListItem
import com.welmenia.media.style.extensions.preview
import com.welmenia.media.style.extensions.spannableViewClicked
import com.welmenia.media.style.extensions.spannableViewColor
import com.welmenia.media.style.ui.adapter.NineGridImageAdapter
import com.welmenia.media.theme.SkinTheme

/**
 * 多图 单图 两长图
 */
class MediaHLMultiImageProvider(
    override val itemViewType: Int,
    override val layoutId: Int,
    private val showMediaHeaderRoot: Boolean,
    private val needItemTop: Boolean = false,
    private val showBottomTime: Boolean = false
) : BaseItemProvider<MediaInfoPageModel.Record>() {

    /**
     * The payload path leaves the group name, avatar, text, image grid and bottom row as they were
     * bound before.
     */
    override fun convert(
        helper: BaseViewHolder,
        item: MediaInfoPageModel.Record,
        payloads: List<Any>
    ) {
        super.convert(helper, item, payloads)
        if (payloads.isNotEmpty()) {
            //有 payloads 时只局部刷新头部和互动区
            val binding = AppCommonHeadlinesMultiImageItemBinding.bind(helper.itemView)
            MediaDetailListInteractTools(
                context,
                item,
                adapter,
                position(helper)
            ).apply {
                bindMedia(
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
        } else {
            convert(helper, item)
        }
    }

    override fun convert(helper: BaseViewHolder, item: MediaInfoPageModel.Record) {
        val binding = AppCommonHeadlinesMultiImageItemBinding.bind(helper.itemView)
        // Group name and avatar are set only in the full bind, so a payload refresh does not
        // update them.
        binding.mediaHeader.tvName.text = item.groupName
        binding.mediaHeader.ivHead.loadImage(
            item.groupImageUrl,
            placeholder = R.mipmap.pic_login_avatar_def,
            error = R.mipmap.pic_login_avatar_def
        )
        // null is passed for the header view because this method sets the header's name, avatar
        // and time itself.
        MediaDetailListInteractTools(
            context,
            item,
            adapter,
            position(helper)
        ).apply {
            bindMedia(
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
        // The header time is written after bindMedia, so it holds the value from
        // publishTime.formatTime.
        binding.mediaHeader.tvTime.text = item.publishTime.formatTime()
        if (!showMediaHeaderRoot) {
            binding.root.mediaPersonalListItem(binding.componentDivider)
        } else if (MMKVTenantOwner.uiStyle == 2) {//卡片样式
            binding.root.baseItemDrawCardBg(
                item.firstItem,
                item.lastItem,
                binding.componentDivider
            )
        }
        binding.tvContent.apply {
            val span = SpanUtils()
            // Example: labelName "News", title "Rain" gives "#News#Rain", with only "#News#" in
            // the primary colour; a null or empty label adds no prefix, and a null title appends
            // an empty string.
            if (!item.labelName.isNullOrEmpty()) {
                span.append("#${item.labelName}#")
                span.setForegroundColor(SkinTheme.colorPrimary())
            }
            span.append(item.title ?: "")

            val spain = span.create()

            // bind(item) is called on the text view before setContent receives the built span.
            bind(item)

            setContent(spain)

            spannableViewColor()
            spannableViewClicked()
            setExpandString(toText(R.string.all_content))
            // Tapping expand or contract opens details with "2", the record's type and id, its
            // title and its batchCode.
            setExpandOrContractClickListener({
                startDetails(
                    context,
                    "2",
                    item.type,
                    item.id,
                    title = item.title,
                    batchCode = item.batchCode
                )
            }, false)
        }
        // When the image list is null or empty, the grid is hidden.
        if (!item.imageUrlList.isNullOrEmpty()) {
            binding.nineGridView.isVisible = true
            binding.nineGridView.setAdapter(NineGridImageAdapter(context, item.imageUrlList))
            // displayMode 2 uses the horizontal single-image size; any other value, null included,
            // uses the vertical one.
            if (item.displayMode == 2) { //适配横屏单图
                binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeVertical)
            }
            // Preview is wired with the activity obtained from context and the same URL list the
            // grid adapter received.
            binding.nineGridView.preview(context.activity, item.imageUrlList)
        } else {
            binding.nineGridView.isVisible = false
        }
        // Example: showBottomTime true but publishTime null or empty, with isTop null, hides the
        // row; isTop non-null with needItemTop true shows it even when showBottomTime is false.
        binding.llInclude.isVisible = (showBottomTime && !item.publishTime.isNullOrEmpty())
                || (item.isTop != null && needItemTop)
        binding.itemInclude.apply {
            // The time text is written even when tvTime is hidden.
            tvTime.isVisible = showBottomTime
            tvTime.text = item.publishTime.formatTime()
            // The top tag checks isTop_2, while the row visibility above checks isTop for null.
            tvTop.isVisible = item.isTop_2 && needItemTop
            tvTop.setTextColor(SkinTheme.colorPrimary())
        }
    }
}
