/*
 * Builds the live detail's tab pages and reacts to what happens on the screen. The pager adapter
 * chooses each page by tab type, not by position, so the server's tab order is kept. After the
 * detail loads, a read is counted; a sent chat message shows a toast and earns points;
 * retryPlayLogic sets the player up again and starts it from the beginning.
 */
package com.welmenia.media.news.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welmenia.media.extensions.toast
import com.welmenia.media.network.state.UiState
import com.welmenia.media.news.R
import com.welmenia.media.news.model.LiveDetailModel
import com.welmenia.media.news.model.LiveTabItem
import com.welmenia.media.news.ui.fragment.ChatRoomFragment
import com.welmenia.media.news.ui.fragment.LiveRoomFragment
import com.welmenia.media.news.ui.fragment.MoreLiveFragment
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.base.video.BaseVideoFullActivity

/** The pages of the live detail's tabs: live room, chat room, more lives. */
internal fun FragmentActivity.liveTabAdapter(items: List<LiveTabItem>, model: LiveDetailModel) =
    object : FragmentStateAdapter(this) {
        // One page per tab item, so an empty list gives an empty pager.
        override fun getItemCount() = items.size

        // With tab types [1, 2, 3], position 0 gets the live room, 1 the chat room and 2 more
        // lives; any other type also falls back to the live room.
        override fun createFragment(position: Int): Fragment = when (items[position].type) {
            2 -> ChatRoomFragment.create(model.id, model.title)
            3 -> MoreLiveFragment.create(model.id, model.groupId)
            else -> LiveRoomFragment.create(model.id, model.description)
        }
    }

/** Once a live's detail shows: it counts as read. */
internal suspend fun onLiveModelLoaded(activity: LivingDetailActivity, model: LiveDetailModel) {
    // runCatching swallows any failure, so a failed read count never disturbs the screen.
    runCatching { getDefaultViewModel().addReadCount(model.id, 3) }
}

/** What a chat message sent from the detail comes to: a sent one is told and earns its points. */
internal fun commentStateCollector(activity: LivingDetailActivity): suspend (UiState<String>) -> Unit = { state ->
    if (state is UiState.Success) {
        toast(R.string.txt_comment_success)
        // The points are keyed by the activity's liveId.
        IntegralManager().addIntegralComment(activity.liveId)
    }
}

/** Plays [url] again from the start (after an error or a lost network). */
internal fun BaseVideoFullActivity<*>.retryPlayLogic(url: String?, cache: Boolean, title: String) {
    // Calling setUp again replaces the player's source, and startPlayLogic starts it from the
    // beginning instead of resuming.
    getGSYVideoPlayer().apply {
        setUp(url, cache, title)
        startPlayLogic()
    }
}
