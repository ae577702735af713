/*
 * Fills one social-post list item from a PlatformDetailModel: the author header, the title, the
 * expandable content with an optional clickable label tag, the location, the status, the divider
 * and card styling, and an interaction bar with share, comment count, like and detail navigation.
 * bindCommon does all the binding and calls thumbs last to wire up the like controls. The label
 * click, the expand click and liAll's enabled state all depend on
 * canSeeDetailOrOperate(showStatus, isMySocial). Divider and card styling depend on
 * MMKVTenantOwner.uiStyle, which is read again on every bind.
 */
package com.welmenia.media.platform.ui.adapter

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SpanUtils
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorDrawable
import com.welmenia.media.extensions.toDrawableNotNull
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.platform.R
import com.welmenia.media.platform.model.PlatformDetailModel
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.provider.platform.startSocialDetail
import com.welmenia.media.style.databinding.AppCommonItemSocialBinding
import com.welmenia.media.style.extensions.canSeeDetailOrOperate
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.handleStatusColor
import com.welmenia.media.style.extensions.spannableViewClicked
import com.welmenia.media.style.extensions.spannableViewColor
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.style.widget.superLike.LikeHelper
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper
import com.welmenia.media.theme.SkinTheme

/**
 * description: 绑定共有的部分
 */
fun AppCommonItemSocialBinding.bindCommon(activity: FragmentActivity, item: PlatformDetailModel, showLocation:Boolean, showInteraction:Boolean, isClickLabel:Boolean, isMySocial:Boolean) {
    tvName.text = item.userName
    // Bold is applied on top of the current typeface, so other font settings are kept.
    tvName.setTypeface(tvName.typeface, Typeface.BOLD)
    ivHead.loadImage(item.userHeaderImage, R.mipmap.pic_login_avatar_def, R.mipmap.pic_login_avatar_def)
    tvTime.text = item.createTime.formatTime()
    //title
    tvTitle.setTypeface(tvTitle.typeface, Typeface.BOLD)
    tvTitle.text = item.title
    // The title view is removed from the layout when the title is null or empty, so it takes no
    // space.
    tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
    //content
    tvContent.apply {
        val content = SpanUtils().apply {
            // The label is added only when it is non-empty and is wrapped in hashes, so label
            // "news" shows as "#news#"; the click span belongs to this label text only.
            if (!item.label.isNullOrEmpty()) {
                append("#${item.label}#")
                setClickSpan(SkinTheme.colorPrimary(), false) {
                    // A label tap does nothing unless label clicks are enabled for this list and
                    // the post's status allows viewing.
                    if (isClickLabel && canSeeDetailOrOperate(item.showStatus, isMySocial)) {
                        startPlatformLabel {
                            withString("label", item.label)
                            withBoolean("showLocation", showLocation)
                            withBoolean("showInteraction", showInteraction)
                        }
                    }
                }
            }
            // Null content becomes an empty string, so the builder is empty only when there is
            // neither a label nor content.
            append(item.content ?: "")
        }.create().also { builder ->
            visibility = if (builder.isEmpty()) View.GONE else View.VISIBLE
            bind(item)
            setContent(builder)
            spannableViewColor()
            spannableViewClicked()
            setExpandString(R.string.all_content.toText())
            // Tapping expand or contract opens the detail screen only when the status allows it.
            setExpandOrContractClickListener({ _ ->
                if (canSeeDetailOrOperate(item.showStatus, isMySocial)) {
                    startSocialDetail {
                        withString("jumpId", item.id)
                        withBoolean("isMySocial", isMySocial)
                    }
                }
            }, false)
        }
    }
    // When there is no location, the text becomes "IP " plus attr.
    tvLocation.text = if (item.location.isNullOrEmpty()) "IP " + item.attr else item.location
    //状态处理
    tvStatus.visibility = if (item.handleStatus.isNullOrEmpty()) View.GONE else View.VISIBLE
    tvStatus.handleStatusColor(isMySocial, item.showStatus, item.groupName)
    //如果可以点击
    liAll.isEnabled = canSeeDetailOrOperate(item.showStatus, isMySocial)
    //适配分割线
    val uiStyle = MMKVTenantOwner.uiStyle
    // Style 2 draws items as rounded cards with a thin inset divider; any other style uses a flat
    // 4dp spacer with no horizontal margins.
    if(uiStyle ==2){
        root.layoutParams.run {
            // The cast requires root's layout params to be MarginLayoutParams.
            this as ViewGroup.MarginLayoutParams
            val firstItem = item.firstItem
            val lastItem = item.lastItem
            leftMargin = dp2px(8f).toInt()
            rightMargin = dp2px(8f).toInt()
            // Negative horizontal padding pulls the content 6dp outward on each side inside the
            // card's 8dp side margins.
            root.setPadding(-dp2px(6f).toInt(),dp2px(4f).toInt(),-dp2px(6f).toInt(),0)
            componentDivider.layoutParams.height = dp2px(0.5f).toInt()
            componentDivider.background = R.color.lineColor.toColorDrawable()
            val layoutParams: ViewGroup.MarginLayoutParams =
                componentDivider.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = dp2px(12f).toInt()
            layoutParams.leftMargin = dp2px(16f).toInt()
            layoutParams.rightMargin = dp2px(16f).toInt()
            // Assigning the params back asks the divider to be laid out again with the new
            // margins.
            componentDivider.layoutParams = layoutParams
            // A single item gets all corners rounded and a hidden divider; a first item gets top
            // corners and a visible divider; a last item gets bottom corners and a hidden divider;
            // a middle item gets a white background and a visible divider. Only cards that end a
            // group get the 8dp bottom gap.
            if (firstItem && lastItem) {
                componentDivider.visibility = View.INVISIBLE
                root.background = com.welmenia.media.style.R.drawable.bg_corner_card_all_selector.toDrawableNotNull()
                bottomMargin = dp2px(8f).toInt()
            } else if (firstItem) {
                componentDivider.visibility = View.VISIBLE
                root.background = com.welmenia.media.style.R.drawable.bg_corner_card_top_selector.toDrawableNotNull()
                bottomMargin = dp2px(0f).toInt()
            } else if (lastItem) {
                componentDivider.visibility = View.INVISIBLE
                root.background = com.welmenia.media.style.R.drawable.bg_corner_card_bottom_selector.toDrawableNotNull()
                bottomMargin = dp2px(8f).toInt()
            } else {
                componentDivider.visibility = View.VISIBLE
                root.background = com.welmenia.media.style.R.drawable.bg_corner_card_all_white_selector.toDrawableNotNull()
                bottomMargin = dp2px(0f).toInt()
            }
        }
    }else{
        // This branch sets only the divider's height, colour and side margins.
        componentDivider.layoutParams.height = dp2px(4f).toInt()
        componentDivider.background = R.color.spaceColor.toColorDrawable()
        val layoutParams: ViewGroup.MarginLayoutParams =
            componentDivider.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = 0
        layoutParams.rightMargin = 0
        componentDivider.layoutParams = layoutParams
    }


    //interact
    socialInteractRoot.visibility = if (showInteraction) View.VISIBLE else View.GONE
    socialInteract.txtShare.text = R.string.platform_str_share.toText()
    // When shareInfo is null, every ShareModel field is null; a throttled click limits how often
    // this handler runs.
    socialInteract.llShare.throttleClick {
        shareContent(
            activity, item.id, 31,
            ShareModel(
                item.shareInfo?.shareUrl,
                item.shareInfo?.shareTitle,
                item.shareInfo?.shareImageUrl,
                item.shareInfo?.shareDescription
            )
        )

    }
    // The count is shown only if it parses to a positive Int: "12" shows "12", while "0", "abc" or
    // null show the txt_soufa text.
    socialInteract.tvMessage.text =
        if (!item.commentCount.isNullOrEmpty() && (item.commentCount?.toIntOrNull() ?: 0) > 0) {
            item.commentCount
        } else R.string.txt_soufa.toText()
    // A tap on the whole item always opens the detail screen; the status check used for the label
    // and expand clicks is not applied here.
    root.throttleClick {
        startSocialDetail {
            withString("jumpId", item.id)
            withBoolean("isMySocial", isMySocial)
        }
    }
    thumbs(activity, item)
}

/**
 * Builds an update helper for this post, then sets up the like icon and count in the order
 * initView, initEvent, setUpdateHelper. The like count is passed as null when it is empty or not
 * numeric.
 */
fun AppCommonItemSocialBinding.thumbs(activity: FragmentActivity, item: PlatformDetailModel) {

    val instance = LikeUpdateHelper(
        activity,
        item.id,
        item.content,
        31
    )
    val likeHelper = LikeHelper(activity, socialInteract.llLike)
    likeHelper.initView(
        11,
        item.isLike,
        item.likeCount?.toIntOrNull(),
        socialInteract.ivLike,
        socialInteract.tvLikeNum,
        true
    )
    likeHelper.initEvent(item.isCanLike)
    likeHelper.setUpdateHelper(instance)
}
