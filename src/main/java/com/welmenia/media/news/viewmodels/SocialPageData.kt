/*
 * Copies the template component with the given page of data as its response list and an empty
 * external channel list, then runs filterPageList on that one-item list as paged.
 */
package com.welmenia.media.news.viewmodels

import com.welmenia.media.news.ui.filterPageList
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel

private fun socialPageData(
    defaultComponent: ComponentStyleModel,//模板对象
    filterDataList: List<DataListModel>, //当前页对象
) = filterPageList(
    listOf(
        defaultComponent.copy(
            propValue = defaultComponent.propValue.copy(
                responseList = filterDataList,
                externalChannelList = listOf()
            )
        )
    ),
    paged = true
)
