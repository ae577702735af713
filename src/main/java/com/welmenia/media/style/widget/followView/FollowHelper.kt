/*
 * Binds a FollowView to a follow state. build shows the state and wires the throttled tap to
 * DefaultRepository, whose callback updates the state and posts a FollowChange on LiveEventBus.
 * observeStatusChange lets other helpers mirror that change. withId must set the account id first,
 * because a tap with no id does nothing.
 */
package com.welmenia.media.style.widget.followView

import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.style.api.DefaultRepository

/**
 * Follows or unfollows a media account from [view]: shows the state, a tap changes it through the
 * backend (login first), and every follow button of the same account hears the change.
 */
class FollowHelper(private val view: FollowView, private var isFans: Boolean) {

    private var id: String? = null

    fun withId(id: String?) = apply { this.id = id }

    fun observeStatusChange(lifecycleOwner: LifecycleOwner, onStatusChange: (Boolean) -> Unit) = apply {
        LiveEventBus.get(KEY_FOLLOW, FollowChange::class.java).observe(lifecycleOwner) {
            // Events are matched by account id, and the identity check on source skips the change
            // this same view posted, which build has already applied.
            if (it.id == id && it.source !== view) {
                isFans = it.isFans
                view.setFollowState(it.isFans)
                onStatusChange(it.isFans)
            }
        }
    }

    fun build(selectedCallback: (Boolean) -> Unit = {}) {
        view.setFollowState(isFans)
        view.throttleClick {
            val groupId = id ?: return@throttleClick
            DefaultRepository.updateFollowState(view.context, isFans, groupId) {
                isFans = it
                view.setFollowState(it)
                selectedCallback(it)
                LiveEventBus.get(KEY_FOLLOW, FollowChange::class.java).post(FollowChange(groupId, it, view))
            }
        }
    }

    class FollowChange(val id: String, val isFans: Boolean, val source: FollowView)

    companion object {
        const val KEY_FOLLOW = "follow_status_change"
    }
}
