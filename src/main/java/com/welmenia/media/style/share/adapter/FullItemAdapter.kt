/*
 * Binds each ThirdPartyBuilder.Item into a CommonThirdPartyFullItemBinding row. Icon size, title
 * color, text size and icon-to-title spacing all come from the one builder passed in, so every row
 * shares its settings.
 */
package com.welmenia.media.style.share.adapter

import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.style.databinding.CommonThirdPartyFullItemBinding
import com.welmenia.media.style.share.ThirdPartyBuilder

class FullItemAdapter(private val builder: ThirdPartyBuilder) :
    BaseQuickBindingAdapter<ThirdPartyBuilder.Item, CommonThirdPartyFullItemBinding>() {

    override fun onBindViewHolder(
        binding: CommonThirdPartyFullItemBinding,
        position: Int,
        item: ThirdPartyBuilder.Item?
    ) {
        val drawable = item?.drawable
        // Bounds are set only when both builder dimensions are positive; with a width or height of
        // 0 or less, the drawable keeps whatever bounds it already had.
        if (
            drawable != null &&
            builder.width > 0 &&
            builder.height > 0
        ) {
            drawable.setBounds(0, 0, builder.width, builder.height)
        }

        // A null item clears both the icon and the title text.
        binding.icon.setImageDrawable(drawable)

        with(binding.title) {
            setTextColor(builder.textColor)
            setTextSize(builder.textSize)
            setPadding(0, builder.drawablePadding, 0, 0)

            text = item?.title
        }
    }

}
