/*
 * Binds one record row: the item's coverUrl goes to the image and its name to the title. A null
 * item passes null to both.
 */
package com.welmenia.media.service.ui.adapter

import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.service.R
import com.welmenia.media.service.databinding.ServiceItemRecordBinding
import com.welmenia.media.service.model.ServiceItemModel

class RecordAdapter : BaseQuickBindingAdapter<ServiceItemModel, ServiceItemRecordBinding>() {

    override fun onBindViewHolder(binding: ServiceItemRecordBinding, position: Int, item: ServiceItemModel?) {
        // The same 1:1 placeholder resource is passed for both fallback arguments of loadImage.
        binding.ivPic.loadImage(item?.coverUrl, R.mipmap.pic_placeholder_1_1, R.mipmap.pic_placeholder_1_1)

        binding.tvTitle.text = item?.name
    }

}
