/*
 * A GSY video player with a broadcasting mode. When isBroadcasting is true, it hides the
 * fullscreen button, keeps the thumbnail layout visible across every UI state change, shows a
 * radio play icon, and adds no TextureView. Playback, release, mute and fullscreen lookups go
 * through the CustomVideoManager instance keyed by playTag. The fullscreen copy made by
 * startWindowFullscreen shows the title and back button that inline mode hides, and it copies the
 * broadcasting flag.
 */
package com.welmenia.media.style.widget.gsyvideo.player

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.welmenia.media.style.R
import com.welmenia.media.style.widget.gsyvideo.helper.VideoMuteHelper
import com.welmenia.media.style.widget.gsyvideo.manager.CustomVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge

class TelecastPlayer : BaseVideoPlayer {

    /**
     * The setter drives the fullscreen button's visibility, so mFullscreenButton must already be
     * bound whenever this is assigned. INVISIBLE keeps the button's layout space.
     */
    var isBroadcasting: Boolean = false
        set(value) {
            field = value
            if (value) {
                mFullscreenButton.setVisibility(View.INVISIBLE)
            } else {
                mFullscreenButton.setVisibility(View.VISIBLE)
            }
        }


    constructor(context: Context?) : super(context)

    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.player_video_tr
    }

    override fun startPlayLogic() {
        // GSYVideoType's show type is static, so it is reset here before each start to stop
        // another player's setting from applying.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
        super.startPlayLogic()
    }

    override fun startButtonLogic() {
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
        super.startButtonLogic()
    }

    override fun init(context: Context?) {
        super.init(context)
        // Posted, so it runs after the current message. The isBroadcasting assignment goes through
        // the setter and reshows the fullscreen button.
        post {
            //隐藏全屏的标题栏，以及全屏的返回按钮
            if (mTitleTextView != null) {
                mTitleTextView.visibility = View.GONE
            }
            if (mBackButton != null) {
                mBackButton.visibility = View.GONE
            }
            //是否广播中
            isBroadcasting = false
        }

    }

    override fun startWindowFullscreen(
        context: Context?,
        actionBar: Boolean,
        statusBar: Boolean
    ): GSYBaseVideoPlayer {
        // The cast requires super to create the fullscreen player as this same class.
        val fullPlayer = super.startWindowFullscreen(context, actionBar, statusBar) as TelecastPlayer
        // Undoes the inline hiding of the title and back button. Copying isBroadcasting also
        // applies the fullscreen-button rule to the copy.
        fullPlayer.post {
            fullPlayer.setViewShowState(fullPlayer.mTitleTextView, View.VISIBLE)
            fullPlayer.setViewShowState(fullPlayer.mBackButton, View.VISIBLE)
            fullPlayer.isBroadcasting = isBroadcasting
        }
        return fullPlayer
    }


    /**
     * 更新是否播放的画面
     */
    override fun updateStartImage() {
        val startButton = mStartButton
        //播放按钮状态
        val imageView = if (startButton is ImageView) startButton else null
        // Playing shows the pause icon and error shows the error icon. Every other state shows the
        // radio icon while broadcasting and the ordinary play icon otherwise. Nothing changes if
        // mStartButton is not an ImageView.
        when (mCurrentState) {
            CURRENT_STATE_PLAYING -> {
                imageView?.setImageResource(R.mipmap.icon_video_pause_white_40)
            }
            CURRENT_STATE_ERROR -> {
                imageView?.setImageResource(R.mipmap.icon_video_error_white)
            }
            else -> {
                if (isBroadcasting) {
                    imageView?.setImageResource(R.mipmap.icon_video_radio_play_white_40)
                } else {
                    imageView?.setImageResource(R.mipmap.icon_video_play_white_40)
                }
            }
        }
    }

    override fun changeUiToNormal() {
        // The changeUiTo overrides below follow the same pattern: after super runs, broadcasting
        // mode shows the thumbnail layout again and refreshes the start icon.
        super.changeUiToNormal()
        if (isBroadcasting) {
            setViewShowState(mThumbImageViewLayout, View.VISIBLE)
            updateStartImage()
        }

    }

    override fun changeUiToPreparingShow() {
        super.changeUiToPreparingShow()
        if (isBroadcasting) {
            setViewShowState(mThumbImageViewLayout, View.VISIBLE)
            updateStartImage()
        }
        // The bottom container stays hidden while preparing, whether or not broadcasting.
        setViewShowState(mBottomContainer, View.INVISIBLE)
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        if (isBroadcasting) {
            setViewShowState(mThumbImageViewLayout, View.VISIBLE)
            updateStartImage()
        }
        // While mFirstTouch is false, playback hides the start button and the bottom bar.
        if (!mFirstTouch) {
            setViewShowState(mStartButton, View.INVISIBLE)
            setViewShowState(mBottomContainer, View.INVISIBLE)
        }
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        if (isBroadcasting) {
            setViewShowState(mThumbImageViewLayout, View.VISIBLE)
            updateStartImage()
        }
        // Pause also hides the bottom bar in every mode.
        setViewShowState(mBottomContainer, View.INVISIBLE)
    }

    override fun changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow()
        if (isBroadcasting) {
            setViewShowState(mThumbImageViewLayout, View.VISIBLE)
            updateStartImage()
        }
    }

    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        if (isBroadcasting) {
            setViewShowState(mThumbImageViewLayout, View.VISIBLE)
            updateStartImage()
        }
    }

    override fun changeUiToError() {
        super.changeUiToError()
        if (isBroadcasting) {
            setViewShowState(mThumbImageViewLayout, View.VISIBLE)
            updateStartImage()
        }
    }

    override fun hideAllWidget() {
        // Unlike the other overrides, this one leaves the start icon alone.
        super.hideAllWidget()
        if (isBroadcasting) {
            //广播时，不管怎样都显示开始按钮的大背景图
            setViewShowState(mThumbImageViewLayout, View.VISIBLE)
        }
    }

    override fun changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear()
        if (isBroadcasting) {
            setViewShowState(mThumbImageViewLayout, View.VISIBLE)
            updateStartImage()
        }
    }

    override fun changeUiToPlayingClear() {
        super.changeUiToPlayingClear()
        if (isBroadcasting) {
            setViewShowState(mThumbImageViewLayout, View.VISIBLE)
            updateStartImage()
        }
    }

    override fun changeUiToPauseClear() {
        super.changeUiToPauseClear()
        if (isBroadcasting) {
            setViewShowState(mThumbImageViewLayout, View.VISIBLE)
            updateStartImage()
        }
    }

    override fun changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear()
        if (isBroadcasting) {
            setViewShowState(mThumbImageViewLayout, View.VISIBLE)
            updateStartImage()
        }
    }

    override fun changeUiToClear() {
        super.changeUiToClear()
        if (isBroadcasting) {
            setViewShowState(mThumbImageViewLayout, View.VISIBLE)
            updateStartImage()
        }
    }

    override fun changeUiToCompleteClear() {
        super.changeUiToCompleteClear()
        if (isBroadcasting) {
            setViewShowState(mThumbImageViewLayout, View.VISIBLE)
            updateStartImage()
        }
    }

    override fun addTextureView() {
        //如果是广播电台，则暂时不加载TextureView画面
        if (!isBroadcasting) {
            // isBroadcasting is read only when this runs, so the flag must be set before the
            // texture view would be added.
            super.addTextureView()
        }
    }

    /**
     * 退出全屏
     */
    override fun backFromFull(context: Context?): Boolean {
        // Leaves fullscreen through CustomVideoManager for this playTag.
        return CustomVideoManager.backFromWindowFull(context, playTag)
    }

    /**
     * 处理播放逻辑
     *
     * @param seek 是否产生seek动作
     */
    override fun onVideoResume(seek: Boolean) {
        // Cleared on every resume, even when the player is not paused.
        mPauseBeforePrepared = false
        // Only the pause state is restarted; in any other state the method just notifies the
        // listener.
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            try {
                getGSYVideoManager().start()
                setStateAndUi(CURRENT_STATE_PLAYING)
                //重新获取焦点
                if (mAudioManager != null && !mReleaseWhenLossAudio) {
                    // Requests transient focus only when mReleaseWhenLossAudio is false.
                    mAudioManager.requestAudioFocus(
                        onAudioFocusChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                    )
                }
                // Resets the stored position after restarting; no seek is done here.
                mCurrentPosition = 0
            } catch (e: Exception) {
                // A failure is printed and swallowed, and the listener below is still called.
                e.printStackTrace()
            }
        }

        // Called in every case, passing the seek flag through.
        mMediaPlayerListener?.onVideoResume(seek)
    }

    override fun setInternalVideoMute() {
        super.setInternalVideoMute()
        // Copies the shared mute state from VideoMuteHelper into this tag's manager.
        CustomVideoManager.instance(playTag).needMute = VideoMuteHelper.instance.isMute()
    }

    override fun releaseVideos() {
        // Releases only the players registered under this playTag.
        CustomVideoManager.releaseAllVideos(playTag)
    }

    override fun getGSYVideoManager(): GSYVideoViewBridge {
        // Every access re-passes the application context, not the view's context, before returning
        // the tag's manager.
        CustomVideoManager.instance(playTag).initContext(context.applicationContext)
        return CustomVideoManager.instance(playTag)
    }

    /**
     * The fullscreen and small view ids come from CustomVideoManager, so its lookups find these
     * views.
     */
    override fun getFullId(): Int {
        return CustomVideoManager.FULLSCREEN_ID
    }

    override fun getSmallId(): Int {
        return CustomVideoManager.SMALL_ID
    }

    override fun isFullState(activity: Activity?): Boolean {
        // Delegates the fullscreen check for the activity to CustomVideoManager.
        return CustomVideoManager.isFullState(activity)
    }
}
