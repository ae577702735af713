/*
 * Shows the groups of services from MainViewModel in one of three layouts behind a shared page.
 * The base fragment watches the view model's error, empty and groups states through the state
 * layout. Each new groups list goes to the subclass's show. The origin argument, set by each
 * create through withOrigin, decides whether the back button is shown. Style 2 also builds tabs.
 * The tab selected picks which group's services fill a grid, and tapping a service records it and
 * opens its details.
 */
package com.welmenia.media.service.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.service.R
import com.welmenia.media.service.addServiceRecord
import com.welmenia.media.service.databinding.ServiceFragmentStyleBinding
import com.welmenia.media.service.databinding.ServiceLeftTabBinding
import com.welmenia.media.service.model.ServiceDataModel
import com.welmenia.media.service.ui.adapter.Style1Adapter
import com.welmenia.media.service.ui.adapter.Style2Adapter
import com.welmenia.media.service.ui.adapter.Style3Adapter
import com.welmenia.media.service.viewmodels.MainViewModel
import com.welmenia.media.style.common.startDetails

/**
 * A page of the service tab: the groups of services from the backend, shown by [show]. [origin]
 * (from ServiceFragment) 1 is the bottom tab; from elsewhere the page has a back button.
 */
abstract class ServiceStyleFragment : BaseFragment(R.layout.service_fragment_style) {

    protected val binding by viewBinding<ServiceFragmentStyleBinding>()
    /**
     * With viewModels, each style page gets its own MainViewModel, scoped to this fragment.
     */
    private val viewModel by viewModels<MainViewModel>()

    /**
     * This is called on every groups value, including after a refresh. An implementation must
     * therefore replace its earlier views rather than add to them.
     */
    abstract fun show(groups: List<ServiceDataModel>)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When arguments is null, the safe call yields null, and null != 1 is true, so the back
        // button shows. When arguments is a bundle without ORIGIN, the default 1 hides the button.
        // For example, create(1) hides it and create(2) shows it.
        binding.ivBack.isVisible = arguments?.getInt(ORIGIN, 1) != 1
        binding.ivBack.setOnClickListener { requireActivity().finish() }
        // The refresh action reloads the groups through initialLoad.
        binding.stateLayout.onRefresh { viewModel.initialLoad() }
        // The observers use the view's lifecycle. They detach when the view is destroyed and
        // reattach with a new view, so no callback reaches a dead binding.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { binding.stateLayout.showError() }
        viewModel.emptyLiveData.observe(viewLifecycleOwner) { binding.stateLayout.showEmpty() }
        // Content is shown before show builds the list. An empty answer never reaches this
        // observer, because initialLoad sends showEmpty instead.
        viewModel.groupsLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showContent()
            show(it)
        }
        // The loading state is set last, after every observer is attached.
        binding.stateLayout.showLoading()
    }

    companion object {
        const val ORIGIN = "origin"

        /**
         * This replaces any existing arguments with a new bundle that holds only the origin. It
         * returns the receiver as F, so create keeps the concrete type.
         */
        fun <F : ServiceStyleFragment> F.withOrigin(origin: Int): F = apply {
            arguments = Bundle().apply { putInt(ORIGIN, origin) }
        }
    }
}

/** Style 1: each group a card with its first four services in a row, and "more". */
class Style1Fragment : ServiceStyleFragment() {
    override fun show(groups: List<ServiceDataModel>) {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // A new adapter is built on every call, so refreshed groups replace the old list.
        binding.recyclerView.adapter = Style1Adapter().apply { submitList(groups) }
    }

    companion object {
        fun create(origin: Int) = Style1Fragment().withOrigin(origin)
    }
}

/** Style 2: the groups as tabs on the left, the chosen group's services in a grid. */
class Style2Fragment : ServiceStyleFragment() {
    override fun show(groups: List<ServiceDataModel>) {
        // The adapter starts empty. Its items come only from the tab selection.
        val adapter = Style2Adapter()
        // The services of a group are shown in three columns.
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.recyclerView.adapter = adapter
        // A tapped service is recorded before its details open, the same as a search result.
        adapter.setOnDebouncedItemClick { _, _, position ->
            adapter.getItem(position)?.also { data ->
                addServiceRecord(data)
                startDetails(requireContext(), data.jumpType, data.jumpContentType, data.jumpId, data.jumpUrl, data.name)
            }
        }
        binding.tabLayout.isVisible = true
        // The old tabs are removed first, so repeated show calls do not stack duplicate tabs.
        binding.tabLayout.removeAllViews()
        groups.forEach { group ->
            binding.tabLayout.addView(ServiceLeftTabBinding.inflate(layoutInflater).apply { tvTitle.text = group.name }.root)
        }
        // selected holds the chosen tab indexes, and its first entry picks the group. getOrNull
        // turns an index past the end of groups into null, and submitList(null) then clears the
        // grid.
        binding.tabLayout.configTabLayoutConfig {
            onSelectIndexChange = { _, selected, _, _ ->
                adapter.submitList(groups.getOrNull(selected.first())?.serviceEntityList)
            }
        }
    }

    companion object {
        fun create(origin: Int) = Style2Fragment().withOrigin(origin)
    }
}

/** Style 3: each group in two columns with dividers, its first two services, and "more". */
class Style3Fragment : ServiceStyleFragment() {
    override fun show(groups: List<ServiceDataModel>) {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = Style3Adapter().apply { submitList(groups) }
    }

    companion object {
        fun create(origin: Int) = Style3Fragment().withOrigin(origin)
    }
}
