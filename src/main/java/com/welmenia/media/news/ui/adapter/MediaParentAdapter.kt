/*
 * Binds each media-account type to one text cell, with the checked flag setting selection, colour
 * and weight together so a row never shows one without the others.
 */
package com.welmenia.media.news.ui.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.news.R
import com.welmenia.media.news.model.MediaParentModel
import com.welmenia.media.theme.SkinTheme

/** The types of media accounts, one row each; the checked type stands out in the skin's colour. */
class MediaParentAdapter : BaseQuickAdapter<MediaParentModel, BaseViewHolder>(R.layout.news_item_media_parent) {

    override fun convert(holder: BaseViewHolder, item: MediaParentModel) {
        holder.getView<TextView>(R.id.tvName).apply {
            text = item.name
            isSelected = item.checked
            // Checked rows take the skin's primary colour as read at bind time, so a skin change
            // shows only after rows are rebound; unchecked rows use the fixed main-text colour
            // resource.
            setTextColor(if (item.checked) SkinTheme.colorPrimary() else R.color.app_main_text_color_60.toColorInt())
            typeface = if (item.checked) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
}
