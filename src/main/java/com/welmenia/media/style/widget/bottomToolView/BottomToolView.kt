/*
 * A bottom toolbar for a piece of content, with a comment input, a comment icon and count, like,
 * collect and share controls, themed light or dark from XML attributes when it is inflated. The
 * view keeps the display state (comment count, whether commenting is allowed, the collected flag)
 * and draws it through invalidateUI. Dialogs and network work go through an attached
 * BottomToolViewHelper. Attach the helper before setViewStatus, because the like update handler is
 * only wired up if a helper is present at that moment. Without a helper, the comment list and
 * collect clicks do nothing, and so does the input click when commenting is allowed.
 */
package com.welmenia.media.style.widget.bottomToolView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.layoutInflater
import com.welmenia.media.extensions.obtainStyledAttributesTypedArray
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorDrawable
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toast
import com.welmenia.media.global.Configuration
import com.welmenia.media.style.R
import com.welmenia.media.style.common.ThemeStyle
import com.welmenia.media.style.databinding.BottomToolLayoutBinding
import com.welmenia.media.style.extensions.formatNumberHandle
import com.welmenia.media.style.widget.superLike.LikeHelper

/**
 * @describe 公共底部评论点赞工具栏
 */
class BottomToolView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The current theme. It is read by setViewStatus, setLikeStatus, the input click and
     * getCollectIcon to pick colors and icons, and it changes only through internalStyle.
     */
    private var style: ThemeStyle = ThemeStyle.LIGHT

    private val binding: BottomToolLayoutBinding
    var btvHelper: BottomToolViewHelper? = null
    private var showCommentIcon = true //是否显示评论Icon
    /**
     * Kept locally so a successful comment can bump the shown count without a refetch.
     */
    private var commentCount = 0 //评论数量
    private var canComment = true //是否支持评论
    /**
     * Drawn by invalidateUI, and replaced both by setViewStatus and by the result of the collect
     * callback.
     */
    private var collected = false

    init {
        binding = BottomToolLayoutBinding.inflate(context.layoutInflater, this, true)
        style = ThemeStyle.LIGHT
        showCommentIcon = true
        canComment = true
        collected = true
        // In the layout preview, attribute reading and styling are skipped, so the preview shows
        // the inflated layout as it is.
        if (!isInEditMode) {
            val array = context.obtainStyledAttributesTypedArray(attrs, R.styleable.BottomToolViewGroup, defStyleAttr)
            showCommentIcon = array.getBoolean(R.styleable.BottomToolViewGroup_bt_showCommentIcon, true)
            // Defaults to 1 when the attribute is absent, which gives the light theme.
            val styleType = array.getInt(R.styleable.BottomToolViewGroup_bt_style, 1)
            //bt_style: 2为dark, 其余为light
            style = when (styleType) {
                2 -> ThemeStyle.DARK
                else -> ThemeStyle.LIGHT
            }
            array.recycle()
            //样式
            internalStyle(style)
            //评论Icon
            isShowComment(showCommentIcon)
        }
    }

    /**
     * Applies a whole theme in one pass. The collect icon set here is the uncollected one, which
     * invalidateUI swaps for the orange icon when collected is true. The input text color set here
     * is later replaced by setViewStatus according to canComment.
     */
    private fun internalStyle(style: ThemeStyle) {
        this.style = style
        when (style) {
            ThemeStyle.LIGHT -> {
                binding.apply {
                    divider.visibility = View.VISIBLE
                    rootView.background = R.color.white.toColorDrawable()
                    tvInputComment.background = R.drawable.bg_corner_gray_36.toDrawable()
                    tvInputComment.setTextColor(R.color.app_main_text_color_60.toColorInt())
                    tvLikeNum.setTextColor(R.color.app_main_text_color_90.toColorInt())
                    tvCommentNum.setTextColor(R.color.color_E03131.toColorInt())
                    ivCollect.setImageResource(R.mipmap.icon_interflow_cllection_black)
                    ivShare.setImageResource(R.mipmap.icon_interflow_share_black)
                    ivLike.setImageResource(R.mipmap.icon_interflow_like_black_24)
                    ivComment.setImageResource(R.mipmap.icon_interflow_message_black)
                }
            }
            ThemeStyle.DARK -> {
                binding.apply {
                    divider.visibility = View.GONE
                    rootView.background = R.color.dark.toColorDrawable()
                    tvInputComment.background = R.drawable.bg_corner_dark_gray_36.toDrawable()
                    tvInputComment.setTextColor(R.color.darkGray.toColorInt())
                    tvLikeNum.setTextColor(R.color.color_E03131.toColorInt())
                    tvCommentNum.setTextColor(R.color.color_E03131.toColorInt())
                    ivCollect.setImageResource(R.mipmap.icon_interflow_cllection_gray)
                    ivShare.setImageResource(R.mipmap.icon_interflow_share_gray)
                    ivLike.setImageResource(R.mipmap.icon_interflow_like_gray_24)
                    ivComment.setImageResource(R.mipmap.icon_interflow_message_gray)
                }
            }
        }
    }

    /**
     * Works the same as assigning btvHelper directly. It must run before setViewStatus for like
     * updates to be attached.
     */
    fun setBottomToolViewHelper(bottomToolViewHelper: BottomToolViewHelper) {
        btvHelper = bottomToolViewHelper
    }

    /**
     * [liked] 是否点赞
     * [likeCount] 点赞数量
     * [canLike] 是否支持点赞
     * [commentCount] 评论数量
     * [canComment] 是否支持评论
     * [collected] 是否已收藏
     */
    @Suppress("unused")
    fun setViewStatus(
        liked: Boolean,
        likeCount: Int,
        canLike: Boolean,
        commentCount: Int,
        canComment: Boolean,
        collected: Boolean
    ) {
        //点赞(数量、状态)
        setLikeStatus(liked, likeCount, canLike)
        //评论
        this.commentCount = commentCount
        // Commenting is allowed only when both the content and the global configuration allow it.
        // For example, content that allows comments under a global ban yields false: the input
        // text is dimmed, and a tap shows the cannot-comment toast.
        this.canComment = canComment && Configuration.instance.globalCanComment()
        if (style == ThemeStyle.LIGHT) {
            binding.tvInputComment.setTextColor(if (this.canComment) R.color.app_main_text_color_90.toColorInt() else R.color.app_main_text_color_20.toColorInt())
        } else {
            binding.tvInputComment.setTextColor(if (this.canComment) R.color.darkGray.toColorInt() else R.color.color_444444.toColorInt())
        }
        //收藏
        this.collected = collected
        //刷新
        invalidateUI()
    }

    //点赞状态Handler
    private fun setLikeStatus(liked: Boolean, likeNum: Int, canLikeStatus: Boolean): LikeHelper {
        // A new LikeHelper is built on every call, and setViewStatus drops the returned instance.
        // The like style is passed as 2 for dark and 1 for light, the same numbers bt_style uses.
        return LikeHelper(context = getActivity(context), binding.ivLike).apply {
            this.initView(
                if (style == ThemeStyle.DARK) 2 else 1, // 点赞样式
                liked, // 默认点赞状态
                likeNum, // 默认点赞数量
                binding.ivLike,
                binding.tvLikeNum, // 点赞数量控件
                false
            )
            this.initEvent(canLikeStatus)
        }.also { helper ->
            //设置点赞状态更新Handler
            btvHelper?.let {
                // getLikeUpdateHelper copies the helper's content id, source name and type at this
                // moment, so setContent on the helper has to come before setViewStatus.
                helper.setUpdateHelper(it.getLikeUpdateHelper())
            }
        }
    }

    /**
     * Shows commentCount through formatNumberHandle, and shows the orange collect icon when
     * collected is true, otherwise the theme's plain icon.
     */
    internal fun invalidateUI() {
        //更新评论
        binding.tvCommentNum.text = commentCount.toString().formatNumberHandle()
        //更新收藏
        binding.ivCollect.let { iv ->
            iv.setImageResource(if (collected) R.mipmap.icon_interflow_cllection_orange_sel else getCollectIcon())
        }
    }

    fun initClickEvent(inputAction: (() -> Unit)? = null, commentIconAction: (() -> Unit)? = null, shareAction: (() -> Unit)? = null) {
        //评论
        binding.tvInputComment.throttleClick {
            if (canComment) {
                btvHelper?.showCommentInput(style) {
                    //更新评论数+1
                    ++commentCount
                    invalidateUI()
                    inputAction?.invoke()
                }
            } else {
                R.string.txt_canot_comment.toast()
            }
        }
        //评论列表
        binding.ivComment.throttleClick {
            btvHelper?.let {
                //内容类型为30时直接弹出评论列表
                if (it.contentType == 30) {
                    it.showCommentList()
                } else {
                    commentIconAction?.invoke()
                }
            }
        }
        //收藏
        binding.ivCollect.throttleClick {
            // Passes the current flag, and the view takes whatever status the repository callback
            // returns as the new collected state.
            btvHelper?.collect(collected) {
                collected = it
                invalidateUI()
            }
        }
        //分享
        binding.ivShare.throttleClick {
            shareAction?.invoke()
        }
    }

    /**
     * The comment icon and its count are always shown or hidden together.
     */
    private fun isShowComment(show: Boolean) {
        binding.ivComment.visibility = if (show) View.VISIBLE else View.GONE
        binding.tvCommentNum.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Returns the uncollected icon for the current theme; invalidateUI uses it whenever collected
     * is false.
     */
    @DrawableRes
    internal fun getCollectIcon(): Int {
        return when (style) {
            ThemeStyle.LIGHT -> R.mipmap.icon_interflow_cllection_black
            ThemeStyle.DARK -> R.mipmap.icon_interflow_cllection_gray
        }
    }
}
