/*
 * Routes each component to one of two item providers by the component's own itemViewType, so the
 * data rather than the adapter decides the cell layout of each row.
 */
package com.welmenia.media.news.ui.adapter.layout

import com.chad.library.adapter4.BaseMultiItemAdapter
import com.welmenia.media.news.ui.adapter.layout.provider.ItemWaterfallFlowGridProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemWaterfallFlowStaggeredProvider
import com.welmenia.media.style.model.ComponentStyleModel

/** The rows of a finite waterfall's "more" list: the waterfall's items, staggered (26) or two to a row (27). */
class FinityWaterfallFlowAdapter(columnId: String?, columnName: String?) : BaseMultiItemAdapter<ComponentStyleModel>() {
    /**
     * Both providers share the column id and name; a view type other than 26 or 27 has no
     * registered provider, so the list may only hold those two.
     */
    init {
        addItemType(26, ItemWaterfallFlowStaggeredProvider(columnId, columnName))
            .addItemType(27, ItemWaterfallFlowGridProvider(columnId, columnName))
            .onItemViewType { position, list -> list[position].itemViewType }
    }
}
