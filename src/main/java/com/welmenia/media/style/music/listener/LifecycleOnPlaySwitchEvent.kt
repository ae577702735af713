/*
 * Ties a play-switch listener to a lifecycle: it is added when the owner is created and removed
 * when it is destroyed, under a tag belonging to this object.
 */
package com.welmenia.media.style.music.listener

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.manager.SwitchStage

/** Hands the player's song switches to [block] while its owner lives. */
class LifecycleOnPlaySwitchEvent(private val block: (SwitchStage) -> Unit) : DefaultLifecycleObserver {

    /**
     * The tag comes from this object's identity hash and is the key for both adding and removing
     * the listener.
     */
    private val tag = "switch@" + System.identityHashCode(this)

    /**
     * This still runs when the observer is added to an already created owner, because a lifecycle
     * replays the earlier events to a new observer.
     */
    override fun onCreate(owner: LifecycleOwner) {
        StarrySky.with().addPlaySwitchListener(tag, block)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        StarrySky.with().removePlaySwitchListener(tag)
    }
}
