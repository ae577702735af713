/*
 * Fills a report-style comment row the same way as the news row: avatar, coloured name, text, time
 * with IP, a review badge that hides the like area, a two-reply preview and a throttled reply
 * action. The reply preview is bound before the reply click and the like helper. onBind keeps no
 * state across rows and makes a new ReplyAdapter and like helpers on every bind. There is no
 * pinned badge and no window override for the like effect.
 */
package com.welmenia.media.style.ui.adapter.comment

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmenia.media.adapter.BaseBindingMultiItem
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.takeCompat
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.AppCommonItem13Binding
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.isCommentTextColor
import com.welmenia.media.style.model.CommentList
import com.welmenia.media.style.ui.adapter.ReplyAdapter
import com.welmenia.media.style.ui.dialog.BottomInputDialog
import com.welmenia.media.style.widget.superLike.LikeHelper
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper
import com.welmenia.media.utils.UserSaved

/**
 * canComment decides the reply text colour and whether tapping reply opens the dialog, and canLike
 * is handed to the like helper.
 */
class ReportCommentProvider(
    private val canComment: Boolean,
    private val canLike: Boolean,
    private val contentType: Int
) : BaseBindingMultiItem<CommentList, AppCommonItem13Binding>() {
    override fun onBind(binding: AppCommonItem13Binding, position: Int, item: CommentList?) {
        binding.apply {
            ivHead.loadImage(
                item?.userHeaderImage,
                R.mipmap.pic_login_avatar_def,
                R.mipmap.pic_login_avatar_def
            )
            commentName.text = item?.userName
            val color = if (item?.isAuthorized_2 == true) R.color.color_E03131
            else R.color.app_main_text_color_60
            commentName.setTextColor(toColorInt(color))
            atlasMessage.text = item?.content

            // A blank or null formatted time leaves just "IP ..."; otherwise it reads "time ·
            // IP...".
            tvCommentTime.text =
                if (item?.createTime.formatTime().isNullOrBlank()) "IP ${item?.attr}"
                else "${item?.createTime.formatTime()} · IP${item?.attr}"

            //评论状态显示
            commentStatus.isVisible = if (item?.statusId == 1 && item.userId == UserSaved.userId) {
                true
            } else {
                false
            }
            commentStatus.text = toText(R.string.str_apply_state_review) // 设置状态的文字
            // The like area and the review badge are mutually exclusive, so the author's pending
            // comment cannot be liked from here.
            llLike.isVisible = !commentStatus.isVisible

            val replyInfoCommentPage = item?.replyInfoCommentPage
            if (replyInfoCommentPage?.records.isNullOrEmpty())
                liSub.isVisible = false
            else {
                val mAdapter = ReplyAdapter()
                recyclerView.layoutManager = LinearLayoutManager(context)
                recyclerView.adapter = mAdapter
                liSub.isVisible = true
                // The page cannot be null here because records were non-empty. The "more" label
                // shows only when total exceeds the two previewed replies.
                commentMore.isVisible = replyInfoCommentPage!!.total > 2
                // 设置回复数量
                commentMore.text =
                    context?.getString(
                        R.string.reply_num_size,
                        replyInfoCommentPage.total.toString()
                    )
                mAdapter.setList(replyInfoCommentPage.records?.takeCompat(2))
                // Freezing layout keeps the embedded reply list from scrolling or re-laying out
                // inside the row.
                recyclerView.suppressLayout(true)
            }

            //回复评论
            // 设置文字颜色一样
            tvCommentReply.isCommentTextColor(canComment)
            // 设置点击事件
            tvCommentReply.throttleClick {
                // The thread root is worked out at tap time. A "0" topId means this comment is
                // top-level, so its own commentId is used.
                val topId = if (item?.topId != "0") item?.topId else item?.commentId
                // Only approved comments (statusId 2) accept replies, and only when commenting is
                // enabled and an activity can be found from the context.
                if (canComment && item?.statusId == 2)
                    context.getActivity()?.let {
                        BottomInputDialog.reply(
                            it,
                            item.contentId,
                            item.content,
                            contentType,
                            topId,
                            item.commentId,
                            item.userId,
                            { }
                        )
                    }
            }

            val likeHelper = LikeUpdateHelper(context, item?.commentId, item?.content , 21)
            // Unlike the news row, no window is passed to the helper here.
            val helper = LikeHelper(context, llLike)
            helper.initView(
                3,
                item?.isLiked ?: false,
                item?.totalLike?.toInt(),
                ivLike,
                tvLike,
                false,
            )
            // canLike controls the click handling, and the update helper is attached after the
            // view state is set.
            helper.initEvent(canLike)
            helper.setUpdateHelper(likeHelper)


        }
    }
}
