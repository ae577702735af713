/*
 * Binds rows the same way as FullItemAdapter but into the CommonThirdPartyItemBinding layout,
 * styling from the shared ThirdPartyBuilder. The two copies are separate, so a change to one is
 * not picked up by the other.
 */
package com.welmenia.media.style.share.adapter

import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.style.databinding.CommonThirdPartyItemBinding
import com.welmenia.media.style.share.ThirdPartyBuilder

class ItemAdapter(private val builder: ThirdPartyBuilder) :
    BaseQuickBindingAdapter<ThirdPartyBuilder.Item, CommonThirdPartyItemBinding>() {

    override fun onBindViewHolder(
        binding: CommonThirdPartyItemBinding,
        position: Int,
        item: ThirdPartyBuilder.Item?
    ) {
        val drawable = item?.drawable
        if (
            drawable != null &&
            builder.width > 0 &&
            builder.height > 0
        ) {
            drawable.setBounds(0, 0, builder.width, builder.height)
        }

        binding.icon.setImageDrawable(drawable)

        with(binding.title) {
            setTextColor(builder.textColor)
            setTextSize(builder.textSize)
            // Left, right and bottom padding are forced to 0, replacing any padding from the
            // layout; only the top gap uses drawablePadding.
            setPadding(0, builder.drawablePadding, 0, 0)

            text = item?.title
        }
    }

}
