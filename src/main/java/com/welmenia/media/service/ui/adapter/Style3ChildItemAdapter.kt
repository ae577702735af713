/*
 * Binds one cell of the two-column grid inside Style3Adapter, showing the entry's cover image and
 * name.
 */
package com.welmenia.media.service.ui.adapter

import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.service.R
import com.welmenia.media.service.databinding.ServiceItemStyle3ChildBinding
import com.welmenia.media.service.model.ServiceItemModel

class Style3ChildItemAdapter : BaseQuickBindingAdapter<ServiceItemModel, ServiceItemStyle3ChildBinding>() {

    override fun onBindViewHolder(binding: ServiceItemStyle3ChildBinding, position: Int, item: ServiceItemModel?) {
        // The same 1:1 placeholder resource is passed for both fallback arguments of loadImage.
        binding.ivPic.loadImage(item?.coverUrl, R.mipmap.pic_placeholder_1_1, R.mipmap.pic_placeholder_1_1)

        binding.tvTitle.text = item?.name
    }

}
