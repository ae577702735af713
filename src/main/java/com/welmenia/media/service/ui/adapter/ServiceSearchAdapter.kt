/*
 * Fills a search result row with the item's cover image and name. A null item leaves both fed with
 * null values.
 */
package com.welmenia.media.service.ui.adapter

import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.service.R
import com.welmenia.media.service.databinding.ServiceItemSearchRightBinding
import com.welmenia.media.service.model.ServiceItemModel

class ServiceSearchAdapter : BaseQuickBindingAdapter<ServiceItemModel, ServiceItemSearchRightBinding>() {

    override fun onBindViewHolder(binding: ServiceItemSearchRightBinding, position: Int, item: ServiceItemModel?) {
        // Both fallback arguments of loadImage use the same 1:1 placeholder resource.
        binding.ivPic.loadImage(item?.coverUrl, R.mipmap.pic_placeholder_1_1, R.mipmap.pic_placeholder_1_1)

        binding.tvTitle.text = item?.name
    }

}
