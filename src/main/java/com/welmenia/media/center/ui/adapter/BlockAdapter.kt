/*
 * Binds each shielded user to its row: the avatar through loadImage with no placeholder arguments
 * and the name as text, through a binding wrapped around the holder's view.
 */
package com.welmenia.media.center.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterItemBlockBinding
import com.welmenia.media.center.model.BlockItem
import com.welmenia.media.factory.imageloader.loadImage

/** The shielded users: avatar and name. */
class BlockAdapter : BaseQuickAdapter<BlockItem, BaseViewHolder>(R.layout.center_item_block) {

    override fun convert(holder: BaseViewHolder, item: BlockItem) {
        val binding = CenterItemBlockBinding.bind(holder.itemView)
        binding.ivAvatar.loadImage(item.avatar)
        binding.tvName.text = item.name
    }
}
