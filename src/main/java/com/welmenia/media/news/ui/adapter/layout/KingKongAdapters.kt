/*
 * Binds the icon grid of a king-kong component. The vertical adapter fills in the icon and title;
 * the horizontal one reuses that binding and then sizes each cell to the list's inner width
 * divided by the column count. setList, addData and getItemOrNull map the older adapter call names
 * onto submitList, addAll and getItem.
 */
package com.welmenia.media.news.ui.adapter.layout

import android.view.View
import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsItemKingKongBinding
import com.welmenia.media.style.model.DataListModel

/**
 * The icons of a king-kong (icon grid) component, [columnCount] to a row: the icon, and its title
 * when [showItemTitle], above the icon when [itemTitlePosition] is "top".
 */
open class VerticalKingKongAdapter(
    private val columnCount: Int,
    private val showItemTitle: Boolean?,
    private val itemTitlePosition: String?
) : BaseQuickBindingAdapter<DataListModel, NewsItemKingKongBinding>() {

    fun setList(list: List<DataListModel>?) = submitList(list)

    fun addData(list: Collection<DataListModel>) = addAll(list)

    fun getItemOrNull(position: Int): DataListModel? = getItem(position)

    override fun onBindViewHolder(binding: NewsItemKingKongBinding, position: Int, item: DataListModel?) {
        binding.ivIcon.loadImage(item?.minImageUrl, R.mipmap.pic_placeholder_16_9, R.mipmap.pic_placeholder_16_9)
        binding.tvTitle.text = item?.title
        binding.tvTitle.visibility = if (showItemTitle == true) View.VISIBLE else View.GONE
        // The title is moved to the first child only when it isn't already there, so rebinding a
        // recycled row doesn't reshuffle it; since the position is fixed per adapter, a moved
        // title never needs moving back.
        if (itemTitlePosition == "top" && binding.root.getChildAt(0) !== binding.tvTitle) {
            binding.root.removeView(binding.tvTitle)
            binding.root.addView(binding.tvTitle, 0)
        }
    }
}

/** The same icons in one sliding row; each takes a [columnCount]th of the list's width. */
class HorizontalKingKongAdapter(
    private val columnCount: Int,
    showItemTitle: Boolean?,
    itemTitlePosition: String?
) : VerticalKingKongAdapter(columnCount, showItemTitle, itemTitlePosition) {

    override fun onBindViewHolder(binding: NewsItemKingKongBinding, position: Int, item: DataListModel?) {
        super.onBindViewHolder(binding, position, item)
        // The width is read from the attached RecyclerView at bind time; before layout it is zero
        // and cells keep their XML width. For example, 1080px with 16px padding on each side and
        // columnCount 4 gives 262px per cell.
        val width = recyclerView.width - recyclerView.paddingStart - recyclerView.paddingEnd
        if (width > 0) binding.root.layoutParams = binding.root.layoutParams.apply { this.width = width / columnCount }
    }
}
