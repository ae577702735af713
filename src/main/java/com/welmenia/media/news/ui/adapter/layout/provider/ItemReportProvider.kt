/*
 * Binds one report-style feed row: author header, time, an expandable text with an optional
 * clickable label, a single media block, location and status. convert fills everything except the
 * interaction bar, and a type switch sends the item to exactly one media setup. Each media setup
 * shows its own view and hides the other two, so a reused row never keeps the previous item's
 * media. payloadInteract rebinds only the share, comment and like bar. convert, onItemClick and
 * payloadInteract each stop early when singleModel is null.
 */
package com.welmenia.media.news.ui.adapter.layout.provider

import android.graphics.Typeface
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.SpanUtils
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.expandabletextview.model.ExpandableStatusFix
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.setPaddingStartCompat
import com.welmenia.media.extensions.setPaddingEndCompat
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.layoutParamsCompat
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.ui.intro
import com.welmenia.media.news.ui.share
import com.welmenia.media.news.ui.comment
import com.welmenia.media.news.ui.like
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.databinding.AppCommonReportItemBinding
import com.welmenia.media.style.extensions.handleStatusColor
import com.welmenia.media.style.extensions.itemDrawCardBg
import com.welmenia.media.style.extensions.spannableViewColor
import com.welmenia.media.style.extensions.spannableViewClicked
import com.welmenia.media.style.extensions.previewVideo
import com.welmenia.media.style.extensions.previewModel
import com.welmenia.media.style.extensions.previewImage
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.ui.adapter.NineGridImageAdapter
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.helper.ItemVideoLifecycleHelper
import com.welmenia.media.theme.SkinTheme

/**
 * lifecycle is handed to each row's video lifecycle helper. columnId and columnName are passed
 * unchanged to the details and intro screens.
 */
class ItemReportProvider(
    private val lifecycle: Lifecycle,
    private val columnId: String?,
    private val columnName: String?,
) : BaseComponentItemProvider<ComponentStyleModel, AppCommonReportItemBinding>() {

    /**
     * Returns the raw platformItemType code with no mapping; the codes are listed above the switch
     * in convert.
     */
    private fun getItemType(data: DataListModel): Int {
        return data.platformItemType
    }

    override fun convert(view: AppCommonReportItemBinding, position: Int, data: ComponentStyleModel) {
        // These run before the null check, so a model without singleModel still gets a visible
        // interaction bar with 16dp outer padding on share and like.
        view.mediaInteractRoot.isVisible = true
        view.mediaInteract.llShare.setPaddingStartCompat(16f.dp2px().toInt())
        view.mediaInteract.llLike.setPaddingEndCompat(16f.dp2px().toInt())

        // On a null singleModel, the name, content and media views keep what the previous bind
        // left in them.
        val item = data.singleModel ?: return
        view.tvName.text = item.userName
        view.tvName.setTypeface(view.tvName.typeface, Typeface.BOLD)
        view.ivHead.loadImage(
            item.userHeaderImage,
            R.mipmap.pic_login_avatar_def,
            R.mipmap.pic_login_avatar_def
        )
        // The card background and divider are drawn only when uiStyle is 2; other styles leave the
        // root as it is.
        if (MMKVTenantOwner.uiStyle == 2) view.root.itemDrawCardBg(data, view.componentDivider)
        // A null createTime yields null text, which clears the time view.
        view.tvTime.text = (item.createTime)?.formatTime()
        view.tvTime.setTypeface(view.tvTime.typeface, Typeface.BOLD)
        view.tvContent.apply {
            setContent(SpanUtils().apply {
                // For label "a" and content "b", the text becomes "#a#b". With SpanUtils, only the
                // just-appended "#a#" gets the primary color and the click span that opens the
                // label page with the extra "label".
                if (!item.label.isNullOrEmpty()) {
                    append("#" + item.label + "#")
                    setForegroundColor(SkinTheme.colorPrimary())
                    setClickSpan(SkinTheme.colorPrimary(), false) {
                        startPlatformLabel {
                            withString("label", item.label)
                        }
                    }
                }
                // A null content becomes an empty string, so a label-only item still shows its
                // label.
                append(item.content ?: "")
            }.create())
            // The model must implement ExpandableStatusFix; otherwise this cast throws. The expand
            // state is kept on the model rather than on the view.
            bind(data as ExpandableStatusFix)
            spannableViewColor()
            spannableViewClicked()
            setExpandString(R.string.all_content.toText())
            // Tapping expand or contract opens the same details screen as onItemClick, with the
            // same arguments, instead of expanding in place.
            setExpandOrContractClickListener({
                startDetails(
                    context,
                    "2",
                    "26",
                    item.jumpId, null, item.title,
                    columnId, columnName,
                    batchCode = item.batchCode
                )
            }, false)
        }
        // 1: video, 2: horizontal image, 3: vertical image, 5: image grid
        getItemType(item).apply {
            // Any other code, such as 0 or 4, falls to else and hides all three media views.
            when (this) {
                2 -> setupHorizontalImage(view, item)
                3 -> setupVerticalImage(view, item)
                5 -> setupMultiImage(view, item)
                1 -> setupVideo(view, item)
                else -> {
                    view.videoPlayer.isVisible = false
                    view.nineGridView.isVisible = false
                    view.ivOnePic.isVisible = false
                }
            }
        }
        // An empty location falls back to the attr value; with attr "x" the text is "IP x", and a
        // null attr prints as "IP null".
        view.tvLocation.text = if (!item.location.isNullOrEmpty()) item.location else "IP ${item.attr}"
        // The status view is hidden when showStatus is null, but it is still styled with status 0
        // below.
        view.tvStatus.isVisible = item.showStatus != null
        view.tvStatus.apply {
            handleStatusColor(
                isMine = true,
                showStatus = item.showStatus ?: 0,
                groupName = item.groupName
            )
        }
    }

    override fun onItemClick(
        itemView: View,
        position: Int,
        item: ComponentStyleModel
    ) {
        // A row without singleModel ignores the tap.
        val data = item.singleModel ?: return
        startDetails(
            itemView.context,
            "2",
            "26",
            data.jumpId, null, data.title,
            columnId, columnName,
            batchCode = data.batchCode
        )
    }

    /**
     * The row spans every column when the list uses more than one.
     */
    override fun isFullSpanItem(): Boolean = true

    /**
     * Updates only the interaction bar, so a like or share refresh avoids rebinding text and
     * media. context!! throws if no context is attached.
     */
    override fun payloadInteract(view: AppCommonReportItemBinding, position: Int, data: ComponentStyleModel) {
        val item = data.singleModel ?: return
        view.mediaInteract.share(context!!, item, 5)
        // Tapping comment opens the intro screen with this row's column.
        view.mediaInteract.comment(item) {
            item.intro(context!!, columnId, columnName)
        }
        view.mediaInteract.like(context!!, item, 5)
    }

    private fun setupVideo(
        view: AppCommonReportItemBinding,
        data: DataListModel
    ) {
        // With no videoUrl the player is hidden, nothing more is set up, and the other media views
        // are still hidden.
        view.videoPlayer.isVisible = !data.videoUrl.isNullOrEmpty()
        view.nineGridView.isVisible = false
        view.ivOnePic.isVisible = false
        if (!data.videoUrl.isNullOrEmpty()) {
            // A display mode of 2 uses the horizontal size; every other value, null included, uses
            // the vertical size.
            if (data.platformThumbDisplayMode == 2) {
                view.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                view.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
            }
            view.videoPlayer.setRadius(4f.dp2px())
            // A new helper is created and bound on each bind, keyed by jumpId.
            val lifecycleHelper = ItemVideoLifecycleHelper(data.jumpId, view.videoPlayer)
            lifecycleHelper.bindLifecycle(lifecycle)
            // jumpId also serves as the play tag, so the player and its helper share one key.
            view.videoPlayer.setPlayTag(data.jumpId)
            GSYVideo.initEmptyVideoPlayerWithBuilder(
                context!!,
                data.shotImageUrl,
                data.platformThumbDisplayMode
            ) {
                setUrl(data.videoUrl)
            }.build(view.videoPlayer)
            // The preview is attached only when the context resolves to an activity.
            context?.getActivity()?.apply {
                view.videoPlayer.previewVideo(this, data.shotImageUrl, data.videoUrl)
            }
        }
    }

    /**
     * The grid adapter is built from accessoryUrls, while the preview reads accessoryList, so the
     * two lists must stay in step.
     */
    private fun setupMultiImage(view: AppCommonReportItemBinding, data: DataListModel) {
        view.nineGridView.isVisible = true
        view.videoPlayer.isVisible = false
        view.ivOnePic.isVisible = false
        view.nineGridView.setAdapter(NineGridImageAdapter(context!!, data.accessoryUrls))
        view.nineGridView.previewModel(context?.getActivity(), data.accessoryList)
    }

    private fun setupHorizontalImage(view: AppCommonReportItemBinding, data: DataListModel) {
        view.ivOnePic.isVisible = true
        view.nineGridView.isVisible = false
        view.videoPlayer.isVisible = false
        // Same as setupVerticalImage except for the horizontal size and its placeholder.
        view.ivOnePic.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
        view.ivOnePic.loadImage(
            data.singleImageUrl,
            R.mipmap.pic_placeholder_4_3,
            R.mipmap.pic_placeholder_4_3
        )
        // The tap opens a preview of the same singleImageUrl that was loaded.
        view.ivOnePic.throttleClick {
            view.ivOnePic.previewImage(view.root.context.getActivity(), data.singleImageUrl)
        }
    }

    private fun setupVerticalImage(
        view: AppCommonReportItemBinding,
        data: DataListModel
    ) {
        view.ivOnePic.isVisible = true
        view.nineGridView.isVisible = false
        view.videoPlayer.isVisible = false
        // Same as setupHorizontalImage except for the vertical size and its placeholder.
        view.ivOnePic.layoutParamsCompat(LazyInitializer.viewSizeVertical)
        view.ivOnePic.loadImage(
            data.singleImageUrl,
            R.mipmap.pic_placeholder_3_4,
            R.mipmap.pic_placeholder_3_4
        )
        view.ivOnePic.throttleClick {
            view.ivOnePic.previewImage(view.root.context.getActivity(), data.singleImageUrl)
        }
    }

}
