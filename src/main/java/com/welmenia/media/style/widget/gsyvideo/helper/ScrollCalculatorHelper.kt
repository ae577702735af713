/*
 * Remembers the visible item count from onScrolled. When scrolling goes idle, it walks the
 * RecyclerView's children from the top and starts the first fully visible player it finds.
 */
package com.welmenia.media.style.widget.gsyvideo.helper

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.welmenia.media.style.R

/**
 * Plays a list's inline video when scrolling stops: the first player (view [videoPlayId]) that is
 * wholly on screen among the visible rows starts, unless it already plays.
 */
class ScrollCalculatorHelper(private val videoPlayId: Int = R.id.video_player) {

    private var visibleCount = 0

    fun onScrolled(visibleItemCount: Int) {
        visibleCount = visibleItemCount
    }

    fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val rect = Rect()
        // Indices run from 0 to the smaller of visibleCount and the last child index, so
        // visibleCount 3 with 5 children checks children 0 to 3.
        for (i in 0..minOf(visibleCount, recyclerView.childCount - 1)) {
            val player = recyclerView.getChildAt(i)?.findViewById<GSYBaseVideoPlayer>(videoPlayId) ?: continue
            if (player.getLocalVisibleRect(rect) && rect.height() == player.height) {
                if (!player.isInPlayingState) player.startPlayLogic()
                return
            }
        }
    }
}
