/*
 * Shows a refreshable list of templates from TemplateViewModel and opens the tapped item's module
 * scheme through RouterHelper. The state layout starts in loading and is switched to error, empty
 * or content by whichever view-model LiveData emits. Both the state layout's refresh callback and
 * pull-to-refresh call viewModel.refresh().
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterBottomMenuChangeActivityBinding
import com.welmenia.media.center.ui.adapter.TemplateAdapter
import com.welmenia.media.center.viewmodels.TemplateViewModel
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.model.TemplateModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist

@PageTypeWhitelist
@PageWhitelist
class BottomMenuChangeActivity : BaseActivity(R.layout.center_bottom_menu_change_activity) {

    private val binding by viewBinding<CenterBottomMenuChangeActivityBinding>()

    private val viewModel by viewModels<TemplateViewModel>()

    private var mAdapter: TemplateAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)

        mAdapter = TemplateAdapter()
        binding.recycleView.adapter = mAdapter

        // The page stays in the loading state until one of the observers below switches it.
        binding.stateLayout.onRefresh { viewModel.refresh() }.showLoading()
        binding.refreshLayout.setOnRefreshListener { viewModel.refresh() }

        viewModel.errorLiveData.observe(this) { binding.stateLayout.showError() }
        viewModel.emptyLiveData.observe(this) { binding.stateLayout.showEmpty() }
        // This only stops the pull-to-refresh indicator; the content or empty state is set by the
        // other observers.
        viewModel.refreshCompleteLiveData.observe(this) { binding.refreshLayout.finishRefresh() }

        // Each emission shows the content state and replaces the adapter's whole list with the new
        // data.
        viewModel.bottomNavigateData.observe(this) {
            binding.stateLayout.showContent()
            mAdapter?.setList(it)
        }

        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as TemplateModel
            // The item's classify value is passed under the key "classify" to the route built from
            // its moduleScheme.
            val params = hashMapOf("classify" to item.classify)
            RouterHelper.createRouter(item.moduleScheme).open(view.context, params)
        }
    }
}
