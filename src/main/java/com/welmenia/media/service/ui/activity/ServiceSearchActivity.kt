/*
 * Shows a list of services and the services opened most recently, and opens a service's details
 * when one is tapped. The first search runs when the screen is created, with an empty keyword and
 * mJumpId as the group. Later searches take the typed keyword and no group.
 * MainViewModel.searchLiveData feeds the result list. The records strip is reloaded from
 * serviceRecords whenever a search result is opened, so it always matches what was stored.
 */
package com.welmenia.media.service.ui.activity

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.service.R
import com.welmenia.media.service.addServiceRecord
import com.welmenia.media.service.databinding.ServiceActivitySearchBinding
import com.welmenia.media.service.model.ServiceItemModel
import com.welmenia.media.service.serviceRecords
import com.welmenia.media.service.ui.adapter.RecordAdapter
import com.welmenia.media.service.ui.adapter.ServiceSearchAdapter
import com.welmenia.media.service.viewmodels.MainViewModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.common.startDetails

/**
 * More services (/server/more): the services of the group [mJumpId] (from a group's "more"), a
 * search over all services by a keyword, and the services used last (records).
 */
class ServiceSearchActivity : BaseActivity(R.layout.service_activity_search) {

    /**
     * Each adapter is created once with the activity. Every later result or records list replaces
     * its items through submitList.
     */
    private val binding by viewBinding<ServiceActivitySearchBinding>()
    private val viewModel by viewModels<MainViewModel>()
    private val recordAdapter = RecordAdapter()
    private val searchAdapter = ServiceSearchAdapter()

    /**
     * This is a plain public field, read only once, by the first search in onCreate.
     */
    @JvmField
    var mJumpId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs BaseActivity.onCreate, which injects the route parameters. It must stay before
        // the first search, because that search reads mJumpId.
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleRoot)
        binding.ivBack.throttleClick { finish() }

        // The records are shown in four columns. The results are shown as a single vertical list.
        binding.recordView.layoutManager = GridLayoutManager(this, 4)
        binding.recordView.adapter = recordAdapter
        binding.resultView.layoutManager = LinearLayoutManager(this)
        binding.resultView.adapter = searchAdapter
        // The records are drawn once from storage here. They are drawn again only after a search
        // result adds a record.
        showRecords()

        // Opening a record does not add it again; only a search result adds one.
        recordAdapter.setOnDebouncedItemClick { _, _, position -> recordAdapter.getItem(position)?.let { open(it) } }
        searchAdapter.setOnDebouncedItemClick { _, _, position ->
            searchAdapter.getItem(position)?.let {
                // The record is stored and the strip redrawn before details open. This way the
                // strip already holds the item when the user comes back.
                addServiceRecord(it)
                showRecords()
                open(it)
            }
        }

        // The listener returns true only for the keyboard's search action, which consumes it and
        // starts a search. Any other action returns false and keeps its default handling.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search() }
        }
        binding.tvSearch.throttleClick { search() }
        viewModel.searchLiveData.observe(this) {
            // The empty text depends on the newest result alone. The list is still submitted, so
            // an empty answer also clears the old results.
            binding.tvEmpty.isVisible = it.isEmpty()
            searchAdapter.submitList(it)
        }
        // The empty keyword with mJumpId asks for that group's services. If mJumpId is null, the
        // whole list is requested.
        viewModel.search("", mJumpId)
    }

    /**
     * A typed search always passes a null group, so it covers every service. For example, "  tv "
     * becomes the keyword "tv".
     */
    private fun search() = viewModel.search(binding.etSearch.text.toString().trim(), null)

    /**
     * The strip is hidden when nothing has been recorded yet. The list is still submitted, so old
     * items are cleared.
     */
    private fun showRecords() {
        val records = serviceRecords()
        binding.recordGroup.isVisible = records.isNotEmpty()
        recordAdapter.submitList(records)
    }

    /**
     * The item's jump fields and name go unchanged to startDetails. That call picks the details
     * screen.
     */
    private fun open(item: ServiceItemModel) =
        startDetails(this, item.jumpType, item.jumpContentType, item.jumpId, item.jumpUrl, item.name)
}
