/*
 * Binds each audience entry by loading the user's head image with Glide straight into the item's
 * root view, cropped to a circle, with the app logo shown as the placeholder until the image
 * arrives.
 */
package com.welmenia.media.news.ui.adapter

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.factory.imageloader.loadGlide
import com.welmenia.media.news.databinding.NewsItemFullAudienceBinding
import com.welmenia.media.news.model.AudienceModel
import com.welmenia.media.style.R

/**
 * 观众头像
 */
class FullAudienceAdapter :
    BaseQuickBindingAdapter<AudienceModel, NewsItemFullAudienceBinding>() {
    override fun onBindViewHolder(binding: NewsItemFullAudienceBinding, position: Int, item: AudienceModel?) {
        binding.root.loadGlide(item?.userHeadUrl) {
            placeholder(R.mipmap.ic_app_logo)
            transform(CircleCrop())
        }
    }
}
