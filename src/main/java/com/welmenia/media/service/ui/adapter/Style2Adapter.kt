/*
 * Binds a row with the service item's cover image and name. A null item passes null to the image
 * loader and the title.
 */
package com.welmenia.media.service.ui.adapter

import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.service.R
import com.welmenia.media.service.databinding.ServiceItemStyle2Binding
import com.welmenia.media.service.model.ServiceItemModel

class Style2Adapter : BaseQuickBindingAdapter<ServiceItemModel, ServiceItemStyle2Binding>() {

    override fun onBindViewHolder(binding: ServiceItemStyle2Binding, position: Int, item: ServiceItemModel?) {
        // One 1:1 placeholder resource is passed for both fallback arguments.
        binding.ivPic.loadImage(item?.coverUrl, R.mipmap.pic_placeholder_1_1, R.mipmap.pic_placeholder_1_1)

        binding.tvTitle.text = item?.name
    }

}
