package com.welmenia.media.news.ui.activity

import com.welmenia.media.style.ui.popup.withLogin

class CommentSubmitAction(private val activity: PlayLivingDetailActivity) :
    (() -> Unit, String) -> Unit {
    /**
     * The dismiss callback is passed on, so the input dialog is closed by the send action, not
     * here.
     */
    override fun invoke(dismiss: () -> Unit, content: String) {
        // Sending a comment requires the user to be logged in
        withLogin(activity, CommentSendAction(activity, content, dismiss))
    }
}
