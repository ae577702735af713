/*
 * Shows a news article as a web page. The passed-in id goes to NewsDetailViewModel, whose error,
 * empty and detail LiveData switch the state layout. A delivered detail loads its static URL into
 * the web view, records reading points and a read count, and wires the title-bar share button. The
 * id must be on the view model before any refresh asks it to load.
 */
package com.welmenia.media.news.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.global.Configuration
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityDetailH5Binding
import com.welmenia.media.news.model.NewsDetailModel
import com.welmenia.media.news.viewmodels.NewsDetailViewModel
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContentPoster
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.webview.BaseWebActivity
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.widget.WebProgress
import kotlinx.coroutines.launch

@DetailsWhitelist
@PageWhitelist
class NewsDetailH5Activity : BaseWebActivity(R.layout.news_activity_detail_h5) {

    private val binding by viewBinding<NewsActivityDetailH5Binding>()

    private val viewModel by viewModels<NewsDetailViewModel>()

    override fun getProgressBar(): WebProgress = binding.progressBar

    override fun getWebView(): DWebView = binding.webView

    @JvmField
    var mJumpId: String? = null

    @JvmField
    var mJumpTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)

        // This runs before the state layout's refresh callback is registered, so a refresh that
        // calls getNewsDetail finds the id already in place.
        viewModel.setJumpId(mJumpId)

        binding.apply {

            // The same callback serves the retry from the error and empty states. The layout
            // starts in its loading state until one of the observers below switches it.
            stateLayout.onRefresh {
                viewModel.getNewsDetail()
            }.showLoading()

            viewModel.errorLiveData.observe(this@NewsDetailH5Activity) {
                stateLayout.showError()
            }

            viewModel.emptyLiveData.observe(this@NewsDetailH5Activity) {
                stateLayout.showEmpty()
            }

            // Each emitted detail builds a new IntegralManager tied to this lifecycle with the
            // configured stay time and reports the jump id. This happens even when the emitted
            // value is null; only a non-null value reaches initData.
            viewModel.detailLiveData.observe(this@NewsDetailH5Activity) {
                stateLayout.showContent()
                //积分
                IntegralManager(
                    lifecycle,
                    Configuration.instance.stayTime
                ).addIntegralReadNews(mJumpId)
                initData(it ?: return@observe)
            }

            // Prefer the title passed in; fall back to the page's own title
            webChromeClient?.setOnReceivedTitle { title: String? ->
                setTitleCompat(
                    binding.titleBar,
                    title = mJumpTitle.takeUnless { it.isNullOrEmpty() } ?: title
                )
            }

        }

    }

    /**
     * Runs for each non-null detail. It starts the read-count increment on the lifecycle scope, so
     * the increment is cancelled with the activity, then sets the share action and loads the page.
     */
    private fun initData(data: NewsDetailModel) {
        lifecycleScope.launch {
            viewModel.addReadCount(data.id, 1)
        }
        // The share button captures this detail. The URLs pass through trimIndent, which removes
        // common leading indentation and blank first and last lines, and the content type is fixed
        // at 1.
        binding.titleBar.setOnRightListener {
            shareContentPoster(
                this@NewsDetailH5Activity,
                contentId = data.id,
                contentType = 1,
                shareData = ShareModel(
                    data.shareUrl?.trimIndent(),
                    data.shareTitle,
                    data.shareImageUrl?.trimIndent(),
                    data.shareDescription,
                    data.digest
                )
            )
        }
        // PathUtils turns staticUrl into an absolute URL before it is loaded.
        loadUrl(PathUtils.absolutePath(data.staticUrl))
    }
}
