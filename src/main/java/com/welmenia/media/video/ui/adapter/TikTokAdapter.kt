/*
 * Binds short-video pages: cover, title, like, comment, collect and share. A partial rebind with
 * the "payload_interact" payload refreshes only the like and collect views. Collecting updates the
 * page's own model and then reports through TikTokCollectListener, and the adapter's isCollect
 * holds the state sent with the last request.
 */
package com.welmenia.media.video.ui.adapter

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareTiktok
import com.welmenia.media.style.ui.dialog.BottomCommentDialog
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.widget.superLike.LikeHelper
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper
import com.welmenia.media.video.R
import com.welmenia.media.video.databinding.VideoItemTiktokBinding
import com.welmenia.media.video.model.VideoDetailModel
import kotlinx.coroutines.launch

/**
 * The pages of the short videos: cover and title, like (a tap, or a double tap on the video),
 * comments, collect after login. The shared player is put into the page that plays by its screen.
 */
class TikTokAdapter : BaseQuickAdapter<VideoDetailModel, BaseViewHolder>(R.layout.video_item_tiktok) {

    /** The collect state of the page last collected or un-collected. */
    var isCollect = false

    /**
     * Runs on each full bind. Click listeners are set again each time, so they always see the
     * current item.
     */
    override fun convert(holder: BaseViewHolder, item: VideoDetailModel) {
        val binding = VideoItemTiktokBinding.bind(holder.itemView)
        binding.ivCover.loadImage(item.coverSrc, R.mipmap.pic_placeholder_16_9, R.mipmap.pic_placeholder_16_9)
        binding.tvTitle.text = item.title
        bindInteract(binding, item)
        binding.llComment.throttleClick {
            // Opens the comment sheet with the item's comment and like permissions. The 2 is
            // passed unchanged as the content kind.
            BottomCommentDialog.showComment(context as FragmentActivity, item.id, item.title, item.isComment, item.isCanLike, 2)
        }
        binding.llCollect.throttleClick {
            withLogin(context) {
                // the page's own state before the tap; the answer is kept on the page's model
                isCollect = item.interactiveModel?.status?.isCollect == true
                (context as FragmentActivity).lifecycleScope.launch {
                    // The result is written into the model first. A later rebind of this page
                    // therefore shows it. The two empty lambdas mean no wait dialog is shown.
                    getDefaultViewModel().updateCollectStatus(item.id, 2, item.title, isCollect, {
                        item.interactiveModel?.status?.isCollect = it
                        TikTokCollectListener(this@TikTokAdapter, binding)(it)
                    }, {}, {})
                }
            }
        }
        binding.llShare.throttleClick {
            shareTiktok(context, item.id, 2, ShareModel(item.shareUrl, item.shareTitle, item.shareImageUrl, item.shareDescription))
        }
    }

    /**
     * Rebinds only when the payloads include "payload_interact"; other payloads leave the page
     * untouched.
     */
    override fun convert(holder: BaseViewHolder, item: VideoDetailModel, payloads: List<Any>) {
        if (payloads.contains("payload_interact")) bindInteract(VideoItemTiktokBinding.bind(holder.itemView), item)
    }

    /**
     * A new LikeHelper is built on each bind, with the like state and count read from the model.
     * The like control is enabled only when item.isCanLike allows it.
     */
    private fun bindInteract(binding: VideoItemTiktokBinding, item: VideoDetailModel) {
        val status = item.interactiveModel?.status
        LikeHelper(context, binding.ivLike).apply {
            initView(7, status?.isLike, item.interactiveModel?.statistics?.likeCount, binding.ivLike, binding.tvLikeNum, true)
            initEvent(item.isCanLike)
            setUpdateHelper(LikeUpdateHelper(context, item.id, item.title, 2))
        }
        // Shows a fixed label, not a comment count.
        binding.tvCommentNum.text = R.string.video_comment.toText()
        val collected = status?.isCollect == true
        // The label and icon both follow the model's collect state, which is false when it is
        // missing.
        binding.tvCollect.text = toText(if (collected) R.string.video_have_collection else R.string.video_collection)
        binding.ivCollect.setImageResource(if (collected) R.mipmap.icon_video_cllection_orange_32_sel else R.mipmap.icon_video_cllection_white_32)
        // The play icon is always hidden when the interaction views are bound.
        binding.ivPlay.visibility = View.GONE
    }
}
