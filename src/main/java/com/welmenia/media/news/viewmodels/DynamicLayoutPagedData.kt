/*
 * Copies the template component with the given data as its response list and runs filterPageList
 * on it as paged, passing the view model's currentPage.
 */
package com.welmenia.media.news.viewmodels

import com.welmenia.media.news.ui.filterPageList
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel

/**
 * Declared as an extension on NewsListViewModel so that currentPage is read from that view model.
 */
private fun NewsListViewModel.dynamicLayoutPagedData(
    defaultComponent: ComponentStyleModel,
    filterDataList: List<DataListModel>
) = filterPageList(
    listOf(defaultComponent.copy(propValue = defaultComponent.propValue.copy(responseList = filterDataList))),
    paged = true,
    currentPage = currentPage
)
