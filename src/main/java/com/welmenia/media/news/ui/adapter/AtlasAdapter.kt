/*
 * Binds the gallery's image models to pages that each show one image.
 */
package com.welmenia.media.news.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.R
import com.welmenia.media.news.model.AtlasModel

/** The gallery's pages: one image each. */
class AtlasAdapter : BaseQuickAdapter<AtlasModel.ImageModel, BaseViewHolder>(R.layout.news_item_atlas) {

    /**
     * Each page loads its image from the model's url into the layout's single ImageView.
     */
    override fun convert(holder: BaseViewHolder, item: AtlasModel.ImageModel) {
        holder.getView<ImageView>(R.id.ivAtlas).loadImage(item.url)
    }
}
