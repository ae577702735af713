/*
 * Carries out the comment detail page's actions on a comment: deleting one's own, blacklisting or
 * shielding its writer, and sending a complaint. Each network call runs in the activity's
 * lifecycleScope, so it is cancelled when the activity is destroyed. A negative position means the
 * action concerns the page's own comment, so the activity finishes instead of editing the list.
 */
package com.welmenia.media.style.ui.activity

import androidx.lifecycle.lifecycleScope
import com.welmenia.media.extensions.toast
import com.welmenia.media.provider.center.startCenterUserFeedBack
import com.welmenia.media.style.R
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.model.CommentList
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** Deletes one's own comment: a reply leaves the list; the comment of the page closes it. */
internal fun deleteComment(activity: CommentDetailActivity, item: CommentList, position: Int) {
    activity.lifecycleScope.launch {
        // A failure is only toasted and leaves the list untouched. Each value the flow emits is
        // treated as a success.
        DefaultApi.deleteComment(item.commentId, item.topId)
            .catch { it.message.toast() }
            .collectLatest {
                R.string.txt_comment_deleted.toast()
                if (position < 0) activity.finish() else activity.mCommentAdapter?.removeAt(position)
            }
    }
}

/** Blacklists the comment's writer; the writer's comments leave the page. */
internal fun blockUserAfterLogin(item: CommentList, activity: CommentDetailActivity, position: Int) {
    activity.lifecycleScope.launch {
        // removeUser is handed to the call as its callback. Blacklisting and shielding share the
        // same clean-up.
        DefaultApi.saveUserBlacklist(item.userId) { removeUser(activity, item, position) }
    }
}

/** Shields the comment's writer; the writer's comments leave the page. */
internal fun shieldUserAfterLogin(item: CommentList, activity: CommentDetailActivity, position: Int) {
    activity.lifecycleScope.launch {
        DefaultApi.saveUserShieldlist(item.userId) { removeUser(activity, item, position) }
    }
}

/** A complaint goes through the feedback screen. */
internal fun complainAfterLogin() = startCenterUserFeedBack()

private fun removeUser(activity: CommentDetailActivity, item: CommentList, position: Int) {
    R.string.txt_user_removed.toast()
    // A negative position stands for the page's own comment, whose writer is now hidden, so the
    // whole page closes.
    if (position < 0) {
        activity.finish()
        return
    }
    val adapter = activity.mCommentAdapter ?: return
    // Indices are walked from the end, so removing one item never shifts the ones still to be
    // removed. filter runs over the whole list first; for example, matches at 1 and 4 are removed
    // as 4 and then 1.
    adapter.items.indices.reversed()
        .filter { adapter.items[it].userId == item.userId }
        .forEach { adapter.removeAt(it) }
}
