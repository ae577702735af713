/*
 * Glue between the StarrySky player and the app. Extensions read radio fields from a song and turn
 * a saved item into a SongInfo. Small classes adapt lambdas to the player's progress listener and
 * to LiveData observers. A Glide loader and a notification configuration plug into the player's
 * notification.
 */
package com.welmenia.media.style.music

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lzx.starrysky.OnPlayProgressListener
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.manager.PlaybackStage
import com.lzx.starrysky.notification.NotificationConfig
import com.lzx.starrysky.notification.imageloader.ImageLoaderCallBack
import com.lzx.starrysky.notification.imageloader.ImageLoaderStrategy
import com.lzx.starrysky.playback.FocusInfo
import com.welmenia.media.style.music.model.MusicInfo

/** A radio item carries its station in the song's extensions. */
fun SongInfo.getRadioId(): String = extensions["radioId"]?.toString() ?: ""

/**
 * Like getRadioId, this gives "" when the key is absent, and toString() accepts any stored value
 * type.
 */
fun SongInfo.getRadioName(): String = extensions["radioName"]?.toString() ?: ""

/** A saved play-list item as a song for the player. */
fun MusicInfo.musicDB2Song(): SongInfo = SongInfo(
    songId = songId,
    songUrl = songUrl ?: "",
    songName = songName ?: "",
    artist = artist ?: "",
    songCover = songCover ?: "",
    duration = duration ?: -1L,
    type = type,
)

/**
 * Each of these wrappers forwards its single callback to the lambda unchanged, so a lambda can go
 * where the player expects an interface or an Observer.
 */
class PlayProgressListener(private val block: (Long, Long) -> Unit) : OnPlayProgressListener {
    override fun onPlayProgress(currPos: Long, duration: Long) = block(currPos, duration)
}

/**
 * Observes the player's playback stage as a LiveData Observer.
 */
class PlayStateObserver(private val block: (PlaybackStage) -> Unit) : Observer<PlaybackStage> {
    override fun onChanged(value: PlaybackStage) = block(value)
}

/**
 * Observes the player's audio focus info as a LiveData Observer.
 */
class FocusStateObserver(private val block: (FocusInfo) -> Unit) : Observer<FocusInfo> {
    override fun onChanged(value: FocusInfo) = block(value)
}

/** Loads the notification's cover through Glide. */
class GlideImageLoader : ImageLoaderStrategy {
    override fun loadImage(context: Context, url: String?, callBack: ImageLoaderCallBack) {
        // asBitmap makes Glide deliver a Bitmap, which is the type the player's callback takes.
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = callBack.onBitmapLoaded(resource)

            // On failure, the error drawable is passed on, and it may be null.
            override fun onLoadFailed(errorDrawable: Drawable?) = callBack.onBitmapFailed(errorDrawable)

            // The bitmap was already handed over and this target keeps no reference to it, so
            // there is nothing to release.
            override fun onLoadCleared(placeholder: Drawable?) = Unit
        })
    }
}

/** The player's system notification opens the app's launcher screen. */
object SystemNotificationConfigFunction : (NotificationConfig.Builder) -> Unit {
    /**
     * When applied to the notification builder, a tap opens the launcher activity, and the small
     * icon is the platform's play icon.
     */
    override fun invoke(builder: NotificationConfig.Builder) {
        // The class is named as a string, so renaming that activity will not be caught at compile
        // time.
        builder.targetClass("com.welmenia.media.main.ui.activitys.LauncherActivity")
        builder.smallIconRes(android.R.drawable.ic_media_play)
    }
}
