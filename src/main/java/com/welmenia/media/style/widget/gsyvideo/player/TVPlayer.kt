/*
 * A video player view that builds on BaseVideoPlayer with its own layout, icons and control
 * visibility, and sends all playback management to a CustomVideoManager instance looked up by
 * playTag. The isBroadcast flag hides the fullscreen button and selects a radio-style play icon.
 * The flag is reset after init and copied onto the fullscreen copy when switching. Title and back
 * button stay hidden inline and are shown only on the fullscreen copy; both changes are posted so
 * they run after the base setup has finished.
 */
package com.welmenia.media.style.widget.gsyvideo.player

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.Surface
import android.view.View
import android.widget.ImageView
import com.welmenia.media.style.R
import com.welmenia.media.style.widget.gsyvideo.helper.VideoMuteHelper
import com.welmenia.media.style.widget.gsyvideo.manager.CustomVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge

class TVPlayer : BaseVideoPlayer {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)

    /**
     * The setter uses INVISIBLE rather than GONE, so the button keeps its layout space;
     * updateStartImage also reads this flag when choosing the idle icon.
     */
    var isBroadcast = false
        set(value) {
            field = value
            mFullscreenButton.visibility = if (value) View.INVISIBLE else View.VISIBLE
        }

    override fun getLayoutId(): Int = R.layout.player_video_tv

    override fun startPlayLogic() {
        // The show type is set through a static call, so it is library-wide; resetting it to 0
        // before each start keeps a value set elsewhere from carrying into this player.
        GSYVideoType.setShowType(0)
        super.startPlayLogic()
    }

    override fun startButtonLogic() {
        // The start button goes through this path, so it needs the same reset as startPlayLogic.
        GSYVideoType.setShowType(0)
        super.startButtonLogic()
    }

    override fun init(context: Context?) {
        super.init(context)
        // Posting runs these after init and the base setup return, so they override whatever
        // visibility the base gave these views; assigning isBroadcast also makes its setter show
        // the fullscreen button.
        post {
            mTitleTextView?.visibility = View.GONE
            mBackButton?.visibility = View.GONE
            isBroadcast = false
        }
    }

    override fun startWindowFullscreen(context: Context?, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        // The cast assumes the base creates the fullscreen player as the same class as this one.
        val baseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar) as TVPlayer
        //TVPlayer 子类只在全屏切换时，调用
        baseVideoPlayer.post {
            baseVideoPlayer.setViewShowState(baseVideoPlayer.mTitleTextView, View.VISIBLE)
            baseVideoPlayer.setViewShowState(baseVideoPlayer.mBackButton, View.VISIBLE)
            // The fullscreen copy gets the inline player's flag, so its fullscreen button and play
            // icon match.
            baseVideoPlayer.isBroadcast = isBroadcast
        }
        return baseVideoPlayer
    }

    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        // The cover stays up until the surface is updated and is then hidden, so it is never
        // hidden before a surface exists.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == View.VISIBLE) {
            mThumbImageViewLayout.visibility = View.INVISIBLE
        }
    }

    override fun onClick(v: View) {
        // While playing, a tap on the thumb only toggles the controls; in any other state the tap
        // is dropped, because the thumb never reaches super.onClick.
        if (R.id.thumb == v.id) {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                onClickUiToggle()
            }
        } else {
            super.onClick(v)
        }
    }

    override fun onPrepared() {
        super.onPrepared()
        // After prepare, the start button and the bottom bar are hidden when isFirstPrepared is
        // set and shown otherwise.
        setViewShowState(mStartButton, if (isFirstPrepared) View.INVISIBLE else View.VISIBLE)
        setViewShowState(mBottomContainer, if (isFirstPrepared) View.INVISIBLE else View.VISIBLE)
    }

    override fun changeUiToPreparingShow() {
        super.changeUiToPreparingShow()
        setViewShowState(mBottomContainer, View.INVISIBLE)
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        setViewShowState(mBottomContainer, View.INVISIBLE)
    }

    override fun updateStartImage() {
        // If the start button is not an ImageView, the icon is left unchanged.
        val startImageView = mStartButton as? ImageView ?: return
        when (mCurrentState) {
            CURRENT_STATE_PLAYING -> startImageView.setImageResource(R.mipmap.icon_video_pause_white_40)
            CURRENT_STATE_ERROR -> startImageView.setImageResource(R.mipmap.icon_video_error_white)
            else -> {
                startImageView.setImageResource(
                    if (isBroadcast) {
                        R.mipmap.icon_video_radio_play_white_40
                    } else {
                        R.mipmap.icon_video_play_white_40
                    }
                )
            }
        }
    }

    override fun onVideoResume(seek: Boolean) {
        // Replaces the base resume without calling super: only a paused player restarts, seek is
        // only passed on to the listener, and the stored position is cleared rather than sought
        // to.
        mPauseBeforePrepared = false
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            try {
                gsyVideoManager.start()
                setStateAndUi(CURRENT_STATE_PLAYING)
                // Transient audio focus is requested only when the player is not set to release on
                // focus loss.
                if (!mReleaseWhenLossAudio && mAudioManager != null) {
                    mAudioManager.requestAudioFocus(
                        onAudioFocusChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                    )
                }
                mCurrentPosition = 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The listener is notified in every case, including when the state was not paused and
        // after a caught exception.
        mMediaPlayerListener?.onVideoResume(seek)
    }

    override fun setInternalVideoMute() {
        super.setInternalVideoMute()
        // After the base applies mute, the global mute flag is copied onto this tag's manager.
        CustomVideoManager.instance(playTag).needMute = VideoMuteHelper.getInstance().isMute
    }

    override fun getGSYVideoManager(): GSYVideoViewBridge {
        // The application context is used so that the manager shared per tag does not hold on to
        // an Activity.
        CustomVideoManager.instance(playTag).initContext(context.applicationContext)
        return CustomVideoManager.instance(playTag)
    }

    /**
     * This and the members below delegate to CustomVideoManager, so fullscreen lookup and release
     * act on this tag's manager and its ids.
     */
    override fun backFromFull(context: Context?): Boolean = CustomVideoManager.backFromWindowFull(context, playTag)

    override fun releaseVideos() {
        CustomVideoManager.releaseAllVideos(playTag)
    }

    override fun getFullId(): Int = CustomVideoManager.FULLSCREEN_ID

    override fun getSmallId(): Int = CustomVideoManager.SMALL_ID

    override fun isFullState(activity: Activity?): Boolean = CustomVideoManager.isFullState(activity)
}
