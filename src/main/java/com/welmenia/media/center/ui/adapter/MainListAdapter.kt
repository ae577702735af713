/*
 * Binds each PersonalCenterModel to a row with an icon looked up by its code, a title from its
 * introName, and a subtitle that only the "PF08" row fills with the phone given at construction.
 */
package com.welmenia.media.center.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterMainListItemBinding
import com.welmenia.media.center.iconMap
import com.welmenia.media.center.model.PersonalCenterModel
import com.welmenia.media.extensions.toDrawable

class MainListAdapter(private val phone: String?) :
    BaseQuickAdapter<PersonalCenterModel, BaseViewHolder>(R.layout.center_main_list_item) {

    val telephone get() = phone

    override fun convert(holder: BaseViewHolder, item: PersonalCenterModel) {
        val binding = CenterMainListItemBinding.bind(holder.itemView)
        // A code missing from iconMap yields a null drawable, so the row shows no icon.
        binding.icon.setImageDrawable(iconMap[item.code]?.toDrawable())
        binding.title.setText(item.introName)
        when (item.code) {
            "PF08" -> {
                binding.subTitle.text = telephone
            }
            else -> {
                // Rows are recycled, so clearing the subtitle keeps a reused "PF08" row's phone
                // text from appearing on other entries.
                binding.subTitle.text = null
            }
        }
    }
}
