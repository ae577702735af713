/*
 * Renders one comment row from a CommentList item: avatar, name, content, time with IP, pinned and
 * review markers, a like widget, a reply button and an optional quote of a feedback source
 * comment. The constructor values are fixed for the provider: canComment gates replying, canLike
 * is handed to the like widget, and contentType goes to the reply dialog. After a successful
 * reply, true is posted on the LiveEventBus channel comment_success.
 */
package com.welmenia.media.style.ui.adapter.comment

import android.view.View

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.adapter.BaseBindingMultiItem
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.AppCommonItem19Binding
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.isCommentTextColor
import com.welmenia.media.style.model.CommentList
import com.welmenia.media.style.ui.dialog.BottomInputDialog
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.widget.superLike.LikeHelper
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper
import com.welmenia.media.utils.UserSaved

class CommentDetailProvider(
    private val canComment: Boolean,
    private val canLike: Boolean,
    private val contentType: Int
) : BaseBindingMultiItem<CommentList, AppCommonItem19Binding>() {

    override fun onBind(binding: AppCommonItem19Binding, position: Int, item: CommentList?) {
        binding.ivHead.loadImage(
            item?.userHeaderImage,
            R.mipmap.pic_login_avatar_def,
            R.mipmap.pic_login_avatar_def
        )
        binding.commentName.text = item?.userName
        binding.commentName.setTextColor(
            toColorInt(
                if (item?.isAuthorized_2 == true) {
                    R.color.color_E03131
                } else {
                    R.color.app_main_text_color_60
                }
            )
        )
        binding.atlasMessage.text = item?.content
        //日期后加上IP地址，日期为空时只显示IP地址，不显示"·"
        binding.tvCommentTime.text = if (!formatTime(item?.createTime).isNullOrBlank()) {
            "${formatTime(item?.createTime)} · IP${item?.attr}"
        } else {
            "IP ${item?.attr}"
        }
        binding.commentTvTop.visibility = if (item?.isTop == true) View.VISIBLE else View.GONE
        // The review label shows only on the current user's own comment with statusId 1; its text
        // is always set but stays hidden otherwise.
        binding.commentStatus.visibility =
            if (item?.statusId == 1 && item?.userId == UserSaved.getUserId()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.commentStatus.text = toText(R.string.str_apply_state_review)
        // Must follow the status assignment above: the like area is the inverse of the review
        // label, so it is hidden whenever that label shows.
        binding.llLike.visibility =
            if (binding.commentStatus.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        // A fresh LikeUpdateHelper and LikeHelper are built on every bind, so the like state is
        // set again from isLiked (false when null) and totalLike each time.
        val updateHelper =
            LikeUpdateHelper(
                context,
                item?.commentId,
                item?.content,
                21
            )
        val likeHelper = LikeHelper(context, binding.llLike)
        likeHelper.initView(
            3,
            item?.isLiked ?: false,
            item?.totalLike?.toInt(),
            binding.ivLike,
            binding.tvLike,
            false
        )
        likeHelper.initEvent(canLike)
        likeHelper.setUpdateHelper(updateHelper)
        binding.tvCommentReply.isCommentTextColor(canComment)
        binding.tvCommentReply.throttleClick {
            if (canComment) {
                // Replies attach to the thread root, and topId "0" marks a top-level comment,
                // which uses its own id. Example: topId "0" with commentId "42" gives dataId "42";
                // topId "17" gives "17".
                val dataId: String? =
                    if (item?.topId != "0") {
                        item?.topId
                    } else {
                        item.commentId
                    }
                // The dialog opens only when the view's context resolves to an activity and
                // statusId is 2; any other status makes the tap do nothing.
                item?.let {
                    getActivity(this.context)?.let { activity ->
                        if (it.statusId == 2) {
                            BottomInputDialog.reply(
                                activity,
                                it.contentId,
                                it.content,
                                contentType,
                                dataId,
                                it.commentId,
                                it.userId
                            ) {
                                // Runs after a successful reply: a toast, then the comment
                                // integral for the content, then the comment_success event.
                                ToastUtils.showShort(toText(R.string.txt_success_reply))
                                //评论积分
                                IntegralManager().addIntegralComment(it.contentId)
                                LiveEventBus.get("comment_success", Boolean::class.java)
                                    .post(true)
                            }
                        }
                    }
                }
            }
        }
        //反馈回复时显示原评论内容，原评论不存在时显示说明文字
        item?.apply {
            // Each branch sets liFeedback's visibility itself, so the result never depends on an
            // earlier bind. Example: a feedback reply whose source exists, with info "hi" from
            // user "Ann", shows "@Ann：hi". The prefix is colored by isFeedbackUserIsAuthorized
            // with the same two colors as the author name.
            if (isReplySourceIsFeedbackFlag) {
                if (isFeedbackSourceIsExist) {
                    if (!feedbackSourceCommentInfo.isNullOrEmpty()) {
                        binding.tvFeedback.text = SpanUtils()
                            .append("@" + feedbackUserName + "：")
                            .setForegroundColor(
                                toColorInt(
                                    if (isFeedbackUserIsAuthorized) {
                                        R.color.color_E03131
                                    } else {
                                        R.color.app_main_text_color_60
                                    }
                                )
                            )
                            .append("${feedbackSourceCommentInfo ?: ""}")
                            .create()
                        binding.liFeedback.visibility = View.VISIBLE
                    } else {
                        //原评论内容为空时不显示
                        binding.liFeedback.visibility = View.GONE
                    }
                } else {
                    //原评论不存在
                    binding.tvFeedback.setText(R.string.str_not_showing)
                    // A missing source still shows the block, with the str_not_showing text in
                    // place of the quote.
                    binding.liFeedback.visibility = View.VISIBLE
                }
            } else {
                //不是反馈回复时不显示
                binding.liFeedback.visibility = View.GONE
            }
        } ?: run {
            // A null item hides the quote block.
            binding.liFeedback.visibility = View.GONE
        }

    }
}
