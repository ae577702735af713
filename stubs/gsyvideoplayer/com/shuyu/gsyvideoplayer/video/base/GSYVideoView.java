// Stand-in for the GSYVideoPlayer library (package com.shuyu.gsyvideoplayer), which Maven Central does not
// serve: the player view's state and its talk with the manager. Starting goes to PREPAREING, the manager
// answers onPrepared() and the view goes to PLAYING; pause/resume/release move the state the same way and
// tell the VideoAllCallBack and the media listener. No picture is decoded.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.HashMap;
import java.util.Map;

public abstract class GSYVideoView extends FrameLayout implements GSYMediaPlayerListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected int mPlayPosition = -22;
    protected int mPreparedCount;
    protected long mCurrentPosition;
    protected long mSeekOnStart = -1;
    protected float mSpeed = 1f;
    protected boolean mLooping;
    protected boolean mCache;
    protected boolean mNeedMute;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mPauseBeforePrepared;
    protected boolean mReleaseWhenLossAudio = true;
    protected Context mContext;
    protected String mUrl;
    protected String mOriginUrl;
    protected String mTitle;
    protected String mPlayTag = "";
    protected Map<String, String> mMapHeadData = new HashMap<>();
    protected AudioManager mAudioManager;
    protected GSYMediaPlayerListener mMediaPlayerListener;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    protected ViewGroup mTextureViewContainer;
    protected TextureView mTextureView;

    protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (mReleaseWhenLossAudio) {
                releaseVideos();
            } else {
                onVideoPause();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            onVideoPause();
        }
    };

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /** The player's layout; its views are found by id name (see GSYVideoControlView). 0: built in code. */
    protected abstract int getLayoutId();

    public abstract GSYVideoViewBridge getGSYVideoManager();

    protected abstract boolean backFromFull(Context context);

    protected abstract void releaseVideos();

    protected abstract int getFullId();

    protected abstract int getSmallId();

    protected abstract void setStateAndUi(int state);

    protected void init(Context context) {
        mContext = context;
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        mTextureViewContainer = findByName("surface_container");
        if (mTextureViewContainer == null) {
            mTextureViewContainer = new FrameLayout(context);
            addView(mTextureViewContainer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** The child view whose id is named {@code name} in the app's resources, or null. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findByName(String name) {
        // The library binds its own R.id values. This stub instead looks ids up by name in the
        // app's package at run time, so a layout without such an id leaves the field null.
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    /* ------------------------------------------------ playing ------------------------------------------------ */

    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickStartThumb(mOriginUrl, mTitle, this);
        }
        prepareVideo();
    }

    protected void startButtonLogic() {
        if (mVideoAllCallBack != null && mCurrentState == CURRENT_STATE_NORMAL) {
            mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
        }
        prepareVideo();
    }

    protected void prepareVideo() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        GSYMediaPlayerListener previous = manager.listener();
        if (previous != null && previous != this) {
            previous.onCompletion();
        }
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        requestAudioFocus();
        setInternalVideoMute();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        manager.prepare(mUrl, mMapHeadData, mLooping, mSpeed, mCache);
        addTextureView();
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    protected void setInternalVideoMute() {
        getGSYVideoManager().setNeedMute(mNeedMute);
    }

    protected void requestAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    protected void abandonAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    /** Puts a fresh TextureView into the surface container. Nothing is rendered into it. */
    protected void addTextureView() {
        if (mTextureView != null) {
            mTextureViewContainer.removeView(mTextureView);
        }
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface surface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // The library hands this surface to the manager as its display, so decoded frames
                // show up. This stub keeps the surface for onSurfaceUpdated only, so nothing is
                // ever drawn.
                surface = new Surface(texture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                onSurfaceUpdated(surface);
            }
        });
        mTextureViewContainer.addView(mTextureView, 0,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected void removeTextureView() {
        if (mTextureView != null) {
            mTextureViewContainer.removeView(mTextureView);
            mTextureView = null;
        }
    }

    /** Called when a new frame reached the surface. */
    public void onSurfaceUpdated(Surface surface) {
    }

    public void seekTo(long position) {
        if (isInPlayingState() && isCurrentMediaListener()) {
            getGSYVideoManager().seekTo(position);
        } else {
            mSeekOnStart = position;
        }
        reportProgress();
    }

    public void release() {
        mCurrentPosition = 0;
        if (isCurrentMediaListener()) {
            releaseVideos();
        }
    }

    protected boolean isCurrentMediaListener() {
        return getGSYVideoManager() != null && getGSYVideoManager().listener() == this;
    }

    protected void reportProgress() {
        if (mGSYVideoProgressListener == null) {
            return;
        }
        long duration = getDuration();
        long position = getCurrentPositionWhenPlaying();
        int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
        // The library puts the buffered percent in the second value. This stub always sends 0.
        mGSYVideoProgressListener.onProgress(progress, 0, position, duration);
    }

    /* -------------------------------------- answers from the manager -------------------------------------- */

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        mPreparedCount++;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
        GSYVideoViewBridge manager = getGSYVideoManager();
        manager.start();
        if (mSeekOnStart > 0) {
            manager.seekTo(mSeekOnStart);
            mSeekOnStart = -1;
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mPauseBeforePrepared) {
            onVideoPause();
            mPauseBeforePrepared = false;
        }
        if (mMediaPlayerListener != null) {
            mMediaPlayerListener.onPrepared();
        }
        reportProgress();
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        mCurrentPosition = 0;
        removeTextureView();
        abandonAudioFocus();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
        if (mMediaPlayerListener != null) {
            mMediaPlayerListener.onAutoCompletion();
        }
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        mCurrentPosition = 0;
        removeTextureView();
        abandonAudioFocus();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onComplete(mOriginUrl, mTitle, this);
        }
        if (mMediaPlayerListener != null) {
            mMediaPlayerListener.onCompletion();
        }
    }

    @Override
    public void onSeekComplete() {
        reportProgress();
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
        if (mMediaPlayerListener != null) {
            mMediaPlayerListener.onError(what, extra);
        }
    }

    @Override
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            GSYVideoViewBridge manager = getGSYVideoManager();
            mCurrentPosition = manager.getCurrentPosition();
            manager.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
        if (mMediaPlayerListener != null) {
            mMediaPlayerListener.onVideoPause();
        }
    }

    @Override
    public void onVideoResume() {
        onVideoResume(true);
    }

    @Override
    public void onVideoResume(boolean seek) {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            GSYVideoViewBridge manager = getGSYVideoManager();
            if (seek && mCurrentPosition > 0) {
                manager.seekTo(mCurrentPosition);
            }
            manager.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
            if (!mReleaseWhenLossAudio) {
                requestAudioFocus();
            }
            mCurrentPosition = 0;
        }
        if (mMediaPlayerListener != null) {
            mMediaPlayerListener.onVideoResume(seek);
        }
    }

    /* ------------------------------------------------ state ------------------------------------------------ */

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_AUTO_COMPLETE
                && mCurrentState != CURRENT_STATE_ERROR;
    }

    public boolean isPlaying() {
        return mCurrentState == CURRENT_STATE_PLAYING;
    }

    public boolean isPreparing() {
        return mCurrentState == CURRENT_STATE_PREPAREING;
    }

    /** True while the view is handling its first onPrepared(). */
    protected boolean isFirstPrepared() {
        return mPreparedCount <= 1;
    }

    public int getCurrentPositionWhenPlaying() {
        if ((mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) && isCurrentMediaListener()) {
            return (int) getGSYVideoManager().getCurrentPosition();
        }
        return (int) mCurrentPosition;
    }

    public int getDuration() {
        return isCurrentMediaListener() ? (int) getGSYVideoManager().getDuration() : 0;
    }

    public boolean isNeedMute() {
        return mNeedMute;
    }

    public void setNeedMute(boolean needMute) {
        mNeedMute = needMute;
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setNeedMute(needMute);
        }
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setMapHeadData(Map<String, String> mapHeadData) {
        mMapHeadData = mapHeadData != null ? new HashMap<>(mapHeadData) : new HashMap<>();
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setMediaPlayerListener(GSYMediaPlayerListener mediaPlayerListener) {
        mMediaPlayerListener = mediaPlayerListener;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    /**
     * This stub always returns true and always resets the state to NORMAL. The library's setUp can
     * return false when this view is already the manager's listener.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mCache = cacheWithPlay;
        mOriginUrl = url;
        mUrl = url;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }
}
