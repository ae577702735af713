/*
 * Binds the share, comment and like buttons of the shared interaction bar for one list item. Each
 * function wires a single button on the binding, so a row calls the ones it needs every time it is
 * bound.
 */
package com.welmenia.media.news.ui

import android.content.Context
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.style.databinding.AppCommonItemInclude3Binding
import com.welmenia.media.style.extensions.formatNumberDefault
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.style.widget.superLike.LikeHelper
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper

/** The share button of a list item's interaction bar opens the share panel for [item]. */
fun AppCommonItemInclude3Binding.share(context: Context, item: DataListModel, contentType: Int) {
    // throttleClick drops quick repeated taps, so one burst of taps opens a single panel.
    llShare.throttleClick {
        // Each share field prefers the item's own value, then the one in shareInfo; for example, a
        // null shareUrl with shareInfo.shareUrl "u" shares "u", and a null shareTitle falls back
        // to the item's title.
        shareContent(
            context,
            item.jumpId,
            contentType,
            ShareModel(
                shareUrl = item.shareUrl ?: item.shareInfo?.shareUrl,
                shareTitle = item.shareTitle ?: item.title,
                shareImageUrl = item.shareImageUrl ?: item.shareInfo?.shareImageUrl,
                shareDescription = item.shareDescription ?: item.shareInfo?.shareDescription
            )
        )
    }
}

/** The comment button shows [item]'s comment count and runs [action] (the item's details) on a tap. */
fun AppCommonItemInclude3Binding.comment(item: DataListModel, action: () -> Unit) {
    // The raw count goes through formatNumberDefault, so large counts are shown in a short form.
    tvMessage.text = item.commentsCount.formatNumberDefault()
    // The action is passed in by the caller, so this button does not decide where the tap leads.
    llMessage.throttleClick { action() }
}

/** The like button shows [item]'s like state and count, and a tap likes or unlikes it on the server. */
fun AppCommonItemInclude3Binding.like(context: Context, item: DataListModel, contentType: Int) {
    // A new helper is made on every bind, so the state and listener of a recycled row are replaced
    // rather than added to.
    val likeHelper = LikeHelper(context, llLike)
    // A missing or non-numeric likesCount becomes null through toIntOrNull instead of throwing.
    likeHelper.initView(4, item.isLiked, item.likesCount?.toIntOrNull(), ivLike, tvLikeNum)
    likeHelper.initEvent(true)
    // The update helper is keyed by the item's jumpId and contentType, which tie the like to the
    // right item on the server.
    likeHelper.setUpdateHelper(LikeUpdateHelper(context, item.jumpId, item.title, contentType))
}
