/*
 * Binds one social post into a full-width list row: the author header, time, title, content with a
 * label prefix, one media block, location and an interaction bar. convert does nothing unless
 * item.singleModel is set. It then fills the views in order and picks the media block from
 * platformItemType, so at most one of the video player, nine-grid or single image stays visible.
 * Row taps, the content's expand link and the comment button all open the same detail screen with
 * jumpType "2", jumpContentType "29" and this provider's columnId and columnName. payloadInteract
 * rebinds only the share, comment and like controls.
 */
package com.welmenia.media.news.ui.adapter.layout.provider

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.SpanUtils
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.layoutParamsCompat
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorDrawable
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.ui.comment
import com.welmenia.media.news.ui.like
import com.welmenia.media.news.ui.share
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.style.R
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonItemSocialBinding
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.itemDrawCardBg
import com.welmenia.media.style.extensions.previewModel
import com.welmenia.media.style.extensions.previewVideo
import com.welmenia.media.style.extensions.spannableViewClicked
import com.welmenia.media.style.extensions.spannableViewColor
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.ui.adapter.NineGridImageAdapter
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.helper.ItemVideoLifecycleHelper
import com.welmenia.media.style.widget.gsyvideo.player.BaseVideoPlayer
import com.welmenia.media.theme.SkinTheme

/**
 * lifecycle is handed to each video's lifecycle helper, and columnId and columnName go into every
 * navigation. When alwaysViewLocationAndInteract is true, the location and interaction rows are
 * shown even where item.propValue would hide them.
 */
class ItemSocialProvider(
    private val lifecycle: Lifecycle,
    private val columnId: String?,
    private val columnName: String?,
    private val alwaysViewLocationAndInteract: Boolean = false
) : BaseComponentItemProvider<ComponentStyleModel, AppCommonItemSocialBinding>() {

    override fun isFullSpanItem(): Boolean = true

    override fun convert(
        binding: AppCommonItemSocialBinding,
        position: Int,
        item: ComponentStyleModel
    ) {
        // This is only a starting value. The final visibility of the interaction root is set after
        // the media block is chosen.
        binding.socialInteractRoot.isVisible = true
        // When singleModel is null, no view is touched, so the row keeps whatever it showed
        // before.
        item.singleModel?.let {
            binding.tvName.text = it.userName
            binding.tvName.setTypeface(binding.tvName.typeface, Typeface.BOLD)
            binding.ivHead.loadImage(
                it.userHeaderImage,
                R.mipmap.pic_login_avatar_def,
                R.mipmap.pic_login_avatar_def
            )

            // Draw background
            if (MMKVTenantOwner.uiStyle == 2) {
                binding.root.itemDrawCardBg(item, binding.componentDivider)
            } else {
                // Any uiStyle other than 2 gets a plain divider: 4dp high, filled with spaceColor,
                // with zero side margins.
                binding.componentDivider.apply {
                    layoutParams.height = dp2px(4f).toInt()
                    background = toColorDrawable(R.color.spaceColor)
                    (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        leftMargin = 0
                        rightMargin = 0
                        // Assigning layoutParams back to the view makes it apply both the new
                        // height and the new margins. Changing the params object in place would
                        // not be enough.
                        layoutParams = this
                    }
                }
            }

            // time
            binding.tvTime.text = it.createTime?.formatTime()
            binding.tvTime.setTypeface(binding.tvTime.typeface, Typeface.BOLD)

            // 标题
            binding.tvTitle.setTypeface(binding.tvTitle.typeface, Typeface.BOLD)
            binding.tvTitle.text = it.title
            // The title view is removed from layout when the title is null or empty, so it takes
            // no space.
            binding.tvTitle.visibility = if (it.title.isNullOrEmpty()) View.GONE else View.VISIBLE
            // 内容
            val spannable = SpanUtils().run {
                if (!it.label.isNullOrEmpty()) {
                    append("#${it.label}#")
                    setClickSpan(SkinTheme.colorPrimary(), false) { _ ->
                        startPlatformLabel {
                            withString("label", it.label)
                            withString("columnId", columnId)
                            withString("columnName", columnName)
                        }
                    }
                }
                append(it.content ?: "")
                create()
            }.apply {
                // The content view is hidden only when the built text is empty, which means both
                // the label and the content are null or empty.
                binding.tvContent.visibility = if (this.isNotEmpty()) View.VISIBLE else View.GONE
                binding.tvContent.bind(item)
                binding.tvContent.setContent(this)
                binding.tvContent.spannableViewColor()
                binding.tvContent.spannableViewClicked()
                binding.tvContent.setExpandString(toText(R.string.all_content))
                // Tapping the expand text opens the post's detail screen instead of expanding the
                // text in place. It uses the same arguments as onItemClick.
                binding.tvContent.setExpandOrContractClickListener({ _ ->
                    startDetails(
                        binding.tvContent.context,
                        jumpType = "2",
                        jumpContentType = "29",
                        jumpId = it.jumpId,
                        title = it.title,
                        columnId = columnId,
                        columnName = columnName,
                        batchCode = it.batchCode
                    )
                }, false)
            }

            // Type 1 shows video, 2 a single image at the horizontal size, 3 a single image at the
            // vertical size, and 5 the nine-grid. Any other value hides all three. Each setup
            // method also hides the other two views, so a recycled row never shows two media
            // blocks at once.
            when (getItemType(it)) {
                1 -> setupVideo(binding, it)
                2 -> setupHorizontalImage(binding, it)
                3 -> setupVerticalImage(binding, it)
                5 -> setupMultiImage(binding, it)
                else -> {
                    binding.videoPlayer.isVisible = false
                    binding.nineGridView.isVisible = false
                    binding.ivOnePic.isVisible = false
                }
            }
            if (alwaysViewLocationAndInteract) {
                binding.clLocation.isVisible = true
                binding.socialInteractRoot.isVisible = true
            } else {
                // Both flags come from the item's propValue unless the constructor flag forces
                // them on.
                binding.clLocation.isVisible = item.propValue.showLocation
                binding.socialInteractRoot.isVisible = item.propValue.showInteraction
            }

            // When location is null or empty, the text falls back to "IP " plus attr. Because of
            // Kotlin string templating, a null attr shows as "IP null".
            binding.tvLocation.text =
                if (it.location.isNullOrEmpty()) "IP ${it.attr}" else it.location
        }
    }

    /**
     * A tap on the row opens the same detail screen as the expand link, and does nothing when
     * singleModel is null.
     */
    override fun onItemClick(itemView: View, position: Int, item: ComponentStyleModel) {
        item.singleModel?.let {
            startDetails(
                itemView.context,
                jumpType = "2",
                jumpContentType = "29",
                jumpId = it.jumpId,
                title = it.title,
                columnId = columnId,
                columnName = columnName,
                batchCode = it.batchCode
            )
        }
    }

    /**
     * This handles a partial refresh of the interaction controls only. Inside run, the receiver is
     * the DataListModel.
     */
    override fun payloadInteract(
        binding: AppCommonItemSocialBinding,
        position: Int,
        item: ComponentStyleModel
    ) {
        item.singleModel?.run {
            binding.socialInteract.share(context!!, this, 31)
            // columnId and columnName are qualified with this@ItemSocialProvider so they come from
            // the provider and not from the model receiver. jumpId, title and batchCode come from
            // the model.
            binding.socialInteract.comment(this@run ) {
                startDetails(
                    context!!,
                    jumpType = "2",
                    jumpContentType = "29",
                    jumpId = jumpId,
                    columnId = this@ItemSocialProvider.columnId,
                    columnName = this@ItemSocialProvider.columnName,
                    title = title,
                    batchCode = batchCode
                )
            }
            binding.socialInteract.like(context!!, this, 31)

        }
    }

    private fun getItemType(data: DataListModel) = data.platformItemType

    /**
     * The player is shown only when videoUrl is non-empty. Otherwise all three media views end up
     * hidden and nothing else runs.
     */
    private fun setupVideo(view: AppCommonItemSocialBinding, data: DataListModel) {
        view.videoPlayer.isVisible = data.videoUrl.isNullOrEmpty().not()
        view.nineGridView.isVisible = false
        view.ivOnePic.isVisible = false
        if (data.videoUrl.isNullOrEmpty().not()) {
            (view.videoPlayer as ViewGroup).apply {
                // A platformThumbDisplayMode of 2 gives the player the horizontal size. Every
                // other value, including null, gives it the vertical size.
                if (data.platformThumbDisplayMode == 2) {
                    layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
                } else {
                    layoutParamsCompat(LazyInitializer.viewSizeVertical)
                }
            }

            view.videoPlayer.setRadius(dp2px(4f))

            // 监听生命周期
            ItemVideoLifecycleHelper(data.jumpId, view.videoPlayer as BaseVideoPlayer).bindLifecycle(
                lifecycle
            )
            view.videoPlayer.playTag = data.jumpId

            // 视频组件
            GSYVideo.initEmptyVideoPlayerWithBuilder(
                context!!, data.shotImageUrl, data.platformThumbDisplayMode
            ) {
                setUrl(data.videoUrl)
            }.build(view.videoPlayer)
            // Preview is wired only when the context resolves to an activity.
            context?.getActivity()?.let {
                view.videoPlayer.previewVideo(it, data.shotImageUrl, data.videoUrl)
            }
        }
    }

    /**
     * The grid adapter shows accessoryUrls, while tapping into preview uses accessoryList.
     */
    private fun setupMultiImage(view: AppCommonItemSocialBinding, data: DataListModel) {
        view.nineGridView.isVisible = true
        view.videoPlayer.isVisible = false
        view.ivOnePic.isVisible = false

        view.nineGridView.adapter = NineGridImageAdapter(context!!, data.accessoryUrls)
        view.nineGridView.previewModel(
            context?.getActivity(),
            data.accessoryList
        )
    }

    /**
     * The view is sized horizontally, and the 4:3 placeholder image is passed for both drawable
     * arguments of loadImage.
     */
    private fun setupHorizontalImage(view: AppCommonItemSocialBinding, data: DataListModel) {
        view.ivOnePic.isVisible = true
        view.nineGridView.isVisible = false
        view.videoPlayer.isVisible = false

        view.ivOnePic.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
        view.ivOnePic.loadImage(
            data.singleImageUrl, R.mipmap.pic_placeholder_4_3, R.mipmap.pic_placeholder_4_3
        )
        // The click is throttled. It does nothing when singleImageUrl is null or empty, or when no
        // activity can be found.
        view.ivOnePic.throttleClick {
            if (data.singleImageUrl.isNullOrEmpty().not()) {
                this.context.getActivity()?.let {
                    // 图片组件
                    val groupBuilder = PreviewGroupBuilder().apply {
                        // The preview group holds one entry. It uses the same URL as both original
                        // and thumb, and uses ivOnePic as the target view.
                        addPreview(
                            PreviewModel(
                                title = data.singleImageDescription,
                                original = data.singleImageUrl.orEmpty(),
                                thumb = data.singleImageUrl.orEmpty(),
                                targetView = view.ivOnePic,
                            )
                        )
                    }
                    showPreview(it, groupBuilder)
                }
            }
        }
    }

    /**
     * This works like setupHorizontalImage but uses the vertical size and the 3:4 placeholder.
     */
    private fun setupVerticalImage(view: AppCommonItemSocialBinding, data: DataListModel) {
        view.ivOnePic.isVisible = true
        view.nineGridView.isVisible = false
        view.videoPlayer.isVisible = false

        view.ivOnePic.layoutParamsCompat(LazyInitializer.viewSizeVertical)
        view.ivOnePic.loadImage(
            data.singleImageUrl, R.mipmap.pic_placeholder_3_4, R.mipmap.pic_placeholder_3_4
        )
        view.ivOnePic.throttleClick {
            if (data.singleImageUrl.isNullOrEmpty().not()) {
                this.context.getActivity()?.let {
                    // 图片组件
                    val groupBuilder = PreviewGroupBuilder().apply {
                        addPreview(
                            PreviewModel(
                                title = data.singleImageDescription,
                                original = data.singleImageUrl.orEmpty(),
                                thumb = data.singleImageUrl.orEmpty(),
                                targetView = view.ivOnePic,
                            )
                        )
                    }
                    showPreview(it, groupBuilder)
                }
            }
        }
    }
}
