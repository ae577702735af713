/*
 * Binds one report row of a PlatformReportItemBinding from a PlatformDetailModel: author, time,
 * label-prefixed expandable content, like, share, comment count, location, up to a couple of
 * comments and the handling status. bindCommon fills every view and calls thumbs to wire the like
 * control. When the tenant UI style is 2, it also restyles the row as a slice of a grouped card,
 * using the item's firstItem and lastItem flags. Label clicks, expand clicks and the enabled state
 * of liAll all pass through the same canSeeDetailOrOperate(isMyReport) check on showStatus.
 */
package com.welmenia.media.platform.ui.adapter

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SpanUtils
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.takeCompat
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorDrawable
import com.welmenia.media.extensions.toDrawableNotNull
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.platform.R
import com.welmenia.media.platform.model.PlatformDetailModel
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.style.databinding.PlatformReportItemBinding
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
 *
 * 处理绑定
 */

fun PlatformReportItemBinding.bindCommon(
    activity: FragmentActivity,
    isClickLabel: Boolean,
    isMyReport: Boolean,
    action: (position: Int) -> Unit,
    item: PlatformDetailModel,
    position: Int
) {
    ivHead.loadImage(
        item.userHeaderImage,
        R.mipmap.pic_login_avatar_def,
        R.mipmap.pic_login_avatar_def
    )
    tvName.text = item.userName
    tvName.setTypeface(tvName.typeface, Typeface.BOLD)
    tvTime.text = item.createTime.formatTime()
    // The grouped-card look applies only for UI style 2. The root and divider layout params are
    // changed in place, and the divider params are then assigned back to the divider.
    if (MMKVTenantOwner.getUiStyle() == 2) {
        val marginParams = root.layoutParams as ViewGroup.MarginLayoutParams
        val firstItem = item.firstItem
        val lastItem = item.lastItem
        marginParams.leftMargin = 8f.dp2px().toInt()
        marginParams.rightMargin = 8f.dp2px().toInt()
        root.setPadding(-6f.dp2px().toInt(), 4f.dp2px().toInt(), -6f.dp2px().toInt(), 0)
        componentDivider.layoutParams.height = 0.5f.dp2px().toInt()
        componentDivider.background = R.color.lineColor.toColorDrawable()
        val params = componentDivider.layoutParams
        val layoutParams = params as ViewGroup.MarginLayoutParams
        // The divider top margin is 12dp for the user's own reports or when comments exist. It
        // drops to 8dp only for someone else's report with a null or empty comment list.
        layoutParams.topMargin = if (!isMyReport) {
            val commentList = item.commentList
            if (commentList != null && !commentList.isEmpty()) {
                12f.dp2px().toInt()
            } else {
                8f.dp2px().toInt()
            }
        } else {
            12f.dp2px().toInt()
        }
        layoutParams.leftMargin = 16f.dp2px().toInt()
        layoutParams.rightMargin = 16f.dp2px().toInt()
        componentDivider.layoutParams = layoutParams
        // The four cases are as follows. A single item gets all corners rounded, a hidden divider
        // and an 8dp bottom gap. The first item gets top corners, a visible divider and no gap.
        // The last item gets bottom corners, a hidden divider and an 8dp gap. A middle item gets a
        // square white background, a visible divider and no gap. Each branch sets all three
        // properties, so a rebound row keeps nothing from its previous item.
        if (firstItem && lastItem) {
            componentDivider.visibility = View.INVISIBLE
            root.background = com.welmenia.media.style.R.drawable.bg_corner_card_all_selector.toDrawableNotNull()
            marginParams.bottomMargin = 8f.dp2px().toInt()
        } else if (firstItem) {
            componentDivider.visibility = View.VISIBLE
            root.background = com.welmenia.media.style.R.drawable.bg_corner_card_top_selector.toDrawableNotNull()
            marginParams.bottomMargin = 0f.dp2px().toInt()
        } else if (lastItem) {
            componentDivider.visibility = View.INVISIBLE
            root.background = com.welmenia.media.style.R.drawable.bg_corner_card_bottom_selector.toDrawableNotNull()
            marginParams.bottomMargin = 8f.dp2px().toInt()
        } else {
            componentDivider.visibility = View.VISIBLE
            root.background = com.welmenia.media.style.R.drawable.bg_corner_card_all_white_selector.toDrawableNotNull()
            marginParams.bottomMargin = 0f.dp2px().toInt()
        }
    }
    val utils = SpanUtils()
    // The label is wrapped in hashes and made clickable in the primary skin colour, with the
    // content appended after it. For example, label "news" and content "hi" become "#news#hi". The
    // click opens the label page only when isClickLabel is set and the status allows it.
    if (!item.label.isNullOrEmpty()) {
        utils.append("#" + item.label + "#")
        utils.setClickSpan(SkinTheme.colorPrimary(), false) {
            if (isClickLabel && item.showStatus.canSeeDetailOrOperate(isMyReport)) {
                startPlatformLabel {
                    withString("label", item.label)
                }
            }
        }
    }
    utils.append(item.content.orEmpty())
    val spannableStringBuilder = utils.create()
    tvContent.bind(item)
    tvContent.setContent(spannableStringBuilder)
    tvContent.spannableViewColor()
    tvContent.spannableViewClicked()
    tvContent.setExpandString(com.welmenia.media.platform.R.string.all_content.toText())
    // Tapping expand reports this row's position to the caller through action, subject to the same
    // status check as the label.
    tvContent.setExpandOrContractClickListener(
        {
            if (item.showStatus.canSeeDetailOrOperate(isMyReport)) {
                action(position)
            }
        },
        false
    )
    //处理点赞
    thumbs(activity, item)
    //分享
    txtShare.text = R.string.platform_str_share.toText()
    llShare.throttleClick {
        // A null shareInfo yields a ShareModel whose four fields are all null. The content type 5
        // matches the one used for likes in thumbs.
        val shareModel = ShareModel(
            item.shareInfo?.shareUrl,
            item.shareInfo?.shareTitle,
            item.shareInfo?.shareImageUrl,
            item.shareInfo?.shareDescription
        )
        shareContent(activity, item.id, 5, shareModel)
    }
    //评论
    txtMessage.text = if (item.commentCount.isNullOrEmpty().not()) {
        if ((item.commentCount?.toIntOrNull() ?: 0) > 0) item.commentCount
        else R.string.txt_soufa.toText()
    } else R.string.txt_soufa.toText()

    tvLocation.text = if (item.location.isNullOrEmpty()) "IP " + item.attr else item.location

    // A fresh CommentAdapter is created only when comments exist, and it receives the list through
    // takeCompat(2). suppressLayout stops the RecyclerView from processing layout and scroll
    // requests on its own.
    if (!item.commentList.isNullOrEmpty()) {
        val commentAdapter = CommentAdapter()
        commentAdapter.setList(item.commentList?.takeCompat(2))
        rclComment.adapter = commentAdapter
        //禁止自带滚动
        rclComment.suppressLayout(true)
    }
    //处理事件状态
    val handleStatus = !item.handleStatus.isNullOrEmpty()
    // Visibility depends on handleStatus being non-empty, while colour and text come from
    // showStatus and groupName.
    tvStatus.visibility = if (handleStatus) View.VISIBLE else View.GONE
    tvStatus.handleStatusColor(isMyReport, item.showStatus, item.groupName)

    // For the user's own reports, the bottom action bar and the comment list are hidden.
    bootRoot.visibility = if (!isMyReport) View.VISIBLE else View.GONE
    rclComment.visibility =
        if (!isMyReport && !item.commentList.isNullOrEmpty()) View.VISIBLE else View.GONE
    liAll.isEnabled = item.showStatus.canSeeDetailOrOperate(isMyReport)
}


/**
 * Wires the like control for an item. A LikeUpdateHelper is keyed by item id with content type 5,
 * and a LikeHelper is attached to reLike. The helper's view is seeded with isLike and the
 * likeCount parsed to an Int, which is null when the count is missing or non-numeric. Clicks are
 * then enabled according to isCanLike, and finally the update helper is attached.
 */
fun PlatformReportItemBinding.thumbs(
    activity: FragmentActivity,
    item: PlatformDetailModel
) {
    val updateHelper = LikeUpdateHelper(
        context = activity,
        contentId = item.id,
        sourceName = item.content,
        contentType = 5
    )
    val likeHelper = LikeHelper(activity, reLike)
    likeHelper.initView(
        8,
        item.isLike,
        item.likeCount?.toIntOrNull(),
        ivCollect,
        tvLikeNum,
        true
    )
    likeHelper.initEvent(item.isCanLike)
    likeHelper.setUpdateHelper(updateHelper)
}
