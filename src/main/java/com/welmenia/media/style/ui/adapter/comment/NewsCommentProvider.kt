/*
 * Fills one comment row with the author's avatar, name, text, time and IP line, a review badge, a
 * like control and a preview of up to two replies. All of it happens in onBind, which reads the
 * nullable CommentList and the three constructor flags and keeps no state between binds. Each bind
 * builds a new like helper pair and a new reply adapter for the row. Tapping reply opens the
 * bottom input dialog, but only for approved comments when commenting is allowed.
 */
package com.welmenia.media.style.ui.adapter.comment

import android.view.Window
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
import com.welmenia.media.style.databinding.AppCommonItem9Binding
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.isCommentTextColor
import com.welmenia.media.style.model.CommentList
import com.welmenia.media.style.ui.adapter.ReplyAdapter
import com.welmenia.media.style.ui.dialog.BottomInputDialog
import com.welmenia.media.style.widget.superLike.LikeHelper
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper
import com.welmenia.media.utils.UserSaved

/**
 * canComment gates both the reply text colour and the reply dialog. canLike is passed to the like
 * helper's click handling. window, if given, is used for the like effect instead of the host
 * activity's window.
 */
class NewsCommentProvider(
    private val canComment: Boolean,
    private val canLike: Boolean,
    private val contentType: Int,
    val window: Window? = null,
) :
    BaseBindingMultiItem<CommentList, AppCommonItem9Binding>() {
    override fun onBind(
        binding: AppCommonItem9Binding,
        position: Int,
        item: CommentList?
    ) {
        binding.apply {
            ivHead.loadImage(
                item?.userHeaderImage,
                R.mipmap.pic_login_avatar_def,
                R.mipmap.pic_login_avatar_def
            )
            commentName.text = item?.userName
            // Authors flagged isAuthorized_2 get the highlight colour, and everyone else gets the
            // 60% main text colour.
            val color = if (item?.isAuthorized_2 == true) R.color.color_E03131
            else R.color.app_main_text_color_60
            commentName.setTextColor(toColorInt(color))
            atlasMessage.text = item?.content
            val message = "IP ${item?.attr}"
            // If formatTime gives null or blank, only the "IP ..." part is shown; otherwise the
            // time is put in front, e.g. "time · IPxx".
            tvCommentTime.text =
                if (item?.createTime.formatTime().isNullOrBlank()) message
                else "${item?.createTime.formatTime()} · IP${item?.attr}"

            commentTvTop.isVisible = item?.isTop == true
            // The under-review badge shows only to the comment's own author (statusId 1 and the
            // saved userId), and while it shows the like area is hidden so the two never appear
            // together.
            commentStatus.isVisible = if (item?.statusId == 1 && item.userId == UserSaved.userId) {
                // 审核中的状态显示
                true
            } else {
                // 非状态为1的不显示
                false
            }
            // 状态显示 审核 隐藏 点赞
            llLike.isVisible = !commentStatus.isVisible
            commentStatus.text =toText(R.string.str_apply_state_review) // 设置状态的文字

            // 点赞操作
            val likeHelper = LikeUpdateHelper(context, item?.commentId, item?.content , 21)
            // The window falls back to the activity found from the binding's context; it is null
            // if neither exists.
            val helper =
                LikeHelper(context, llLike, window ?: context?.getActivity()?.window)
            // Starting state comes from the item: not liked if isLiked is null, and the count is
            // totalLike as an Int, or null when it is missing.
            helper.initView(
                3,
                item?.isLiked ?: false,
                item?.totalLike?.toInt(),
                ivLike,
                tvLike,
                false,
            )
            helper.initEvent(canLike)
            helper.setUpdateHelper(likeHelper)

            //回复评论
            // 设置文字颜色一样
            tvCommentReply.isCommentTextColor(canComment)
            // 设置点击事件
            tvCommentReply.throttleClick {
                // Replies are allowed only on comments with statusId 2. A top-level comment has
                // topId "0", so its own commentId becomes the thread root; e.g. topId "0",
                // commentId "55" gives root "55".
                if (canComment && item?.statusId == 2)
                    context.getActivity()?.let {
                        BottomInputDialog.reply(
                            it,
                            item.contentId,
                            item.content,
                            contentType,
                            if (item.topId != "0") item.topId else item.commentId,
                            item.commentId,
                            item.userId,
                            { }
                        )
                    }

            }


            val replyInfoCommentPage = item?.replyInfoCommentPage
            // A null page or an empty records list hides the whole reply block. The else branch
            // therefore implies the page is non-null, which the !! below relies on.
            if (replyInfoCommentPage?.records.isNullOrEmpty())
                liSub.isVisible = false
            else {
                val mAdapter = ReplyAdapter()
                recyclerView.layoutManager = LinearLayoutManager(context)
                recyclerView.adapter = mAdapter
                liSub.isVisible = replyInfoCommentPage?.records?.isNotEmpty() == true
                // The "more" label appears only when there are more replies than the two
                // previewed; e.g. total 5 shows it with the count 5, and total 2 hides it.
                commentMore.isVisible = replyInfoCommentPage!!.total > 2
                // 设置回复数量
                commentMore.text =
                    context?.getString(
                        R.string.reply_num_size,
                        replyInfoCommentPage.total.toString()
                    )
                // Only the first two records go into the preview adapter. Layout is then
                // suppressed so the nested list does not lay out or scroll by itself inside the
                // row.
                mAdapter.setList(replyInfoCommentPage.records?.takeCompat(2))
                recyclerView.suppressLayout(true)
            }

        }
    }
}
