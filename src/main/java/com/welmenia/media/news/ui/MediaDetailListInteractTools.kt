/*
 * Binds one media list record to a header view (avatar, group name, hidden follow button) and an
 * interaction bar (share, comment count, like and an optional collect button). Each control is
 * wired with a throttled click that opens another screen, starts a share or calls a helper or
 * repository. The collect state lives in the isCollected field. bindMedia sets it from the record,
 * passes it to the repository on each click, and replaces it with the state the callback reports.
 * That callback also updates the icon and text and writes the result back into the adapter's data.
 */
package com.welmenia.media.news.ui

import android.content.Context
import android.view.View
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.setPaddingEndCompat
import com.welmenia.media.extensions.setPaddingStartCompat
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.provider.news.startMediaPersonal
import com.welmenia.media.style.R
import com.welmenia.media.style.api.DefaultRepository
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonItemInclude3Binding
import com.welmenia.media.style.databinding.AppCommonItemInclude6Binding
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.style.widget.superLike.LikeHelper
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper

class MediaDetailListInteractTools(
    val context: Context,
    val item: MediaInfoPageModel.Record,
    val adapter: BaseProviderMultiAdapter<MediaInfoPageModel.Record>?,
    val position: Int = -1
) {
    /**
     * Last known collect state, read when a collect click starts and overwritten by the repository
     * callback.
     */
    private var isCollected = false

    fun bindMedia(
        mediaHeaderRoot: View?,
        mediaHeader: AppCommonItemInclude6Binding?,
        mediaInteractRoot: View,
        mediaInteract: AppCommonItemInclude3Binding,
        contentType: Int = 1,
        showCollect: Boolean = false,
        position: Int = 0,
        canLike: Boolean = true,
        showMediaHeaderRoot: Boolean = false
    ) {
        // The header root is shown only when asked for, but the interaction bar is always shown.
        mediaHeaderRoot?.isVisible = showMediaHeaderRoot
        mediaInteractRoot.isVisible = true
        mediaInteract.llCollect.isVisible = showCollect
        // Converts 16dp to whole pixels, giving the outer share and like cells matching edge
        // padding.
        mediaInteract.llShare.setPaddingStartCompat(16f.dp2px().toInt())
        mediaInteract.llLike.setPaddingEndCompat(16f.dp2px().toInt())
        // The same default avatar serves as both placeholder and error image.
        mediaHeader?.ivHead?.loadImage(
            item.groupImageUrl,
            defaultResId = com.welmenia.media.style.R.mipmap.pic_login_avatar_def,
            errorResId = com.welmenia.media.style.R.mipmap.pic_login_avatar_def
        )
        // The click target is found by going root, media_header, rl_header; if any step is
        // missing, no click handler is set.
        mediaHeaderRoot?.findViewById<View>(com.welmenia.media.style.R.id.media_header)
            ?.findViewById<View>(com.welmenia.media.style.R.id.rl_header)?.throttleClick {
                // Opens the group's personal page, passing item.groupId under the "mediaId" key.
                startMediaPersonal {
                    withString("mediaId", item.groupId)
                }
            }
        mediaHeader?.tvName?.text = item.groupName
        mediaHeader?.tvFocus?.isVisible = false
        mediaInteract.llShare.throttleClick {
            shareContent(
                it.context,
                item.id,
                contentType,
                ShareModel(
                    shareUrl = item.shareInfo.shareUrl,
                    shareTitle = item.shareInfo.shareTitle,
                    shareImageUrl = item.shareInfo.shareImageUrl,
                    shareDescription = item.shareInfo.shareDescription
                )
            )
        }
        // For example, 5 comments shows "5", while 0 or fewer shows the txt_soufa string.
        mediaInteract.tvMessage.text =
            if (item.commentCount > 0) item.commentCount.toString() else R.string.txt_soufa.toText()
        mediaInteract.llMessage.throttleClick {
            // Passes the fixed "2" with the item's type, id and title.
            it.context.startDetails(
                "2",
                item.type,
                item.id,
                title = item.title
            )
        }
        // Both helpers are made fresh on every bind, and the update helper is attached only after
        // the view and click handling are set up.
        val updateHelper = LikeUpdateHelper(context, item.id, item.title, contentType)
        val likeHelper = LikeHelper(context, mediaInteract.llLike)
        // A null likeCount stays null after the Int conversion.
        likeHelper.initView(
            4,
            item.isLike,
            item.likeCount?.toInt(),
            mediaInteract.ivLike,
            mediaInteract.tvLikeNum
        )
        likeHelper.initEvent(canLike)
        likeHelper.setUpdateHelper(updateHelper)
        // Only with showCollect is the collect state initialised and its click wired.
        if (showCollect) {
            isCollected = item.isCollect
            mediaInteract.tvCollect.text = if (isCollected) {
                context.getString(R.string.txt_already_colleted)
            } else {
                context.getString(R.string.txt_collect)
            }
            mediaInteract.tvCollect.setTextColor(
                (if (isCollected) R.color.color_E07B0E else com.welmenia.media.style.R.color.app_main_text_color_60).toColorInt()
            )
            mediaInteract.ivCollect.setImageDrawable(
                if (isCollected) R.mipmap.icon_interflow_cllection_orange_sel.toDrawable() else R.mipmap.icon_interflow_cllection.toDrawable()
            )
            mediaInteract.llCollect.throttleClick {
                // Sends the current state, so the repository gets the state before the click.
                DefaultRepository.updateCollectStatus(
                    it.context,
                    item.id,
                    item.title.orEmpty(),
                    contentType,
                    isCollected
                ) { isCollected ->
                    if (isCollected) {
                        // The lambda parameter isCollected hides the field, so the field is
                        // reached through the qualified this.
                        this@MediaDetailListInteractTools.isCollected = true
                        mediaInteract.tvCollect.setTextColor(R.color.color_E07B0E.toColorInt())
                        mediaInteract.tvCollect.text =
                            it.context.getString(R.string.txt_already_colleted)
                        mediaInteract.ivCollect.setImageDrawable(R.mipmap.icon_interflow_cllection_orange_sel.toDrawable())
                        // Uses the position passed to bindMedia, which hides the constructor's,
                        // and this must index the adapter's data when an adapter is given.
                        adapter?.data?.get(position)?.isCollect = true
                    } else {
                        this@MediaDetailListInteractTools.isCollected = false
                        mediaInteract.tvCollect.setTextColor(com.welmenia.media.style.R.color.app_main_text_color_60.toColorInt())
                        mediaInteract.tvCollect.text = it.context.getString(R.string.txt_collect)
                        mediaInteract.ivCollect.setImageDrawable(R.mipmap.icon_interflow_cllection.toDrawable())
                        // The stored record is changed directly so a later rebind of this row
                        // reads the new state.
                        adapter?.data?.get(position)?.isCollect = false
                    }
                }
            }
        }
    }
}
