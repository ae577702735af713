/*
 * Holds a live room's id, its password and whether it is encrypted.
 */
package com.welmenia.media.news.model

data class CaptchaLiveRoomModel(
    val id: String?,
    val livePassword: String?,
    val isEncryption: Boolean
)
