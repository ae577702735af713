/*
 * Gathers helpers for the short-video activity. They read list states without paging, set up the
 * player for one video and turn taps into pause or like. They also share a screenshot and collect
 * the video. The gesture listener and the touch listener belong together: the touch listener feeds
 * every event to a detector built on the gesture listener.
 */
package com.welmenia.media.video.ui.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.lifecycleScope
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.welmenia.media.network.state.UiState
import com.welmenia.media.style.share.shareScreenshot
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.video.model.VideoDetailModel
import kotlinx.coroutines.launch

/** A list state's videos: a loaded list, or none before the first answer. */
internal val <T> UiState<List<T>>.data: List<T> get() = (this as? UiState.Success)?.data.orEmpty()

/** Every answer is the whole list of adjacent videos, so it replaces the shown one. */
internal val UiState<*>.isRefresh: Boolean get() = true

/**
 * No paging: the whole list arrives at once, so nothing more is ever requested.
 */
internal val UiState<*>.hasMore: Boolean get() = false

/** The cover to show behind the video. */
internal fun VideoDetailModel.thumbUrl(): String? = coverSrc

/** The single video's player options: its url, title, cover and play tag. */
internal fun videoDetailBuilder(model: VideoDetailModel): GSYVideoOptionBuilder.() -> Unit = {
    setUrl(model.videoUrl)
    setVideoTitle(model.title)
    setCoverSrc(model.coverSrc)
    setPlayTag(model.id)
}

/** A double tap likes the video (as a tap on the like button); a single tap pauses or resumes. */
internal fun doubleClickListener(view: View, activity: VideoDetailTikTokActivity, owner: VideoDetailTikTokActivity) =
    object : GestureDetector.SimpleOnGestureListener() {
        // Fires only once the detector has ruled out a double tap, so a like does not also pause.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val player = owner.getGSYVideoPlayer().currentPlayer
            // Toggles the shared player's current instance between paused and playing.
            if (player.isPlaying) player.onVideoPause() else player.onVideoResume()
            return true
        }

        // Goes through the like button's click, so the like follows the same path as a tap on it.
        override fun onDoubleTap(e: MotionEvent): Boolean {
            activity.binding.llLike.performClick()
            return true
        }

        // The detector only tracks a gesture when onDown returns true, so a disabled view gets
        // neither single nor double taps.
        override fun onDown(e: MotionEvent): Boolean = view.isEnabled
    }

/**
 * Returns the detector's answer, so the touch is consumed only when the detector handled it.
 */
@SuppressLint("ClickableViewAccessibility")
internal fun doubleClickTouchListener(detector: GestureDetectorCompat) =
    View.OnTouchListener { _, event -> detector.onTouchEvent(event) }

/** Shares the screenshot of the playing video. */
internal fun screenshotCallback(activity: VideoDetailTikTokActivity): (Bitmap?) -> Unit = { bitmap ->
    bitmap?.let { shareScreenshot(activity = activity, bitmap = it) }
}

/** Collects or un-collects the video (after login); the answer goes to [CollectResultCallback]. */
internal class CollectAction(private val activity: VideoDetailTikTokActivity, private val model: VideoDetailModel) : () -> Unit {
    /**
     * Launched in the activity's lifecycle scope, so the call ends when the activity is destroyed.
     * The 2 is passed unchanged as the content kind. The two lambdas show and dismiss a wait
     * dialog around the call. activity.isCollect is the state before the tap.
     */
    override fun invoke() {
        activity.lifecycleScope.launch {
            activity.viewModel.updateCollectStatus(
                model.id, 2, model.title, activity.isCollect, CollectResultCallback(activity),
                { DialogManager.wait(activity) }, { DialogManager.waitDismiss() }
            )
        }
    }
}
