/*
 * Shows an album's detail page: a header with cover, title, author, introduction and collect,
 * share, comment and like controls, above a paged track list that can be played. onCreate attaches
 * the observers before initView configures the views and starts the detail request through
 * rootStateLayout. SingleUiStateCollector receives the view model's UI states and reaches back
 * into binding, viewModel, mAdapter and setData, which is why those members are not private. A
 * successful detail result runs setData, which fills the header from viewModel.detailModel and
 * only then calls viewModel.refresh() to load the first page of tracks.
 */
package com.welmenia.media.music.ui.activity

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toColorDrawable
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.factory.imageloader.loadGlideOfTarget
import com.welmenia.media.music.R
import com.welmenia.media.music.databinding.MusicActivityAlbumBinding
import com.welmenia.media.music.ui.adapter.AlbumAdapter
import com.welmenia.media.music.viewmodels.AlbumViewModel
import com.welmenia.media.provider.music.startPlayMusic
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.divider
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.extensions.firstAndRetry
import com.welmenia.media.style.extensions.spannableViewClicked
import com.welmenia.media.style.extensions.spannableViewColor
import com.welmenia.media.style.extensions.formatNumberHandle
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.style.ui.dialog.BottomCommentDialog
import com.welmenia.media.style.ui.dialog.IntroductionDialog
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.superLike.LikeHelper
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper
import com.welmenia.media.theme.SkinTheme

import jp.wasabeef.blurry.Blurry

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.launch

/**
 * 专辑信息
 */
@PageWhitelist
class AlbumActivity : BaseActivity(R.layout.music_activity_album) {

    /**
     * Read once in initView, where null becomes an empty string for viewModel.id; the collector
     * also passes it unchanged to IntegralManager.
     */
    @JvmField
    var id_2: String? = null

    /**
     * Binds the first child of the content frame, which BaseActivity inflates from the layout id,
     * so it must not be touched before super.onCreate; NONE skips locking because every access
     * shown runs on the main thread.
     */
    val binding: MusicActivityAlbumBinding by lazy(LazyThreadSafetyMode.NONE) {
        MusicActivityAlbumBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    val viewModel: AlbumViewModel by viewModels()

    val mAdapter: AlbumAdapter by lazy { AlbumAdapter() }

    /**
     * Observers go first so that states emitted by the request that initView starts are already
     * collected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarTransparentCompat(binding.titleBar)
        observeData()
        initView()
    }

    private fun initView() {
        // Starts in order 1, which orderStatus shows as the positive-order label and icon.
        viewModel.order.postValue(1)
        viewModel.id = id_2.orEmpty()
        binding.rootStateLayout.firstAndRetry {
            viewModel.getAlbumDetail()
        }
        // Flips the sort order and reloads the list; when currentPage is 1, the collector's
        // first-page branch replaces the adapter content.
        binding.tvOrder.throttleClick {
            viewModel.changeOrder()
            viewModel.refresh()
        }
        binding.recyclerView.adapter = mAdapter
        binding.recyclerView.layoutManager =LinearLayoutManager(this)
        binding.recyclerView.divider { }
        binding.refreshLayout.setOnLoadMoreListener {
            viewModel.loadmore()
        }
        // Plays the whole loaded list, starting at the tapped row.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            startPlayMusic {
                playMusicList(adapter.data, position)
            }
        }
        // Stays disabled until a successful first page with at least one item enables it in the
        // collector.
        binding.llPlayAll.isEnabled = false
        binding.tvPlayAllText.setTypeface(binding.tvPlayAllText.typeface, Typeface.BOLD)
        // Tints the play-all icon with the skin's primary color; if the drawable can't be
        // resolved, the icon is left unset.
        R.mipmap.icon_play_all.toDrawable()?.let {
            it.setTintList(ColorStateList.valueOf(SkinTheme.colorPrimary()))
            binding.ivPlayAll.loadImage(it)
        }
        binding.llPlayAll.drawableBackground(alpha = 0.08F)
        binding.llPlayAll.throttleClick {
            startPlayMusic {
                playMusicList(mAdapter.data, 0)
            }
        }
    }

    /**
     * Run by the collector on each successful detail result, so a retry after an error rebinds
     * every header view and listener.
     */
    fun setData() {
        lifecycleScope.launch {
            viewModel.addReadCount(viewModel.id, 34)
        }

        binding.ivCover.loadImage(viewModel.detailModel?.albumImage, R.mipmap.pic_placeholder_avatar, R.mipmap.pic_placeholder_avatar)
        // The first two callbacks and a null result all fall back to the dim color_black_68 fill;
        // a non-null image is blurred by Blurry with sampling 10, which downsamples it by that
        // factor before blurring.
        binding.ivTopCover.loadGlideOfTarget(viewModel.detailModel?.albumImage,
            {
                binding.ivTopCover.setImageDrawable(R.color.color_black_68.toColorDrawable())
            },
            {
                binding.ivTopCover.setImageDrawable(R.color.color_black_68.toColorDrawable())
            },
                {
                    if (it != null) {
                        Blurry.with(this).sampling(10).from(it).into(binding.ivTopCover)
                    } else {
                        binding.ivTopCover.setImageDrawable(R.color.color_black_68.toColorDrawable())
                    }
                }
            )

        binding.tvAlbumName.text = viewModel.detailModel?.name
        binding.tvAlbumName.setTypeface(binding.tvAlbumName.typeface, Typeface.BOLD)
        // Group albums show the group's image, with the default avatar as placeholder and error
        // image; other albums show a fixed author icon.
        if (viewModel.detailModel?.isGroup == true) {
            binding.ivAuthor.loadImage(viewModel.detailModel?.groupImageUrl, R.mipmap.pic_login_avatar_def, R.mipmap.pic_login_avatar_def)
        } else {
            binding.ivAuthor.loadImage(R.mipmap.icon_com_author)
        }
        binding.tvAuthor.text = viewModel.detailModel?.authorName
        // Both the avatar and the name lead to mediaClick, which navigates only for group albums.
        binding.ivAuthor.throttleClick {
            mediaClick()
        }
        binding.tvAuthor.throttleClick {
            mediaClick()
        }
        binding.tvPlayAll.text = "(${viewModel.detailModel?.albumContentNum})"
        binding.tvIntroduction.content = viewModel.detailModel?.introduction
        binding.tvIntroduction.spannableViewColor()
        binding.tvIntroduction.spannableViewClicked()
        binding.tvIntroduction.setExpandTextColor(R.color.white.toColorInt())
        // Tapping the expand control opens IntroductionDialog with the full introduction text.
        binding.tvIntroduction.setExpandOrContractClickListener({
            IntroductionDialog.showDialog(this,R.string.music_album_introduction.toText(),viewModel.detailModel?.introduction.orEmpty())
        }, false)
        // A null flag is shown as not collected; after a login check, changeCollect reports the
        // new state back through buildCollect.
        buildCollect(viewModel.detailModel?.isCollected)
        binding.collect.throttleClick {
            withLogin {
                viewModel.changeCollect { buildCollect(it) }
            }
        }
        binding.share.viewBuild(false,R.string.share.toText())
        binding.share.throttleClick{
            shareContent(this@AlbumActivity, viewModel.id, 34, ShareModel(viewModel.detailModel?.shareUrl,viewModel.detailModel?.shareTitle,viewModel.detailModel?.shareImageUrl,viewModel.detailModel?.shareDescription))
        }
        // When the formatted count is empty, the generic comment label is shown in its place.
        val commentCount = viewModel.detailModel?.interactiveModel?.statistics?.commentCount?.toString().formatNumberHandle()
            .ifEmpty { R.string.txt_comment.toText() }

        binding.comment.viewBuild(false,commentCount)
        binding.comment.throttleClick {
            // Does nothing until the detail model has loaded.
            viewModel.detailModel?.let {
                BottomCommentDialog.showComment(this@AlbumActivity,it.id,it.name.orEmpty(),true,true,34)
            }
        }
        // LikeUpdateHelper is built for this album's id and name and is attached to the LikeHelper
        // that drives the like view; initEvent is told whether detail data exists.
        LikeUpdateHelper(this,viewModel.id,viewModel.detailModel?.name,34).also { likeHelper->
            LikeHelper(this, binding.like).also {
                it.initView(14,
                    viewModel.detailModel?.interactiveModel?.status?.isLike,
                    viewModel.detailModel?.interactiveModel?.statistics?.likeCount,
                    binding.like.interactionImage as ImageView, binding.like.interactionText as TextView,
                    true, true
                )
                it.initEvent(viewModel.detailModel!=null)
                it.setUpdateHelper(likeHelper)
            }
        }
        // The track list loads only after the header has been filled, so a failed detail request
        // never starts it.
        viewModel.refresh()
    }

    /**
     * Non-group albums ignore the tap.
     */
    private fun mediaClick(){
        viewModel.detailModel?.let {
            if (it.isGroup){
                startDetails(this, "2", "24", it.groupId, null, it.groupName)
            }
        }
    }

    private fun observeData() {
        viewModel.order.observe(this) { orderStatus(it) }
        // true marks the footer as exhausted; false resets it so load-more works again after a
        // refresh.
        viewModel.noMoreData.observe(this) {
            if (it) {
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                binding.refreshLayout.resetNoMoreData()
            }
        }
        lifecycleScope.launch {
            viewModel.singleUiStateFlow.collect(SingleUiStateCollector(this@AlbumActivity))
        }
    }
    /**
     * 1 selects the positive-order text and icon; any other value selects the reverse-order pair.
     */
    private fun orderStatus(order: Int) {
        if (order == 1) {
            binding.tvOrder.setText(R.string.music_positive_order.toText())
            binding.tvOrder.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_positive_order.toDrawable(), null, null, null)
        } else {
            binding.tvOrder.setText(R.string.music_reverse_order.toText())
            binding.tvOrder.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_reverse_order.toDrawable(), null, null, null)
        }
    }
    /**
     * null and false render the same uncollected state.
     */
    fun buildCollect(isCollected: Boolean?) {
        if (isCollected != null) {
            binding.collect.viewBuild(isCollected,(if (isCollected) R.string.txt_already_colleted else R.string.txt_collect).toText())
        } else {
            binding.collect.viewBuild(false,R.string.txt_collect.toText())
        }
    }
}
