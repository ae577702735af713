/*
 * Shows one tab of paged items of one content type, backed by either the collection or the history
 * view model depending on the "collect" argument. The chosen model's refresh, loadMore and record
 * LiveData are captured once, so the pull-to-refresh, load-more and state-layout retry all drive
 * the same source. Each page arriving ends the refresh and load-more spinners and either replaces
 * the list (page 1) or appends to it. An empty adapter then shows the empty state.
 */
package com.welmenia.media.center.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterFragmentHistoryBinding
import com.welmenia.media.center.model.RecordModel
import com.welmenia.media.center.ui.adapter.CollectAndRecordAdapter
import com.welmenia.media.center.viewmodels.CollectListViewModel
import com.welmenia.media.center.viewmodels.HistoryListViewModel

/** One tab of the history (or, with "collect", of the collection): the items of one content type. */
class HistoryFragment : Fragment(R.layout.center_fragment_history) {

    companion object {
        /**
         * The arguments bundle is the only way the tab gets its type and mode, so the values
         * survive the fragment being recreated.
         */
        fun newInstance(type: Int, collect: Boolean = false) = HistoryFragment().apply {
            arguments = bundleOf("type" to type, "collect" to collect)
        }
    }

    /**
     * Both are lazy, so only the one chosen in onViewCreated is ever created.
     */
    private val collectModel: CollectListViewModel by viewModels()
    private val historyModel: HistoryListViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val type = requireArguments().getInt("type")
        val collect = requireArguments().getBoolean("collect")
        val binding = CenterFragmentHistoryBinding.bind(view)
        val adapter = CollectAndRecordAdapter(type, showTopic = true)
        binding.recycleView.layoutManager = LinearLayoutManager(requireContext())
        binding.recycleView.adapter = adapter
        // These three are assigned in exactly one branch below. The listeners and observer after
        // the branch do not need to know which model is in use.
        val refresh: () -> Unit
        val loadMore: () -> Unit
        val records: LiveData<RecordModel>
        if (collect) {
            // The type is set before the first refresh at the end of this method, so the first
            // request already uses it.
            collectModel.type = type
            refresh = collectModel::refresh
            loadMore = collectModel::loadMore
            records = collectModel.recordLiveData
        } else {
            historyModel.type = type
            refresh = historyModel::refresh
            loadMore = historyModel::loadMore
            records = historyModel.recordLiveData
            // Only the history path observes these signals. The collection path changes the state
            // layout solely through the records observer.
            historyModel.emptyLiveData.observe(viewLifecycleOwner) { binding.stateLayout.showEmpty() }
            historyModel.errorLiveData.observe(viewLifecycleOwner) { binding.stateLayout.showError() }
        }
        // Retrying from the empty or error view reloads from the first page, just as a pull does.
        binding.stateLayout.onRefresh { refresh() }
        binding.refreshLayout.setOnRefreshListener { refresh() }
        binding.refreshLayout.setOnLoadMoreListener { loadMore() }
        // Observed with the view's lifecycle, so updates stop when the view is destroyed even
        // though the fragment lives on.
        records.observe(viewLifecycleOwner) { page ->
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            // For example, page 1 replaces the list, while page 3 appends its records; a null page
            // of records appends nothing.
            if (page.current == 1) adapter.setList(page.records) else adapter.addData(page.records.orEmpty())
            // The check uses the whole adapter list, not just this page. An empty later page
            // therefore keeps the content shown.
            if (adapter.data.isEmpty()) binding.stateLayout.showEmpty() else binding.stateLayout.showContent()
        }
        // The first load starts only after every observer is attached, so its result is not
        // missed.
        refresh()
    }
}
