package com.welmenia.media.news.model

/** Answer of the news service; its fields come in with the screens that read them. */
class ChatRoomModel
