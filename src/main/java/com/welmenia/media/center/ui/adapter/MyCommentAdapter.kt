/*
 * Binds the user's comment rows: title, text and time, plus a check box that shows only when the
 * item is in edit mode. Check changes go to the caller's callback with the row position, and the
 * caller owns the checked state. The item's isChecked is only read here.
 */
package com.welmenia.media.center.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterItemMyCommentBinding
import com.welmenia.media.center.model.MyCommentItem

/** The user's comments; in edit mode each row shows a check box, reported through [onChecked]. */
class MyCommentAdapter(private val onChecked: (isChecked: Boolean, position: Int) -> Unit) :
    BaseQuickAdapter<MyCommentItem, BaseViewHolder>(R.layout.center_item_my_comment) {

    override fun convert(holder: BaseViewHolder, item: MyCommentItem) {
        val binding = CenterItemMyCommentBinding.bind(holder.itemView)
        binding.tvContent.text = item.content
        binding.tvTitle.text = item.contentTitle
        binding.tvTime.text = item.createTime
        // GONE rather than INVISIBLE, so rows outside edit mode take no room for the box.
        binding.cbSelect.visibility = if (item.isEdit) View.VISIBLE else View.GONE
        // The listener is removed before isChecked is restored. A recycled row would otherwise
        // report the restored value as if the user had just ticked it.
        binding.cbSelect.setOnCheckedChangeListener(null)
        binding.cbSelect.isChecked = item.isChecked
        // The position is read when the box changes, not when the row is bound, so it still
        // matches after rows above it move. It is -1 (RecyclerView.NO_POSITION) if the row is no
        // longer bound.
        binding.cbSelect.setOnCheckedChangeListener { _, checked -> onChecked(checked, holder.bindingAdapterPosition) }
    }
}
