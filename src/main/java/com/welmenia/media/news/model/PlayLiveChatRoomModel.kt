package com.welmenia.media.news.model

/** A message of the entertainment live's chat, as the chat WebSocket pushes it; the room's description is shown as one too. */
data class PlayLiveChatRoomModel(
    val content: String? = null,
    val userId: String? = null,
    val userName: String? = null,
    val isAnchor: Boolean = false,
)
