/*
 * Binds one headline list item: a header with either an author or a group name and avatar, an
 * interaction bar with share, comment and like, an expandable content text with an optional label,
 * and a media area picked by headlinesType (video player, nine-grid images, or nothing). convert
 * does the full bind, while payloadFollow and payloadInteract each rebind only the header or only
 * the interaction bar. A tap on the item, or the comment callback, opens intro with the
 * constructor's column id and name, and video items tie a lifecycle helper to the owner's
 * lifecycle.
 */
package com.welmenia.media.news.ui.adapter.layout.provider

import android.graphics.Typeface
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.SpanUtils
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.expandabletextview.model.ExpandableStatusFix
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.layoutParamsCompat
import com.welmenia.media.extensions.setPaddingEndCompat
import com.welmenia.media.extensions.setPaddingStartCompat
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.extensions.singleImageSizeCompat
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.ui.comment
import com.welmenia.media.news.ui.intro
import com.welmenia.media.news.ui.like
import com.welmenia.media.news.ui.share
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonHeadlinesItemBinding
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.itemDrawCardBg
import com.welmenia.media.style.extensions.preview
import com.welmenia.media.style.extensions.previewVideo
import com.welmenia.media.style.extensions.spannableViewClicked
import com.welmenia.media.style.extensions.spannableViewColor
import com.welmenia.media.style.extensions.videoCoverUrl
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.ui.adapter.NineGridImageAdapter
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.helper.ItemVideoLifecycleHelper
import com.welmenia.media.style.widget.gsyvideo.player.BaseVideoPlayer
import com.welmenia.media.theme.SkinTheme

/**
 * owner supplies the lifecycle that video helpers bind to; columnId and columnName may be null and
 * are only forwarded to intro.
 */
class ItemHeadlinesProvider(private val owner: LifecycleOwner, val columnId: String?, val columnName: String?) :
    BaseComponentItemProvider<ComponentStyleModel, AppCommonHeadlinesItemBinding>() {

    /**
     * Rebinds only the header views and does nothing when singleModel is null.
     */
    override fun payloadFollow(
        binding: AppCommonHeadlinesItemBinding,
        position: Int,
        item: ComponentStyleModel
    ) {
        item.singleModel?.apply {
            // Reapplies bold on top of each view's current typeface, so the font family is kept.
            binding.mediaHeader.tvName.typeface.also {
                binding.mediaHeader.tvName.setTypeface(it, Typeface.BOLD)
            }
            binding.mediaHeader.tvTime.typeface.also {
                binding.mediaHeader.tvTime.setTypeface(it, Typeface.BOLD)
            }
            // Group headlines show groupName and groupImageUrl, falling back to the default avatar
            // when the URL is null or empty; the avatar click handler is left empty.
            if (this.isMediaGroupForHeadline) {
                binding.mediaHeader.tvName.text = this.groupName
                if (this.groupImageUrl.isNullOrEmpty())
                    binding.mediaHeader.ivHead.setImageResource(R.mipmap.pic_login_avatar_def)
                else binding.mediaHeader.ivHead.loadImage(
                    this.groupImageUrl,
                    R.mipmap.pic_login_avatar_def,
                    R.mipmap.pic_login_avatar_def
                )
                //圈子点击
                binding.mediaHeader.ivHead.throttleClick {
                }
                //我的列表状态隐藏
                binding.mediaHeader.tvFocus.visibility = View.GONE
            } else {
                // Non-group headlines show the author and avatar instead; both branches hide
                // tvFocus.
                binding.mediaHeader.tvName.text = this.author
                if (this.avatar.isNullOrEmpty()) binding.mediaHeader.ivHead.setBackgroundResource(R.mipmap.pic_login_avatar_def)
                else binding.mediaHeader.ivHead.loadImage(
                    this.avatar,
                    R.mipmap.pic_login_avatar_def,
                    R.mipmap.pic_login_avatar_def
                )
                //我的列表状态隐藏
                binding.mediaHeader.tvFocus.visibility = View.GONE
            }
        }
    }

    /**
     * Binds share, comment and like; 23 is the same value convert passes as jumpContentType, and
     * context!! throws if context is null.
     */
    override fun payloadInteract(
        binding: AppCommonHeadlinesItemBinding,
        position: Int,
        item: ComponentStyleModel
    ) {
        item.singleModel?.run {
            binding.mediaInteract.share(
                context!!, this,
                23
            )
            // The comment callback opens the same intro screen as onItemClick.
            binding.mediaInteract.comment(this) {
                intro(
                    context!!,
                    this@ItemHeadlinesProvider.columnId,
                    this@ItemHeadlinesProvider.columnName
                )
            }
            binding.mediaInteract.like(
                context!!, this,
                23
            )
        }
    }

    /**
     * Full bind; the media branch below sets the visibility of both media views on every pass, so
     * views reused from another item are reset.
     */
    override fun convert(
        binding: AppCommonHeadlinesItemBinding,
        position: Int,
        item: ComponentStyleModel
    ) {
        binding.mediaInteractRoot.visibility = View.VISIBLE
        // 16 dp is converted to pixels so the outer share and like controls get matching edge
        // padding.
        binding.mediaInteract.llShare.setPaddingStartCompat(16f.dp2px().toInt())
        binding.mediaInteract.llLike.setPaddingEndCompat(16f.dp2px().toInt())
        binding.mediaHeader.tvTime.typeface.also {
            binding.mediaHeader.tvTime.setTypeface(it, Typeface.BOLD)
        }
        item.singleModel?.apply {
            binding.mediaHeader.tvTime.text = publishTime?.formatTime()
            // With labelTitle "News" and content "Hi" the text becomes "#News#Hi", with only
            // "#News#" in the skin's primary colour; an empty label adds no prefix and a null
            // content adds nothing.
            val sb = SpanUtils()
            if (labelTitle.isNullOrEmpty()) {
            } else {
                sb.append("#$labelTitle#")
                sb.setForegroundColor(SkinTheme.colorPrimary())
            }
            sb.append(this.content ?: "")
            // The cast throws ClassCastException if the item does not implement
            // ExpandableStatusFix.
            binding.tvContent.bind(item as ExpandableStatusFix)
            binding.tvContent.setContent(sb.create())
            binding.tvContent.spannableViewColor()
            binding.tvContent.spannableViewClicked()
            binding.tvContent.setExpandString(R.string.all_content.toText())
            // Tapping the expand or contract text opens the details screen with the item's jumpId
            // and batchCode, using the content as the title.
            binding.tvContent.setExpandOrContractClickListener({ _ ->
                binding.tvContent.context.startDetails(
                    jumpType = "2",
                    jumpContentType = "23",
                    jumpId = jumpId,
                    title = content,
                    batchCode = batchCode
                )
            }, false)
            // The card background is drawn only when the tenant UI style is 2.
            if (MMKVTenantOwner.uiStyle == 2) {
                binding.root.itemDrawCardBg(item, binding.componentDivider)
            }

            // TEXT and any unknown type fall into else, which hides both media views.
            when (headlinesType) {
                VIDEO -> {
                    // An empty or null mediaUrl hides the player, so such a video item shows no
                    // media at all.
                    binding.videoPlayer.visibility =
                        if (!this.mediaUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
                    binding.nineGridView.visibility = View.GONE
                    if (!this.mediaUrl.isNullOrEmpty()) {
                        // 2: horizontal thumbnail
                        if (commonThumbDisplayMode == 2) {
                            binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
                        } else {
                            binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
                        }
                        binding.videoPlayer.setRadius(4f.dp2px())
                        // A new helper is made on each bind, keyed by jumpId, and it follows the
                        // owner's lifecycle; the player's play tag uses the same jumpId.
                        val lifecycleHelper = ItemVideoLifecycleHelper(
                            this.jumpId,
                            binding.videoPlayer as BaseVideoPlayer
                        )
                        lifecycleHelper.bindLifecycle(owner.lifecycle)
                        binding.videoPlayer.setPlayTag(this.jumpId)
                        // Sets up the player with a cover derived from the media URL and the
                        // thumbnail display mode; the builder block adds no options.
                        GSYVideo.initEmptyVideoPlayerWithBuilder(
                            this@ItemHeadlinesProvider.context!!,
                            mediaUrl?.videoCoverUrl(),
                            commonThumbDisplayMode
                        ) {
                        }.build(binding.videoPlayer)
                        // Preview is wired only when the context resolves to an activity.
                        context?.getActivity()?.let { activity ->
                            binding.videoPlayer.previewVideo(
                                activity,
                                this@apply.mediaUrl!!.videoCoverUrl(),
                                this@apply.mediaUrl
                            )
                        }

                    }
                }
                IMAGE_TEXT -> {
                    binding.nineGridView.visibility = View.VISIBLE
                    binding.videoPlayer.visibility = View.GONE
                    // The grid shows headlinesImages, but the single-image size comes from the
                    // first entry of images.
                    val images = headlinesImages
                    binding.nineGridView.adapter = NineGridImageAdapter(this@ItemHeadlinesProvider.context!!, images)
                    this.images?.getOrNull(0)?.apply {
                        // For example, 800x600 or a square picture uses the horizontal size and
                        // 600x800 the vertical one; when images is null or empty the size is not
                        // set.
                        if (width_2 >= height_2) {
                            binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeHorizontal)
                        } else {
                            binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeVertical)
                        }
                    }
                    binding.nineGridView.preview(context?.getActivity(), images)
                }
                else -> {
                    binding.nineGridView.visibility = View.GONE
                    binding.videoPlayer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Does nothing when singleModel is null.
     */
    override fun onItemClick(itemView: View, position: Int, item: ComponentStyleModel) {
        item.singleModel?.apply {
            intro(itemView.context, this@ItemHeadlinesProvider.columnId, this@ItemHeadlinesProvider.columnName)
        }
    }

    /**
     * The item spans every column of the list layout.
     */
    override fun isFullSpanItem(): Boolean = true

    /**
     * Values of headlinesType; TEXT has no branch of its own in convert.
     */
    companion object {
        const val TEXT = 1
        const val VIDEO = 2
        const val IMAGE_TEXT = 3
    }
}
