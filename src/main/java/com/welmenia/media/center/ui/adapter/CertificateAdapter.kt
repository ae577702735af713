/*
 * Shows each String item as the text of one certificate row; a null item leaves the row's text
 * empty.
 */
package com.welmenia.media.center.ui.adapter

import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.center.databinding.CenterCertificateItemBinding

class CertificateAdapter : BaseQuickBindingAdapter<String, CenterCertificateItemBinding>() {

    override fun onBindViewHolder(binding: CenterCertificateItemBinding, position: Int, item: String?) {
        binding.tvContent.text = item
    }
}
