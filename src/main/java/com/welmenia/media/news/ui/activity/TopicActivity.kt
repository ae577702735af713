/*
 * Shows a topic page: jumpId is handed to TopicViewModel as subjectId, the view model's empty,
 * error and result LiveData drive the state layout, and each result swaps in a fragment built from
 * it.
 */
package com.welmenia.media.news.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityTopicNewBinding
import com.welmenia.media.news.getSubjectFragment
import com.welmenia.media.news.model.TopicPageModel
import com.welmenia.media.news.viewmodels.TopicViewModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import kotlinx.coroutines.launch

@PageWhitelist
@PageTypeWhitelist
internal class TopicActivity : BaseActivity(R.layout.news_activity_topic_new) {

    private val viewModel: TopicViewModel by viewModels()
    private val binding by viewBinding<NewsActivityTopicNewBinding>()

    @JvmField
    var jumpId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before refresh is wired to the state layout, so refresh() sees this id.
        viewModel.subjectId = jumpId

        binding.stateLayout.onRefresh {
            viewModel.refresh()
        }.showLoading()

        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        viewModel.result.observe(this) {
            binding.stateLayout.showContent()

            val fragment = getSubjectFragment(it)
            // Each result replaces the fragment in R.id.container; commitAllowingStateLoss lets
            // this run even if the result arrives after the activity's state was saved.
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss()

            lifecycleScope.launch {
            }
        }
    }
}
