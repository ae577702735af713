/*
 * Binds each booked live to its row: a binding wrapped around the holder's view, the thumbnail
 * through loadImage with the 16:9 placeholder, and the title and start time as text.
 */
package com.welmenia.media.center.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterItemAppointmentBinding
import com.welmenia.media.center.model.AppointmentItem
import com.welmenia.media.factory.imageloader.loadImage

/** The lives the user booked: cover, title and start time. */
class AppointmentAdapter : BaseQuickAdapter<AppointmentItem, BaseViewHolder>(R.layout.center_item_appointment) {

    override fun convert(holder: BaseViewHolder, item: AppointmentItem) {
        // bind() wraps the row view that is already inflated; it does not inflate a new one.
        val binding = CenterItemAppointmentBinding.bind(holder.itemView)
        binding.ivCover.loadImage(item.thumbnailUrl, R.mipmap.pic_placeholder_16_9, R.mipmap.pic_placeholder_16_9)
        binding.tvTitle.text = item.title
        binding.tvTime.text = item.startTime
    }
}
