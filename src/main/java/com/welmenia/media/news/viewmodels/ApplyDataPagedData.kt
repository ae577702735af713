/*
 * Copies the template component with the given data as its response list and runs filterPageList
 * on that one-item list as paged.
 */
package com.welmenia.media.news.viewmodels

import com.welmenia.media.news.ui.filterPageList
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel

private fun applyDataPagedData(
    defaultComponent: ComponentStyleModel,
    filterDataList: List<DataListModel>
) = filterPageList(
    listOf(defaultComponent.copy(propValue = defaultComponent.propValue.copy(responseList = filterDataList))),
    paged = true,
)
