/*
 * Builds one banner page per inner list, each page being a grid of columnCount columns filled by a
 * VerticalKingKongAdapter with the component's title settings. A cell click opens its entry
 * through intro and records a key-position click with type 2. Spacing is applied through a single
 * item decoration that is replaced on every bind.
 */
package com.welmenia.media.news.ui.adapter.layout

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.welmenia.media.adapter.BannerBindingAdapter
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.setPaddingEndCompat
import com.welmenia.media.extensions.setPaddingStartCompat
import com.welmenia.media.news.databinding.NewsItemBannerSlideBinding
import com.welmenia.media.news.ui.intro
import com.welmenia.media.style.extensions.dynamicKingKongDivider
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.welmenia.media.widget.decoration.SpaceItemDecoration

class BannerSlideAdapter(
    private val context: Context,
    private val item:ComponentStyleModel,
    dataList: List<List<DataListModel>>,
    private val columnId: String?,
    private val columnName: String?,
    private val columnCount: Int
) : BannerBindingAdapter<List<DataListModel>, NewsItemBannerSlideBinding>(dataList) {

    override fun onBind(
        binding: NewsItemBannerSlideBinding,
        data: List<DataListModel>,
        position: Int
    ) {
        binding.recSlider.layoutManager = GridLayoutManager(context, columnCount)
        val adapter = VerticalKingKongAdapter(columnCount,item.propValue.showItemTitle, item.propValue.itemTitlePosition)
        adapter.setList(data)
        // The local item shadows the component property. getOrNull means an out-of-range position
        // passes null on to intro and the tracker.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = data.getOrNull(position)
            intro(item, view.context,columnId,columnName)
            StatisticsManager.getInstance().trackerKeyPositionClick(
                2,
                item?.jumpId,
                item?.title,
                item?.jumpType,
                item?.jumpContentType
            )
        }
        binding.recSlider.adapter = adapter
        // A rebound view already carries the decoration from its last bind, so the first one is
        // removed to keep spacing from stacking. Padding lives on the view itself, so the 16dp
        // start and end padding is only set on the first bind, when no decoration exists yet.
        if (binding.recSlider.itemDecorationCount > 0) {
            binding.recSlider.removeItemDecorationAt(0)
        } else {
            binding.recSlider.setPaddingStartCompat(dp2px(16f).toInt())
            binding.recSlider.setPaddingEndCompat(dp2px(16f).toInt())
        }
        binding.recSlider.addItemDecoration(
            SpaceItemDecoration(
                columnCount,
                dynamicKingKongDivider(columnCount), dp2px(16f).toInt(), false
            )
        )

    }

}
