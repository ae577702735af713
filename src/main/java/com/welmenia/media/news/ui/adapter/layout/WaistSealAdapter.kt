/*
 * Binds banner pages that each show one image and open the item on tap. The aspect ratio is picked
 * from styleType and the global uiStyle: width 359 in style 2, 343 otherwise. The height grows
 * with styleType 1, default, 3, 4.
 */
package com.welmenia.media.news.ui.adapter.layout

import com.welmenia.media.adapter.BannerBindingAdapter
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.ui.intro
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.ItemWaistSealBinding
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.utils.tracker.StatisticsManager

class WaistSealAdapter(val list: List<DataListModel>, private val columnId: String?, private val columnName: String?, private val styleType: Int) : BannerBindingAdapter<DataListModel, ItemWaistSealBinding>(list) {
    override fun onBind(binding: ItemWaistSealBinding, data: DataListModel, position: Int) {
        // Example: styleType 3 under uiStyle 2 gives 359:126. Any styleType other than 1, 3 or 4,
        // such as 0 or 2, gets the default, 359:104 or 343:100.
        val wightRatio =
            if (MMKVTenantOwner.uiStyle == 2) when (styleType) {
                1 -> 359f to 84f
                3 -> 359f to 126f
                4 -> 359f to 157f
                else -> 359f to 104f
            } else when (styleType) {
                1 -> 343f to 80f
                3 -> 343f to 120f
                4 -> 343f to 150f
                else -> 343f to 100f
            }
        binding.ivImg.setRatio(wightRatio.first, wightRatio.second)
        binding.ivImg.loadImage(data.minImageUrl, R.mipmap.pic_placeholder_16_9, R.mipmap.pic_placeholder_16_9)

        // throttleClick guards against repeated taps. Each accepted tap navigates through intro
        // and then reports a key-position click with 3 and the item's jump id, title, jump type
        // and content type.
        binding.root.throttleClick {
            data.intro(mContext, columnId, columnName)
            StatisticsManager.getInstance().trackerKeyPositionClick(
                3, data.jumpId, data.title, data.jumpType, data.jumpContentType )
        }
    }
}
