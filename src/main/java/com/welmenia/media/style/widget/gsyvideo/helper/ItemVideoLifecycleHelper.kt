/*
 * Once bindLifecycle is called, observes a lifecycle and acts only when the row's id equals the
 * player's play tag and the player is playing. Rows whose player now carries another tag are left
 * alone.
 */
package com.welmenia.media.style.widget.gsyvideo.helper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.welmenia.media.style.widget.gsyvideo.player.BaseVideoPlayer

/**
 * Ties a list row's inline player to the list's lifecycle: the row's video ([id] is its play tag)
 * pauses when the screen pauses and is released when it is destroyed.
 */
class ItemVideoLifecycleHelper(private val id: String?, private val videoPlayer: BaseVideoPlayer) : DefaultLifecycleObserver {

    fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        val player = videoPlayer.currentPlayer
        if (id == player.playTag && player.isInPlayingState) {
            player.onVideoPause()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Removes itself first so the destroyed owner keeps no reference; a null id matches a null
        // play tag.
        owner.lifecycle.removeObserver(this)
        if (id == videoPlayer.playTag && videoPlayer.isInPlayingState) {
            videoPlayer.currentPlayer.release()
        }
    }
}
