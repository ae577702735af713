/*
 * Builds one banner page per inner list, each page being a vertical list of rows set up inside
 * onBind. Each row shows its entry's title, and top rows take their image from the component's own
 * dataList entry at the same banner position. Row clicks open the entry through intro, and the
 * first row height measured after layout goes once to the action callback.
 */
package com.welmenia.media.news.ui.adapter.layout

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmenia.media.adapter.BannerBindingAdapter
import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.extensions.takeCompat
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsItemBannerDnBinding
import com.welmenia.media.news.databinding.NewsItemDnBinding
import com.welmenia.media.news.ui.intro
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel

class BannerDyNavAdapter(
    mContext: Context,
    private val mItem: ComponentStyleModel,
    dataList: List<List<DataListModel>>,
    private val columnId: String?,
    private val columnName: String?,
    private val action: (itemHeight:Int)->Unit
) : BannerBindingAdapter<List<DataListModel>, NewsItemBannerDnBinding>(dataList) {

    /**
     * Shared by every page and row of this adapter, so only the first measurement across all pages
     * is ever reported.
     */
    var itemHeight:Int? = null

    override fun onBind(
        binding: NewsItemBannerDnBinding,
        data: List<DataListModel>,
        bannerPosition: Int
    ) {
        val recDn = binding.recDn
        recDn.layoutManager = LinearLayoutManager(mContext)
        val quickAdapter = object : BaseQuickBindingAdapter<DataListModel, NewsItemDnBinding>() {
            override fun onBindViewHolder(
                binding: NewsItemDnBinding,
                position: Int,
                item: DataListModel?
            ) {
                binding.tvTitle.text = item?.title
                var imgUrl: String? = null
                // The URL comes from the page-level entry at bannerPosition, not from the row.
                // Non-top rows pass null, so only the gray dot resources apply. With no entry at
                // that position, loadImage is skipped and the view keeps its previous image.
                @Suppress("KotlinConstantConditions")
                mItem.propValue.dataList?.getOrNull(bannerPosition)?.let {
                    imgUrl = if (item?.isTop == true) {
                        it.minImageUrl
                    } else {
                        null
                    }
                    binding.ivImage.loadImage(
                        imgUrl,
                        R.mipmap.icon_com_dot_gray,
                        R.mipmap.icon_com_dot_gray
                    )
                }
                // Report the first measured item height only once
                recDn.post {
                    // Inside a post the root has been laid out, so height is measured; a height of
                    // 0 at that moment is still stored and blocks later reports.
                    if (itemHeight == null) {
                        itemHeight = binding.root.height
                        action(itemHeight?:0)
                    }
                }

            }

        }
        recDn.adapter = quickAdapter
        // A missing or non-numeric limits value, such as "abc", falls back to 6 rows.
        quickAdapter.submitList(data.takeCompat(mItem.propValue.limits?.toIntOrNull() ?: 6))
        quickAdapter.setOnItemClickListener { adapter, view, position ->
            val item =  data[position]
            intro(item,mContext,columnId,columnName)
        }
    }

}
