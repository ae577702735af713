/*
 * Lists the tenant's layout templates by name and checks the radio button of the one whose id
 * matches the stored bottom navigation id.
 */
package com.welmenia.media.center.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterItemTemplateBinding
import com.welmenia.media.model.TemplateModel
import com.welmenia.media.persistence.MMKVTenantOwner

/** The tenant's layout templates, the one in use checked. */
class TemplateAdapter : BaseQuickAdapter<TemplateModel, BaseViewHolder>(R.layout.center_item_template) {

    override fun convert(holder: BaseViewHolder, item: TemplateModel) {
        val binding = CenterItemTemplateBinding.bind(holder.itemView)
        binding.tvName.text = item.name
        // The comparison runs on every bind against the stored value, so rows pick up a changed id
        // as they are rebound. Only rows whose id equals it are checked.
        binding.rbCurrent.isChecked = item.id == MMKVTenantOwner.bottom_navigate_id
    }
}
