/*
 * Shows a single-entry report popup for a chat message when invoked as a plain function, but only
 * for messages not sent by the current user.
 */
package com.welmenia.media.news.ui.adapter

import com.lxj.xpopup.XPopup
import com.welmenia.media.extensions.toast
import com.welmenia.media.extensions.toText
import com.welmenia.media.news.R
import com.welmenia.media.news.model.PlayLiveChatRoomModel
import com.welmenia.media.utils.UserSaved

/**
 * 举报菜单
 */
internal class ChatReportAction(
    val item: PlayLiveChatRoomModel?,
    val builder: XPopup.Builder
) :
    () -> Unit {
    override fun invoke() {
        showReportMenu()
    }

    /**
     * 显示举报菜单
     */
    private fun showReportMenu() {
        // A null item gives a null userId, so the menu still appears unless the saved id is also
        // null; picking the entry shows the success toast.
        if (item?.userId != UserSaved.userId) {
            builder
                .hasShadowBg(false)
                .isLightStatusBar(false)
                .asAttachList(
                    arrayOf(R.string.news_str_chat_report.toText()),
                    null,
                ) { position, text ->
                    toast(R.string.news_str_chat_report_success.toText())
                }
                .show()
        }
    }

}
