/*
 * Turns each UI state emitted by the album view model into view changes on the owning
 * AlbumActivity. Loading states toggle either the whole-page or the list state layout, and detail
 * results either fill the header through setData or show a page error. List results fill or extend
 * the adapter and advance viewModel.currentPage, which selects the first-page branch.
 */
package com.welmenia.media.music.ui.activity

import android.view.View

import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toast
import com.welmenia.media.global.Configuration
import com.welmenia.media.music.LoadingEnum
import com.welmenia.media.music.R
import com.welmenia.media.music.model.ListState
import com.welmenia.media.music.model.LoadingState
import com.welmenia.media.music.model.ResultStatus
import com.welmenia.media.network.state.SingleUiState
import com.welmenia.media.style.utils.IntegralManager

import kotlinx.coroutines.flow.FlowCollector

internal class SingleUiStateCollector(private val activity: AlbumActivity) : FlowCollector<SingleUiState> {
    override suspend fun emit(value: SingleUiState) {
        when (value) {
            is LoadingState -> {
                // whichLoad selects the layout: LOAD_ONE the whole page, LOAD_TWO the list area;
                // any other value changes nothing.
                if (value.state) {
                    when (value.whichLoad) {
                        LoadingEnum.LOAD_ONE -> activity.binding.rootStateLayout.showLoading()
                        LoadingEnum.LOAD_TWO -> activity.binding.stateLayout.showLoading()
                        else -> {
                        }
                    }
                } else {
                    when (value.whichLoad) {
                        LoadingEnum.LOAD_ONE -> {
                            activity.binding.rootStateLayout.showContent()
                        }
                        LoadingEnum.LOAD_TWO -> {
                            activity.binding.stateLayout.showContent()
                        }
                        else -> {

                        }
                    }
                }
            }
            is ResultStatus -> {
                if (value.state) {
                    //阅读加积分
                    IntegralManager(activity.lifecycle, Configuration.instance.stayTime).addIntegralReadNews(activity.id_2)
                    activity.setData()
                } else {
                    activity.binding.rootStateLayout.showError()
                    // The back icon inside the error view is wired here so that the user can leave
                    // the page from the error state.
                    activity.binding.rootStateLayout.findViewById<View>(R.id.iv_back)?.throttleClick {
                        activity.finish()
                    }
                    toast(value.message)
                }
            }
            is ListState -> {
                if (value.state) {
                    // Page 1 replaces the list and decides between the empty view and the content
                    // view; later pages append albumList, treated as the batch just loaded, with
                    // null appending nothing.
                    if (activity.viewModel.currentPage == 1) {
                        activity.binding.refreshLayout.finishRefresh()
                        activity.mAdapter.setList(activity.viewModel.albumList)

                        if (activity.viewModel.albumList.isNullOrEmpty()) {
                            activity.binding.stateLayout.showEmpty()
                        } else {
                            activity.binding.stateLayout.showContent()
                            activity.binding.llPlayAll.isEnabled = true
                        }
                    } else {
                        activity.mAdapter.addData(activity.viewModel.albumList ?: emptyList())
                        activity.binding.refreshLayout.finishLoadMore()
                    }
                    // Advances after every success: a first page leaves currentPage at 2, and the
                    // next appended page leaves it at 3.
                    activity.viewModel.currentPage++
                } else {
                    // The error view appears only when the first page fails; both finish calls
                    // stop whichever indicator is running, and currentPage stays unchanged.
                    if (activity.viewModel.currentPage == 1) {
                        activity.binding.stateLayout.showError()
                    }
                    activity.binding.refreshLayout.finishRefresh()
                    activity.binding.refreshLayout.finishLoadMore()
                }
            }
            else -> {
            }
        }
    }
}
