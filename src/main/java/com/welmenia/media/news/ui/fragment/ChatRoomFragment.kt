/*
 * Shows a live's chat as one list fed from two sources. The history request fills the top of the
 * list once. A WebSocket listener appends each new message and scrolls to it. Both paths skip a
 * record whose id is already listed, so a message that arrives both ways shows once. The socket is
 * created and started in init only when a live id is given. When the view is destroyed, the
 * listener is detached and the socket removed, both looked up by the same chat key.
 */
package com.welmenia.media.news.ui.fragment

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.gson.Gson
import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.news.R
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.databinding.NewsFragmentChatRoomBinding
import com.welmenia.media.news.databinding.NewsItemChatRoomBinding
import com.welmenia.media.news.model.ChatRoomModel
import com.welmenia.media.news.utils.chatKey
import com.welmenia.media.news.utils.chatRoomBaseWsUrl
import com.welmenia.media.news.utils.createWebSocket
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.websocket.SimpleListener
import com.welmenia.websocket.WebSocketHandler
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * The chat room of a live: its chat records, then each message the chat room's WebSocket brings
 * (what the viewers send, the messages posted from the detail's comment bar included).
 */
class ChatRoomFragment : BaseFragment(R.layout.news_fragment_chat_room) {

    internal val binding by viewBinding(NewsFragmentChatRoomBinding::bind)
    private val adapter = ChatAdapter()
    /**
     * A missing argument gives an empty id; the history is still requested with it, but no socket
     * is opened.
     */
    private val liveId get() = arguments?.getString(LIVE_ID) ?: ""

    private val listener = object : SimpleListener() {
        override fun <T : Any?> onMessage(message: String, response: T?) {
            // A frame that does not parse as the model becomes null instead of throwing inside the
            // socket callback, and the check below then drops it.
            val chat = runCatching { Gson().fromJson(message, ChatRoomModel::class.java) }.getOrNull()
            // Null chats and chats with null or empty content are ignored, as are ids already in
            // the list.
            if (chat?.content.isNullOrEmpty() || isShown(chat)) return
            adapter.add(chat!!)
            binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
    }

    override fun init() {
        binding.recyclerView.adapter = adapter
        lifecycleScope.launch {
            Api.getService().getLiveChatRecord(mapOf("liveId" to liveId)).generateDataOrNullFlow()
                .catch { }
                .collect { records ->
                    adapter.addAll(0, (records ?: emptyList()).filterNot(::isShown))
                }
        }
        if (liveId.isNotEmpty()) {
            requireContext().createWebSocket(liveId, chatRoomBaseWsUrl).apply {
                addListener(listener)
                start()
            }
        }
    }

    /** Whether [chat] is already listed (the history and the socket can bring the same record). */
    private fun isShown(chat: ChatRoomModel?) = adapter.items.any { it.id != null && it.id == chat?.id }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed before the socket is dropped from the handler, so no message
        // reaches this view after it is gone.
        WebSocketHandler.getWebSocket(liveId.chatKey())?.removeListener(listener)
        WebSocketHandler.removeWebSocket(liveId.chatKey())
    }

    private class ChatAdapter : BaseQuickBindingAdapter<ChatRoomModel, NewsItemChatRoomBinding>() {
        override fun onBindViewHolder(binding: NewsItemChatRoomBinding, position: Int, item: ChatRoomModel?) {
            binding.tvName.text = item?.userName
            binding.tvContent.text = item?.content
        }
    }

    companion object {
        private const val LIVE_ID = "liveId"
        private const val LIVE_NAME = "liveName"

        fun create(liveId: String, liveName: String?) = ChatRoomFragment().apply {
            arguments = bundleOf(LIVE_ID to liveId, LIVE_NAME to liveName)
        }
    }
}
