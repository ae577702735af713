/*
 * Converts a track's details into the player's SongInfo and the saved list's MusicInfo, using one
 * seconds-to-ms rule for both. Only the SongInfo cover is made absolute through PathUtils; the
 * saved row keeps the raw imageUrl. Also warns when notifications are off.
 */
package com.welmenia.media.music.utils

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.lzx.starrysky.SongInfo
import com.welmenia.media.extensions.toast
import com.welmenia.media.music.model.MusicDetailModel
import com.welmenia.media.style.music.model.MusicInfo
import com.welmenia.media.utils.PathUtils

/** The track's length in ms (its length is seconds as text); -1 when unknown. */
private fun MusicDetailModel.durationMs(): Long = length?.toLongOrNull()?.times(1000) ?: -1L

/** The track as a song of the player's queue. */
fun MusicDetailModel.musicDetail2Song(): SongInfo = SongInfo(
    songId = id,
    songUrl = url.orEmpty(),
    songName = title.orEmpty(),
    artist = author.orEmpty(),
    songCover = PathUtils.absolutePath(imageUrl.orEmpty()),
    duration = durationMs(),
    type = 1,
)

/** The track as a row of the saved play list. */
fun MusicDetailModel.musicDetail2MusicDB(): MusicInfo = MusicInfo(
    songId = id,
    songUrl = url,
    songName = title,
    artist = author,
    songCover = imageUrl,
    duration = durationMs(),
    type = 1,
)

/** The saved row with the track's current name, address, author, cover and length. */
fun MusicInfo.updateSong(info: MusicDetailModel): MusicInfo = apply {
    // apply edits this row in place and returns the same object.
    songUrl = info.url
    songName = info.title
    artist = info.author
    songCover = info.imageUrl
    // Same rule as the converters: "215" becomes 215000, while null or "3.5" becomes -1.
    duration = info.durationMs()
}

/** The radio plays in the background with a notification: asks once to allow notifications. */
fun needRadioNotification(context: Context) {
    // A toast shows on every call while notifications are disabled; nothing is requested from the
    // system.
    if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
        toast(context.getString(com.welmenia.media.music.R.string.music_notification_tip))
    }
}
