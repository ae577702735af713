/*
 * Keeps one manager per tag in a map: instance creates a manager on first use, releaseAllVideos
 * stops one tag, and clearManager stops and forgets all of them. The fullscreen and small window
 * ids are generated once per process, and backFromWindowFull and isFullState look views up by
 * them.
 */
package com.welmenia.media.style.widget.gsyvideo.manager

import android.app.Activity
import android.content.Context
import android.view.View
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener
import com.shuyu.gsyvideoplayer.utils.CommonUtil

/**
 * A video manager per play tag, so players of different tags (TV, telecast) play side by side
 * without taking each other's player. The main screen clears them all when it closes.
 */
class CustomVideoManager private constructor() : GSYVideoBaseManager() {

    companion object {
        @JvmField
        val FULLSCREEN_ID = View.generateViewId()

        @JvmField
        val SMALL_ID = View.generateViewId()

        private val managers = mutableMapOf<String, CustomVideoManager>()

        /**
         * Synchronized so two threads asking for a new tag get the same manager.
         */
        @JvmStatic
        @Synchronized
        fun instance(tag: String): CustomVideoManager = managers.getOrPut(tag) { CustomVideoManager() }

        /** Stops what the tag's manager plays and releases its player. */
        @JvmStatic
        fun releaseAllVideos(tag: String) {
            val manager = managers[tag] ?: return
            // The current listener hears onCompletion before the media player is released; an
            // unknown tag does nothing.
            manager.listener()?.onCompletion()
            manager.releaseMediaPlayer()
        }

        /** Leaves fullscreen if the activity shows a fullscreen player of [tag]; true if it did. */
        @JvmStatic
        fun backFromWindowFull(context: Context?, tag: String): Boolean {
            val full = GSYVideoManager.fullscreenView(CommonUtil.scanForActivity(context), FULLSCREEN_ID)
            // The fullscreen view must be a media listener and the tag must be known; otherwise
            // back is left to the caller.
            if (full is GSYMediaPlayerListener && managers[tag] != null) {
                full.onBackFullscreen()
                return true
            }
            return false
        }

        @JvmStatic
        fun isFullState(activity: Activity?): Boolean = GSYVideoManager.fullscreenView(activity, FULLSCREEN_ID) != null

        /** Releases and forgets every tag's manager. */
        @JvmStatic
        @Synchronized
        fun clearManager() {
            // Every tag is released before the map is emptied, so later instance calls create
            // fresh managers.
            managers.keys.toList().forEach { releaseAllVideos(it) }
            managers.clear()
        }
    }
}
