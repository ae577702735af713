/*
 * Shows one comment and a paged list of its replies, loaded through CommentViewModel from the ids
 * set on this activity before onCreate runs. onCreate registers view-model observers that move the
 * page between loading, error, empty and content states, fill the header through initViews, and
 * fill or extend the reply adapter. Long presses on the header or on a reply open
 * ItemLongClickMaskHelper, and its callbacks (onBlack, onShield, onDelete, onComplain) send the
 * chosen action through a confirmation dialog and withLogin. LiveEventBus like and comment events
 * either patch matching list rows in place or reload the whole page.
 */
package com.welmenia.media.style.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.coroutines.onLongClick
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.style.R
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.databinding.ActivityCommentDetailBinding
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.model.CommentList
import com.welmenia.media.style.model.EventLikeModel
import com.welmenia.media.style.ui.adapter.CommentAdapter
import com.welmenia.media.style.ui.dialog.BottomInputDialog
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.ui.viewmodels.CommentViewModel
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.ItemLongClickMaskHelper
import com.welmenia.media.style.widget.superLike.LikeHelper
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper
import com.welmenia.media.widget.setCustomTrailingLoadStateAdapter

@DetailsWhitelist
@PageWhitelist
class CommentDetailActivity : BaseActivity(R.layout.activity_comment_detail),
        ItemLongClickMaskHelper.ItemMaskClickListener {

    /**
     * Public JVM fields so they can be assigned from outside; onCreate reads jumpId, commentId,
     * canComment, canLike and contentType once, so changes after onCreate do not reach the view
     * model or the adapter.
     */
    @JvmField var jumpId: String? = null
    @JvmField var commentId: String? = null
    /**
     * initViews and reply read canComment on every result. When it is false the input is greyed
     * out and reply shows a toast instead of the dialog.
     */
    @JvmField var canComment = false
    private lateinit var helper: QuickAdapterHelper
    private val binding by viewBinding<ActivityCommentDetailBinding>()
    private val viewModel by viewModels<CommentViewModel>()

    private var mMaskHelper: ItemLongClickMaskHelper? = null

    /**
     * Holds the latest result so the header long press can hand it to the mask helper. It stays
     * null until the first result arrives.
     */
    private var mCurrentModel: CommentList? = null

    internal var mCommentAdapter: CommentAdapter? = null
    @JvmField var canLike = true
    @JvmField var contentType: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, R.string.str_comment_detail)

        // These must be set before any refresh, because the state layout, the pull-to-refresh
        // gesture and the load-state retry all call viewModel.refresh().
        viewModel.commentId = commentId
        viewModel.contentId = jumpId
        mMaskHelper = ItemLongClickMaskHelper(this)
        mMaskHelper!!.setMaskItemListener(this)
        binding.stateLayout
                .onRefresh { viewModel.refresh() }
                .showLoading()

        binding.refreshLayout.setOnRefreshListener { viewModel.refresh() }

        viewModel.errorLiveData.observe(this) { binding.stateLayout.showError() }
        viewModel.emptyLiveData.observe(this) { binding.stateLayout.showEmpty() }

        viewModel.refreshCompleteLiveData.observe(this) { binding.refreshLayout.finishRefresh() }

        // Each refresh result replaces both the header and the list (submitList, not addAll).
        // initViews re-binds the reply clicks so they capture this newest data.
        viewModel.resultLiveData.observe(this) {
            mCurrentModel = it
            binding.stateLayout.showContent()
            initViews(it)
            // A null page, null records or an empty list all show the empty state for the reply
            // section only; the header still shows content.
            if (it.replyInfoCommentPage?.records?.isNotEmpty() == true) {
                binding.stateLayoutDiscuss.showContent()
                mCommentAdapter?.submitList(it.replyInfoCommentPage?.records)
            } else {
                binding.stateLayoutDiscuss.showEmpty()
            }
        }

        // Paged results are appended. A null page or null records appends nothing.
        viewModel.loadMoreLiveData.observe(this) {
            mCommentAdapter?.addAll(it.replyInfoCommentPage?.records ?: emptyList())
        }

        viewModel.loadStateLiveData.observe(this) {
            helper.trailingLoadState = it
        }

        // Position -1 marks the header comment, which is not a row of the adapter.
        binding.frTop.onLongClick {
            mMaskHelper?.show(it as FrameLayout, mCurrentModel, -1)
        }
        mCommentAdapter = CommentAdapter(bizId = 4, canComment = canComment, canLike = canLike, contentId = jumpId, contentType = contentType)
        binding.recycleView.layoutManager = LinearLayoutManager(this)
        // The trailing footer calls loadMore for the next page and refresh on retry. The third
        // argument is read only once, when the helper is built.
        helper = QuickAdapterHelper.Builder(mCommentAdapter!!)
                .setCustomTrailingLoadStateAdapter(
                        { viewModel.loadMore() },
                        { viewModel.refresh() },
                        !binding.refreshLayout.isRefreshing)
                .build()

        // A preload size of 1 asks for the next page when the list is one item away from its end.
        helper.trailingLoadStateAdapter?.preloadSize = 1
        binding.recycleView.adapter = helper.adapter
        // Only replies with statusId 2 open the mask and consume the long press; for others,
        // returning false leaves the event unhandled. The row view must be a FrameLayout, or the
        // cast throws.
        mCommentAdapter!!.setOnItemLongClickListener { _, v, position ->
            if (mCommentAdapter?.getItem(position)?.statusId == 2) {
                mMaskHelper?.show(v as FrameLayout, mCommentAdapter?.getItem(position), position)
                true
            } else {
                false
            }
        }
        mCommentAdapter!!.setOnDebouncedItemClick { _, _, _ ->
            mMaskHelper?.dismiss()
        }

        LiveEventBus.get("like_done", EventLikeModel::class.java)
                .observe(this) {
                    // Returns early when no loaded reply matches. Otherwise every matching row
                    // gets the new liked flag and count, and is redrawn.
                    if (mCommentAdapter?.items?.firstOrNull { item -> item.commentId == it.contentId } == null)
                        return@observe
                    mCommentAdapter?.items?.forEachIndexed { index, itemData ->
                        if (itemData.commentId == it.contentId) {
                            itemData.isLiked = it.isLike
                            itemData.totalLike = it.likeCount
                            mCommentAdapter?.notifyItemChanged(index)
                        }
                    }
                }
        // Only a true payload reloads the page; false is ignored.
        LiveEventBus.get("comment_success", Boolean::class.java).observe(this) {
            if (it) {
                viewModel.refresh()
            }
        }
        binding.tvAllComment.setTypeface(binding.tvAllComment.typeface, Typeface.BOLD);
    }

    private fun initViews(data: CommentList) {
        binding.input.throttleClick {
            reply(data)
        }
        binding.tvCommentReply.throttleClick {
            reply(data)
        }

        binding.commentName.text = data.userName


        // Only the colour depends on canComment. Both views stay clickable, and reply() decides
        // whether the dialog opens.
        val textColor = toColorInt(
                if (canComment) R.color.app_main_text_color_90 else R.color.app_main_text_color_20
        )
        binding.input.setTextColor(textColor)
        binding.tvCommentReply.setTextColor(textColor)
        binding.ivHead.loadImage(data.userHeaderImage, R.mipmap.pic_login_avatar_def, R.mipmap.pic_login_avatar_def)
        binding.tvContent.visibility = if (data.content.isNotEmpty()) View.VISIBLE else View.GONE
        binding.tvContent.text = data.content
        // When formatTime gives null or blank, only "IP <attr>" is shown. Otherwise it reads
        // "<time> · IP<attr>", with no space after IP in that branch.
        binding.tvCommentTime.text = if (formatTime(data.createTime).isNullOrBlank())
            "IP ${data.attr}"
        else formatTime(data.createTime) + " · " + "IP${data.attr}"

        binding.commentTvTop.visibility =
                if (data.isTop) View.VISIBLE else View.GONE


        // A new LikeUpdateHelper and LikeHelper are built for every result. LikeHelper starts from
        // the result's liked flag and count (null when totalLike is null), and canLike decides
        // whether taps are handled.
        val updateHelper =
                LikeUpdateHelper(this, data.commentId, data.content, 21)
        val likeHelper = LikeHelper(this, binding.llLike2)
        likeHelper.initView(3, data.isLiked, data.totalLike?.toInt(), binding.ivLike2, binding.tvLikeNum2, false)
        likeHelper.initEvent(canLike)
        likeHelper.setUpdateHelper(
                updateHelper
        )
    }

    private fun reply(item: CommentList) {

        // Replies attach to the top-level comment when there is one
        val topId = if (item.topId.isNotEmpty() && item.topId != "0") {
            item.topId
        } else {
            item.commentId
        }
        if (canComment) {
            BottomInputDialog.reply(
                    this,
                    item.contentId,
                    item.content,
                    contentType = contentType,
                    parentId = topId,
                    replayId = item.commentId,
                    replayer = item.userId,
            ) {
                // Runs only after a reply succeeds: toast, then addIntegralComment for the content
                // id, then a full reload to show the new reply.
                ToastUtils.showShort(toText(R.string.txt_success_reply))
                IntegralManager().addIntegralComment(item.contentId)
                viewModel.refresh()
            }
        } else {
            ToastUtils.showLong(toText(R.string.txt_canot_comment))
        }


    }

    /**
     * The confirmation dialog comes first, and the login check runs only after the user confirms.
     */
    override fun onBlack(view: View, item: CommentList, position: Int) {
        DialogManager.showMessageDialog(
                this,
                message = toText(R.string.txt_block_user),
                onRightClick = {
                    withLogin {
                        blockUserAfterLogin(item, this, position)
                    }
                }
        )
    }

    override fun onShield(view: View, item: CommentList, position: Int) {
        DialogManager.showMessageDialog(
                this,
                message = toText(R.string.txt_shield_user),
                onRightClick = {
                    withLogin {
                        shieldUserAfterLogin(item, this, position)
                    }
                }
        )
    }

    /**
     * Unlike block and shield, the login check runs here before the confirmation dialog is shown.
     * deleteComment receives the row position, which is -1 for the header.
     */
    override fun onDelete(view: View, item: CommentList, position: Int) {
        withLogin {
            DialogManager.showMessageDialog(
                    this,
                    message = toText(R.string.txt_delete_conment),
                    onRightClick = {
                        deleteComment(this, item, position)
                    }
            )
        }
    }

    /**
     * No confirmation dialog: after login, complainAfterLogin runs at once and receives none of
     * the item data.
     */
    override fun onComplain(view: View, item: CommentList, position: Int) {
        withLogin {
            complainAfterLogin()
        }
    }
}
