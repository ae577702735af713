package com.welmenia.media.news.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.SpanUtils
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.global.Configuration
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityAtlasBinding
import com.welmenia.media.news.model.AtlasModel
import com.welmenia.media.news.ui.adapter.AtlasAdapter
import com.welmenia.media.news.viewmodels.AtlasViewModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.setReadIcon
import com.welmenia.media.style.model.InteractiveModel
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContentPoster
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.bottomToolView.BottomToolViewHelper
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.launch

/**
 * 图集
 */
@PageWhitelist
@DetailsWhitelist
class AtlasActivity : BaseActivity(R.layout.news_activity_atlas) {

    @JvmField
    var jumpId: String? = null

    private var mTitle: String? = null
    /**
     * NONE skips locking, so the binding should only be read on the main thread. It binds the
     * first child of the content frame, so the first read must come after the layout is in place,
     * which is after super.onCreate.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        NewsActivityAtlasBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    internal val viewModel by viewModels<AtlasViewModel>()

    private val mAdapter by lazy { AtlasAdapter() }
    /**
     * Kept in a lazy field so onDestroy unregisters the same instance that onCreate registered.
     */
    private val mPagerCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                setPageSelected(position)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showTitleBarTransparentCompat(binding.titleBar)

        // The pager's first child is checked for being its RecyclerView. If so, clipping is turned
        // off so pages can draw past their bounds, and item animations are removed so replacing
        // the list does not animate.
        binding.viewer.getChildAt(0).let {
            if (it is RecyclerView) {
                it.clipChildren = false
                it.itemAnimator = null
            }
        }
        binding.viewer.registerOnPageChangeCallback(mPagerCallback)
        // Keeps one page built on each side of the current one.
        binding.viewer.offscreenPageLimit = 1
        binding.viewer.isUserInputEnabled = true
        binding.viewer.adapter = mAdapter
        // Refreshing the state layout asks the view model to fetch the detail again.
        binding.stateLayout.onRefresh { _ ->
            viewModel.getImageSetDetail()
        }.showLoading()

        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        viewModel.result.observe(this) {
            binding.stateLayout.showContent()

            // A new IntegralManager is created for each result, bound to this activity's lifecycle
            // and the configured stay time.
            IntegralManager(
                lifecycle,
                Configuration.instance.stayTime
            )
                .addIntegralReadNews(jumpId)

            // A null image list becomes empty; setPageSelected(0) below is only called when the
            // list has items.
            mAdapter.setList(it.imageList ?: emptyList())
            this.mTitle = it.title

            // onPageSelected may not fire when the pager is already on page 0, so the first page
            // is selected directly. The count guard keeps getItem(0) from running on an empty
            // list.
            binding.viewer.setCurrentItem(0, true)
            if (mAdapter.itemCount > 0) setPageSelected(0)

            lifecycleScope.launch {
                loadAtlasDetail(this@AtlasActivity, it)
            }

            val disclaimerStr: String?
            val responsibility = if (it.isMediaGroup) {
                disclaimerStr = Configuration.instance.disclaimer
                toText(R.string.txt_responsibility)
            } else {
                disclaimerStr = it.copyrightNotice ?: Configuration.instance.copyrightNotice
                toText(R.string.str_copyright_notice)
            }
            if (!disclaimerStr.isNullOrEmpty()) {
                binding.tvResponsibility.apply {
                    text = responsibility
                    visibility = View.VISIBLE
                    throttleClick(
                        disclaimerClick(
                            this@AtlasActivity,
                            disclaimerStr,
                            responsibility
                        )
                    )
                }
            }
            lifecycleScope.launch {
                // The !! throws if jumpId was never set.
                viewModel.addReadCount(jumpId!!, 30)
            }
        }
    }

    private fun buildIndicator(
        position: Int,
        item: AtlasModel.ImageModel
    ) {
        // SpanUtils applies setFontSize to the span appended just before it. For position 2 of 7
        // items, "3" keeps the default size and "/7" is set to 14dp.
        binding.atlasIndicator.text = SpanUtils()
            .append((position + 1).toString())
            .append("/" + mAdapter.itemCount)
            .setFontSize(14, true)
            .create()
        binding.atlasTitle.text = mTitle
        binding.atlasMessage.setContent(item.description)
    }

    /**
     * position must be a valid adapter index, or getItem fails.
     */
    internal fun setPageSelected(position: Int) {
        val item = mAdapter.getItem(position)
        buildIndicator(position, item)
    }

    internal fun buildBottom(item: AtlasModel, model: InteractiveModel) {
        val helper = BottomToolViewHelper(this)
        helper.setContent(jumpId, item.title, 30, item.isComment, item.isCanLike)
        binding.rlBottom.apply {
            setBottomToolViewHelper(helper)
            setViewStatus(
                model.status.isLike,
                model.statistics.likeCount,
                item.isCanLike,
                model.statistics.commentCount,
                item.isComment,
                model.status.isCollect
            )
            initClickEvent {
                shareContentPoster(
                    this@AtlasActivity, jumpId, 30, ShareModel(
                        item.shareUrl, item.shareTitle,
                        item.shareImageUrl, item.shareDescription
                    )
                )
            }
        }
        // Media groups and regular items use separate configuration switches to decide whether the
        // read count is shown.
        binding.tvReadCount.isVisible =
            if (item.isMediaGroup) {
                Configuration.instance.groupReadDataShow()
            } else {
                Configuration.instance.readDataShow()
            }
        binding.tvReadCount.setReadIcon(model.statistics.viewCount.toString())
    }

    override fun onDestroy() {
        super.onDestroy()

        // Without this, the pager would keep a reference to this activity's callback after the
        // activity is destroyed.
        binding.viewer.unregisterOnPageChangeCallback(mPagerCallback)
    }
}
