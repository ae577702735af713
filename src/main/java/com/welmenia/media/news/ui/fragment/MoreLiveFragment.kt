/*
 * Lists up to 20 lives related to this one, fetched once when the view is set up, using the live
 * id and group id from the arguments. It reuses the chat room layout and item binding, filling
 * only the name text with each live's title. A failed or null answer leaves the list empty.
 */
package com.welmenia.media.news.ui.fragment

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.news.R
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.databinding.NewsFragmentChatRoomBinding
import com.welmenia.media.news.databinding.NewsItemChatRoomBinding
import com.welmenia.media.news.model.MoreLiveModel
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.media.style.common.startDetails
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The other lives beside a live (of its group); a click opens one. */
class MoreLiveFragment : BaseFragment(R.layout.news_fragment_chat_room) {

    internal val binding by viewBinding(NewsFragmentChatRoomBinding::bind)

    override fun init() {
        val adapter = object : BaseQuickBindingAdapter<MoreLiveModel.Record, NewsItemChatRoomBinding>() {
            override fun onBindViewHolder(binding: NewsItemChatRoomBinding, position: Int, item: MoreLiveModel.Record?) {
                binding.tvName.text = item?.title
            }
        }
        // A position with no item opens nothing.
        adapter.setOnItemClickListener { a, _, position ->
            a.getItem(position)?.let { requireContext().startDetails("2", "3", it.id, title = it.title) }
        }
        binding.recyclerView.adapter = adapter
        lifecycleScope.launch {
            // Only the first page of 20 is requested; the list never asks for more.
            Api.getService().moreRelatedLives(
                mapOf("current" to 1, "size" to 20, "model" to mapOf("id" to arguments?.getString("liveId"), "groupId" to arguments?.getString("groupId")))
            ).generateDataOrNullFlow().catch { }.collect { adapter.submitList(it?.records ?: emptyList()) }
        }
    }

    companion object {
        fun create(liveId: String, groupId: String?) = MoreLiveFragment().apply {
            arguments = bundleOf("liveId" to liveId, "groupId" to groupId)
        }
    }
}
