/*
 * Shows a paged list of appointments, with AppointmentViewModel doing the fetching and the
 * activity only reacting to its LiveData. The first show and the retry action on the state layout,
 * as well as pull-to-refresh, all call refresh, while scrolling to the end calls loadMore. The
 * observers switch the state layout, stop the refresh indicators and either replace or append
 * adapter rows. Tapping a row opens a detail page for that appointment.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.viewModels
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityAppointmentBinding
import com.welmenia.media.center.ui.adapter.AppointmentAdapter
import com.welmenia.media.center.viewmodels.AppointmentViewModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.firstAndRetry
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import kotlin.LazyThreadSafetyMode

@PageTypeWhitelist
@PageWhitelist
class AppointmentActivity : BaseActivity(R.layout.center_activity_appointment) {

    /**
     * This is a plain Java field, and whatever it holds when onCreate runs becomes the title bar
     * text.
     */
    @JvmField
    var jumpTitle: String? = null


    // The layout is set by the BaseActivity constructor, so bind to the inflated content view
    private val binding: CenterActivityAppointmentBinding by lazy(LazyThreadSafetyMode.NONE) {
        // The first access happens in onCreate after super.onCreate, so child 0 of the content
        // view must already be the inflated layout by then.
        CenterActivityAppointmentBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    private val viewModel: AppointmentViewModel by viewModels()


    private val mAdapter: AppointmentAdapter by lazy {
        AppointmentAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showTitleBarLightCompat(binding.titleBar)

        setTitleCompat(binding.titleBar, title = jumpTitle)

        binding.recycleView.adapter = mAdapter

        binding.stateLayout.firstAndRetry { viewModel.refresh() }

        binding.refreshLayout.setOnRefreshListener { viewModel.refresh() }
        binding.refreshLayout.setOnLoadMoreListener { viewModel.loadMore() }

        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        // One event ends both the refresh and the load-more indicators, whichever of the two was
        // running.
        viewModel.refreshCompleteLiveData.observe(this) {
            binding.refreshLayout.finishLoadMore()
            binding.refreshLayout.finishRefresh()
        }

        viewModel.loadMoreWithNoMoreDataLiveData.observe(this) {
            // Only a true value shows the no-more-data state, and a false value is ignored.
            if (it) {
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }

        viewModel.resultLiveData.observe(this) {
            binding.stateLayout.showContent()
            // Page 1 means a refresh, so the list is replaced. Later pages are appended, and null
            // records are appended as nothing. For example, page 2 with 10 records grows the list
            // by 10.
            if (it.current == 1) {
                mAdapter.setList(it.records)
            } else {
                mAdapter.addData(it.records ?: emptyList())
            }
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAdapter.getItemOrNull(position)
            // getItemOrNull tolerates a stale position. A null bean still starts the details
            // screen, with a null id and title.
            startDetails("2", "3", bean?.id, title = bean?.title)
        }
    }
}
