/*
 * Binds the rows of followed media groups with logo, name and a follow button whose label reflects
 * item.isFollow. Tapping the button calls the repository's unfollow or follow for the group's id.
 * The success callback flips the item's flag and posts the new state on the "event_follow" bus
 * key, so other screens observing that key learn of the change.
 */
package com.welmenia.media.center.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterItemMyFocusBinding
import com.welmenia.media.center.model.MyFocusItem
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.style.api.DefaultApiRepository
import com.welmenia.media.style.model.EventFollowModel

/** The followed media groups; the button unfollows (or follows again) a group. */
class MyFocusAdapter : BaseQuickAdapter<MyFocusItem, BaseViewHolder>(R.layout.center_item_my_focus) {

    override fun convert(holder: BaseViewHolder, item: MyFocusItem) {
        val binding = CenterItemMyFocusBinding.bind(holder.itemView)
        binding.ivLogo.loadImage(item.logo)
        binding.tvName.text = item.name
        // The label is chosen only when the row is bound, from the flag as it stands at that
        // moment.
        binding.tvFollow.setText(if (item.isFollow) R.string.center_focused else R.string.center_focus)
        binding.tvFollow.setOnClickListener {
            // A group without an id ignores the tap: no request is sent and no event is posted.
            val id = item.id ?: return@setOnClickListener
            // This runs only when the repository invokes it as its success callback. For example,
            // a followed group (isFollow true) becomes false and the event carries (id, false).
            val changed = {
                item.isFollow = !item.isFollow
                LiveEventBus.get("event_follow", EventFollowModel::class.java).post(EventFollowModel(id, item.isFollow))
            }
            // The branch reads the flag before the callback flips it. A followed group is
            // therefore unfollowed, and an unfollowed one is followed using the adapter's context.
            if (item.isFollow) DefaultApiRepository.getInstance().cancelFocus(id, changed)
            else DefaultApiRepository.getInstance().focus(context, id, changed)
        }
    }
}
