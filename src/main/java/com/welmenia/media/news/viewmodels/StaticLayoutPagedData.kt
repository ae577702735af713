/*
 * Copies the template component with the given data as its response list, leaving its other fields
 * as they are, and runs filterPageList on that single copy as paged.
 */
package com.welmenia.media.news.viewmodels

import com.welmenia.media.news.ui.filterPageList
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel

private fun staticLayoutPagedData(
    defaultComponent: ComponentStyleModel,
    filterDataList: List<DataListModel>
) = filterPageList(
    listOf(defaultComponent.copy(propValue = defaultComponent.propValue.copy(responseList = filterDataList))),
    paged = true
)
