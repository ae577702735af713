package com.welmenia.media.news.utils

import android.content.Context
import com.welmenia.media.global.GlobalConfig
import com.welmenia.websocket.WebSocketHandler
import com.welmenia.websocket.WebSocketManager

/** The backend's WebSocket address: its base URL in the ws scheme. */
private val baseWsUrl: String
    get() = GlobalConfig.baseUrl.replaceFirst(Regex("^http"), "ws")

/** The live room (the anchor's posts) of a live: this URL + the live's id. */
val anchorRoomBaseWsUrl: String get() = "${baseWsUrl}ws/anchor/"

/** The chat room of a live: this URL + the live's id. */
val chatRoomBaseWsUrl: String get() = "${baseWsUrl}ws/chat/"

/** The key the live room's socket of this live is kept under in WebSocketHandler. */
fun String.anchorKey(): String = anchorRoomBaseWsUrl + this

/** The key the chat room's socket of this live is kept under in WebSocketHandler. */
fun String.chatKey(): String = chatRoomBaseWsUrl + this

/** Makes (not yet started) the socket of room [baseWsUrl] for the live [id], kept under its room URL. */
@Suppress("UnusedReceiverParameter")
fun Context.createWebSocket(id: String, baseWsUrl: String): WebSocketManager =
    WebSocketHandler.initWebSocket(baseWsUrl + id, baseWsUrl + id)

/** [createWebSocket] with the context passed first, as the entertainment live calls it. */
@JvmName("createWebSocketFor")
fun createWebSocket(context: Context, id: String, baseWsUrl: String): WebSocketManager = context.createWebSocket(id, baseWsUrl)
