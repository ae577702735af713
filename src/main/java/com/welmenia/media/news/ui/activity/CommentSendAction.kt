/*
 * Sends one live comment for the activity's current model, then runs the supplied dismiss.
 */
package com.welmenia.media.news.ui.activity

class CommentSendAction(
    private val activity: PlayLivingDetailActivity,
    private val content: String,
    private val dismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        sendComment()
    }

    fun sendComment() {
        // With no model, empty id and title strings are sent instead of skipping the request.
        activity.viewModel.sendLiveComment(
            content, activity.mLiveModel?.id ?: "", activity.mLiveModel?.title ?: ""
        )
        dismiss()
    }
}
