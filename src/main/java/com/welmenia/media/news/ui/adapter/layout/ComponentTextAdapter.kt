/*
 * Binds each component item as one line of title text and routes a tap through intro with the
 * column id and name given at construction, so every tap from this list carries the same column.
 */
package com.welmenia.media.news.ui.adapter.layout

import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.news.databinding.NewsItemComponentTextBinding
import com.welmenia.media.news.ui.intro
import com.welmenia.media.style.model.DataListModel

/** The items of a component as a list of titles; a tap opens the item's details. */
class ComponentTextAdapter(
    private val columnId: String?,
    private val columnName: String?
) : BaseQuickBindingAdapter<DataListModel, NewsItemComponentTextBinding>() {
    override fun onBindViewHolder(binding: NewsItemComponentTextBinding, position: Int, item: DataListModel?) {
        binding.tvText.text = item?.title
        // The listener is replaced on every bind so a recycled row opens its current item; a null
        // item is handed to intro unchanged.
        binding.root.throttleClick { item.intro(it.context, columnId, columnName) }
    }
}
