/*
 * Binds each reply row of app_item_reply to a single spanned string built with SpanUtils.
 */
package com.welmenia.media.style.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.style.R
import com.welmenia.media.style.model.CommentList

/** The first replies under a comment: each as "name: text", the name in the name colour. */
class ReplyAdapter : BaseQuickAdapter<CommentList, BaseViewHolder>(R.layout.app_item_reply) {

    override fun convert(holder: BaseViewHolder, item: CommentList) {
        // The colour covers the name together with the full-width colon appended to it, and the
        // content follows in the view's default colour. A null name becomes an empty string, which
        // leaves just the colon.
        holder.setText(
            R.id.tvReply,
            SpanUtils()
                .append("${item.userName.orEmpty()}：")
                .setForegroundColor(toColorInt(R.color.app_main_text_color_60))
                .append(item.content)
                .create()
        )
    }
}
