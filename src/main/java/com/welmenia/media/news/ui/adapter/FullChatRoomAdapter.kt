/*
 * Binds live-room chat rows. Anchor messages get the red colour as their rounded background and
 * other messages get black, each passed with its own fractional value. The text is a coloured span
 * made of the sender name and the message content. A long press on a row opens a report menu
 * through ChatReportAction, using a popup builder that watches that row's root view.
 */
package com.welmenia.media.news.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.XPopup
import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.coroutines.onLongClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsItemFullChatRoomBinding
import com.welmenia.media.news.model.PlayLiveChatRoomModel
import com.welmenia.media.style.extensions.CornersRadius
import com.welmenia.media.style.extensions.drawableBackground

/**
 * 直播间聊天内容
 */
class FullChatRoomAdapter :
    BaseQuickBindingAdapter<PlayLiveChatRoomModel, NewsItemFullChatRoomBinding>() {

    override fun onBindViewHolder(binding: NewsItemFullChatRoomBinding, position: Int, item: PlayLiveChatRoomModel?) {
        if (item?.isAnchor == true) {
            binding.root.drawableBackground(
                R.color.color_FFF23030.toColorInt(),
                0.36f,
                CornersRadius(8f)
            )
        } else {
            binding.root.drawableBackground(
                R.color.black.toColorInt(),
                0.26f,
                CornersRadius(8f)
            )
        }
        // With no sender name, only the content is shown in white. Otherwise the name comes first
        // with a full-width colon in color_white_80. A null content becomes an empty string.
        if (item?.userName.isNullOrEmpty()) {
            binding.tvContent.text =
                SpanUtils()
                    .append("${item?.content ?: ""}")
                    .setForegroundColor(R.color.white.toColorInt())
                    .create()
        } else {
            binding.tvContent.text =
                SpanUtils()
                    .append("${item?.userName ?: ""}：")
                    .setForegroundColor(R.color.color_white_80.toColorInt())
                    .append("${item?.content ?: ""}")
                    .setForegroundColor(R.color.white.toColorInt())
                    .create()
        }

        // A new builder is made on every bind, so the attached menu is placed against the row that
        // now shows this item.
        val builder = XPopup.Builder(context).watchView(binding.root)

        // The lambda captures this bind's item and builder, so a recycled row reports the message
        // it currently shows.
        binding.root.onLongClick(returnValue = true) {
            ChatReportAction(
                item = item,
                builder = builder
            ).invoke()
        }

    }


}
