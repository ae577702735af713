package com.welmenia.media.news.model

/** A chat record of a live (interact/client/chat/getLiveChatRecord), also what the chat WebSocket pushes. */
data class ChatRoomModel(
    val id: String? = null,
    val content: String? = null,
    val userId: String? = null,
    val userName: String? = null,
    val userHeadUrl: String? = null,
    val createTime: String? = null,
)
