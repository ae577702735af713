/*
 * Binds one full-width feed row from a ComponentStyleModel whose singleModel carries the data, and
 * skips every step when singleModel is null. convert first fills the shared header and text
 * through binCommonView. When uiStyle is 2 it then reshapes the row into one segment of a rounded
 * card. Last, it shows exactly one media view, chosen by platformItemType, and hides the other
 * two. Row clicks open details through startDetails with this provider's column id and name, and
 * payloadInteract rebuilds only the like control.
 */
package com.welmenia.media.news.ui.adapter.layout.provider

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.layoutParamsCompat
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorDrawable
import com.welmenia.media.extensions.toDrawableNotNull
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsItemApplyBinding
import com.welmenia.media.news.ui.setApplySpan
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.handleComponentApplyStatusColor
import com.welmenia.media.style.extensions.handleStatusColor
import com.welmenia.media.style.extensions.previewModel
import com.welmenia.media.style.extensions.previewVideo
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.ui.adapter.NineGridImageAdapter
import com.welmenia.media.style.utils.ApplyLikeHelper
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.helper.ItemVideoLifecycleHelper

/**
 * activity is used for video lifecycle binding, media previews and the like helper, while columnId
 * and columnName are only forwarded to startDetails on click.
 */
class ItemApplyProvider(
    val activity: FragmentActivity,
    private val columnId: String? = null,
    private val columnName: String? = null
) : BaseComponentItemProvider<ComponentStyleModel, NewsItemApplyBinding>() {

    /**
     * The media switch in convert handles 1, 2, 3 and 5; any other value falls to the branch that
     * hides all media views.
     */
    private fun getItemType(data: DataListModel): Int {
        return data.platformItemType
    }

    override fun convert(
        binding: NewsItemApplyBinding,
        position: Int,
        item: ComponentStyleModel
    ) {
        binCommonView(binding, item)
        // Only uiStyle 2 touches margins, padding, divider and background here; other values leave
        // them as they are.
        if (MMKVTenantOwner.uiStyle == 2) {
            with(binding) {
                val params = root.layoutParams as ViewGroup.MarginLayoutParams
                // A row counts as first only when styleType is "2", so with any other styleType
                // the top-cornered background is never chosen.
                val isFirstItem =
                    (item.singleModel?.firstItem == true || item.firstItem) && item.propValue.styleType == "2"
                val isLastItem = item.singleModel?.lastItem == true || item.lastItem
                componentDivider.layoutParams.height = dp2px(0.5f).toInt()
                componentDivider.background = toColorDrawable(R.color.lineColor)
                componentDivider.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = dp2px(4f).toInt()
                    leftMargin = dp2px(16f).toInt()
                    rightMargin = dp2px(16f).toInt()
                }
                // The negative 6dp horizontal padding pairs with the 8dp left and right margins
                // set below.
                root.setPadding(-dp2px(6f).toInt(), dp2px(4f).toInt(), -dp2px(6f).toInt(), 0)
                // The divider is made visible before the branches because a recycled row may still
                // have it hidden; the branches hide it again for last items.
                componentDivider.isInvisible = false
                params.leftMargin = dp2px(8f).toInt()
                params.rightMargin = dp2px(8f).toInt()
                params.topMargin = dp2px(0f).toInt()
                params.bottomMargin = dp2px(0f).toInt()
                // Both first and last gives a fully rounded card with no divider and an 8dp gap
                // below. First only gives top corners with a divider. Last only gives bottom
                // corners, no divider and the 8dp gap. Any other row gets the all-white background
                // with a divider.
                if (isFirstItem && isLastItem) {
                    componentDivider.isInvisible = true
                    root.background = R.drawable.bg_corner_card_all_selector.toDrawableNotNull()
                    params.bottomMargin = dp2px(8f).toInt()
                } else if (isFirstItem) {
                    root.background = R.drawable.bg_corner_card_top_selector.toDrawableNotNull()
                } else if (isLastItem) {
                    componentDivider.isInvisible = true
                    root.background = R.drawable.bg_corner_card_bottom_selector.toDrawableNotNull()
                    params.bottomMargin = dp2px(8f).toInt()
                } else {
                    root.background = R.drawable.bg_corner_card_all_white_selector.toDrawableNotNull()
                }
            }

        }

        // With a null singleModel the media views keep whatever visibility they had from a
        // previous binding.
        item.singleModel?.let {
            when (getItemType(it)) {
                1 -> {
                    setupVideo(activity, binding, it)
                }

                2 -> {
                    setupHorizontalImage(binding, it)
                }

                3 -> {
                    setupVerticalImage(binding, it)
                }

                5 -> {
                    setupNineImage(binding, it)
                }

                else -> {
                    // Unknown types hide all three media views so no stale media from a recycled
                    // row shows.
                    binding.videoPlayer.isVisible = false
                    binding.nineGridView.isVisible = false
                    binding.ivOnePic.isVisible = false
                }
            }
        }
    }

    override fun onItemClick(
        itemView: View,
        position: Int,
        item: ComponentStyleModel
    ) {
        // The literal string arguments are passed through unchanged, together with the item's
        // jumpId, title and batchCode.
        item.singleModel?.run {
            startDetails(
                itemView.context,
                "2",
                "25",
                jumpId,
                title = title,
                columnId = this@ItemApplyProvider.columnId,
                columnName = this@ItemApplyProvider.columnName,
                batchCode = batchCode
            )
        }
    }

    override fun payloadInteract(
        binding: NewsItemApplyBinding,
        position: Int,
        item: ComponentStyleModel
    ) {
        item.singleModel?.let {
            // A new helper is built on each payload call from the item's current isLiked and
            // likesCount, so the follow views reflect the model as it stands. Its build callback
            // does nothing.
            ApplyLikeHelper(
                activity,
                it.jumpId,
                it.content,
                4,
                it.isLiked,
                it.likesCount,
                binding.llFollow,
                binding.ivFollow,
                binding.tvFollowNum,
                canOperate = true,
                canLike = it.isCanLike
            ).build { }
        }
    }

    /**
     * Fills avatar, name in bold, formatted time, content span, location and status badge. The
     * badge coloring depends on styleType.
     */
    private fun binCommonView(binding: NewsItemApplyBinding, data: ComponentStyleModel) {
        data.singleModel?.let { item ->
            with(binding) {
                ivHead.loadImage(
                    item.userHeaderImage,
                    placeholder = R.mipmap.pic_login_avatar_def,
                    error = R.mipmap.pic_login_avatar_def
                )
                binding.tvName.text = item.userName
                binding.tvName.setTypeface(binding.tvName.typeface, Typeface.BOLD)
                binding.tvTime.text = item.createTime.formatTime()
                binding.tvContent.setApplySpan(data)
                // A null or empty location falls back to the text "IP " followed by attr.
                binding.tvLocation.text =
                    item.location?.takeIf { it.isNotEmpty() } ?: ("IP ${item.attr}")
                // For styleType "2" the nullable showStatus goes straight to the component
                // coloring. Otherwise a null showStatus is passed as 0.
                if (data.propValue.styleType == "2") {
                    tvStatus.handleComponentApplyStatusColor(item.showStatus, item.groupName)
                } else {
                    tvStatus.handleStatusColor(
                        true,
                        item.showStatus ?: 0,
                        item.groupName,
                        true
                    )
                }
            }
        }
    }

    /**
     * platformThumbDisplayMode 2 gives the horizontal size, and any other mode gives the vertical
     * size. The lifecycle helper and the play tag are both keyed by jumpId. The empty player
     * builder is applied before previewVideo attaches the cover image and video URL.
     */
    private fun setupVideo(activity: FragmentActivity, view: NewsItemApplyBinding, item: DataListModel) {
        view.videoPlayer.isVisible = true
        view.nineGridView.isVisible = false
        view.ivOnePic.isVisible = false
        if (item.platformThumbDisplayMode == 2) {
            view.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
        } else {
            view.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
        }

        view.videoPlayer.setRadius(dp2px(4f))
        ItemVideoLifecycleHelper(item.jumpId, view.videoPlayer).bindLifecycle(activity.lifecycle)
        view.videoPlayer.setPlayTag(item.jumpId)
        GSYVideo.initEmptyVideoPlayerWithBuilder(
            context!!,
            item.shotImageUrl,
            item.platformThumbDisplayMode
        ) { }.build(view.videoPlayer)
        view.videoPlayer.previewVideo(
            activity = activity,
            image = item.shotImageUrl,
            url = item.videoUrl
        )
    }

    private fun setupHorizontalImage(view: NewsItemApplyBinding, item: DataListModel) {
        view.nineGridView.isVisible = false
        view.videoPlayer.isVisible = false
        view.ivOnePic.isVisible = true

        // Only the first attachment is shown. With a null or empty accessoryList the image view
        // stays visible, but its size and image are not updated. The 4:3 placeholder doubles as
        // the error image.
        item.accessoryList?.getOrNull(0)?.let {
            view.ivOnePic.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
            val placeholder = R.mipmap.pic_placeholder_4_3
            view.ivOnePic.loadImage(it.url, placeholder = placeholder, error = placeholder)
            view.ivOnePic.throttleClick { }
        }
    }

    private fun setupVerticalImage(view: NewsItemApplyBinding, item: DataListModel) {
        view.nineGridView.isVisible = false
        view.videoPlayer.isVisible = false
        view.ivOnePic.isVisible = true

        item.accessoryList?.getOrNull(0)?.let {
            // This is the same flow as the horizontal case, with the vertical size and a 3:4
            // placeholder.
            view.ivOnePic.layoutParamsCompat(LazyInitializer.viewSizeVertical)
            val placeholder = R.mipmap.pic_placeholder_3_4
            view.ivOnePic.loadImage(it.url, placeholder = placeholder, error = placeholder)
            view.ivOnePic.throttleClick { }
        }
    }

    private fun setupNineImage(view: NewsItemApplyBinding, item: DataListModel) {
        view.nineGridView.isVisible = true
        view.videoPlayer.isVisible = false
        view.ivOnePic.isVisible = false

        // The grid adapter takes its images from accessoryUrls, while the preview is driven by
        // accessoryList.
        view.nineGridView.setAdapter(NineGridImageAdapter(context!!, item.accessoryUrls))
        view.nineGridView.previewModel(activity = activity, modelList = item.accessoryList)
    }

    /**
     * Each row spans every column of the list.
     */
    override fun isFullSpanItem(): Boolean = true

}
