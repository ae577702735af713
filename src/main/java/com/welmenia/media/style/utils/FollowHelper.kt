/*
 * Forwards a follow change to DefaultRepository and, once it calls back, broadcasts the outcome on
 * LiveEventBus so every subscribed screen can update.
 */
package com.welmenia.media.style.utils

import android.content.Context
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.style.api.DefaultRepository
import com.welmenia.media.style.model.EventFollowModel

/** Follows or unfollows an account through the backend and tells every screen ("event_follow"). */
object FollowHelper {
    /** Makes [id] followed when [isFollow], unfollowed otherwise; [type] and [source] say what and where from. */
    @Suppress("UNUSED_PARAMETER")
    fun updateFollowState(context: Context, id: String, type: String, isFollow: Boolean, source: String) {
        DefaultRepository.updateFollowState(context, !isFollow, id) {
            // The event pairs the account id with the value the repository returned.
            LiveEventBus.get("event_follow", EventFollowModel::class.java).post(EventFollowModel(id, it))
        }
    }
}
