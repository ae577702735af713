/*
 * Binds contact rows. Each row shows either the cover image or a one-letter initial, fills in the
 * name and phone, and switches between a header label and the contact body based on isHead.
 */
package com.welmenia.media.service.ui.adapter

import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.service.R
import com.welmenia.media.service.databinding.ServiceItemContactRightBinding
import com.welmenia.media.service.model.ContactItemModel

class ContactAdapter : BaseQuickBindingAdapter<ContactItemModel, ServiceItemContactRightBinding>() {

    override fun onBindViewHolder(binding: ServiceItemContactRightBinding, position: Int, item: ContactItemModel?) {
        // A null item or an empty coverUrl takes the initial branch, so ivPic and tvName are never
        // shown together.
        if (!item?.coverUrl.isNullOrEmpty()) {
            binding.ivPic.loadImage(item?.coverUrl, R.mipmap.pic_login_avatar_def, R.mipmap.pic_login_avatar_def)

            binding.ivPic.isVisible = true

            binding.tvName.isGone = true
        } else {
            binding.ivPic.isGone = true

            binding.tvName.isVisible = true
            item?.name.let {
                if (!it.isNullOrEmpty()) {
                    // Keeps only the first character, e.g. name "Anna" shows "A".
                    binding.tvName.text = it.substring(0, 1)
                }
            }
        }

        binding.tvTitle.text = item?.name

        binding.tvPhone.text = item?.phone

        // Only isHead == true makes a header row. A null item or false hides tvHead and shows
        // reContact instead.
        binding.tvHead.isGone = !(item?.isHead == true)
        binding.reContact.isVisible = !(item?.isHead == true)

        binding.tvHead.text = item?.name
    }

}
