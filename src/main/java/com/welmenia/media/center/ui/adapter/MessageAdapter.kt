/*
 * Binds each message row by putting the item's title and content into the row's two text views.
 */
package com.welmenia.media.center.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterItemMessageBinding
import com.welmenia.media.center.model.MessageItem

/** The user's messages: title and text. */
class MessageAdapter : BaseQuickAdapter<MessageItem, BaseViewHolder>(R.layout.center_item_message) {

    /**
     * The binding is rebuilt from the recycled row's view on every bind; no state is kept between
     * rows.
     */
    override fun convert(holder: BaseViewHolder, item: MessageItem) {
        val binding = CenterItemMessageBinding.bind(holder.itemView)
        binding.tvTitle.text = item.title
        binding.tvContent.text = item.content
    }
}
