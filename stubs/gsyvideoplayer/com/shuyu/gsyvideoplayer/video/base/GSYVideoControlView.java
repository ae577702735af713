// Stand-in for the GSYVideoPlayer library (package com.shuyu.gsyvideoplayer), which Maven Central does not
// serve: the controls of a player view. The views are looked up by id name in the layout of getLayoutId():
// start, fullscreen, back, title, thumb, layout_top, layout_bottom, loading and surface_container (each may
// be missing). Clicks on start play/pause/resume, on the cover start or toggle the controls; the controls
// hide again after the dismiss time while playing.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class GSYVideoControlView extends GSYVideoView implements View.OnClickListener {

    protected int mDismissControlTime = 2500;
    /**
     * This stub only stores the ratio and has no drag gesture on the surface. In the library, a
     * horizontal drag on the surface seeks, and this ratio scales how far it goes.
     */
    protected float mSeekRatio = 1f;
    protected boolean mFirstTouch;
    protected View mStartButton;
    protected View mThumbImageView;
    protected View mLoadingProgressBar;
    protected ImageView mFullscreenButton;
    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    protected ViewGroup mThumbImageViewLayout;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;

    private final Runnable dismissControlTask = () -> {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            hideAllWidget();
        }
    };

    public GSYVideoControlView(Context context) {
        super(context);
    }

    public GSYVideoControlView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mStartButton = findByName("start");
        mFullscreenButton = findByName("fullscreen");
        mBackButton = findByName("back");
        mTitleTextView = findByName("title");
        mThumbImageViewLayout = findByName("thumb");
        mTopContainer = findByName("layout_top");
        mBottomContainer = findByName("layout_bottom");
        mLoadingProgressBar = findByName("loading");
        if (mThumbImageViewLayout == null && getLayoutId() == 0) {
            mThumbImageViewLayout = new FrameLayout(context);
            addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mStartButton != null) {
            mStartButton.setOnClickListener(this);
        }
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setOnClickListener(this);
        }
        mTextureViewContainer.setOnClickListener(this);
    }

    /* ------------------------------------------------ the hooks ------------------------------------------------ */

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToPlayingBufferingShow();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToError();

    protected abstract void changeUiToPrepareingClear();

    protected abstract void changeUiToPlayingClear();

    protected abstract void changeUiToPauseClear();

    protected abstract void changeUiToPlayingBufferingClear();

    protected abstract void changeUiToClear();

    protected abstract void changeUiToCompleteClear();

    protected abstract void hideAllWidget();

    protected abstract void updateStartImage();

    @Override
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                break;
        }
        if (state == CURRENT_STATE_PLAYING) {
            startDismissControlViewTimer();
        } else {
            removeCallbacks(dismissControlTask);
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void startDismissControlViewTimer() {
        removeCallbacks(dismissControlTask);
        postDelayed(dismissControlTask, mDismissControlTime);
    }

    /* ------------------------------------------------ clicks ------------------------------------------------ */

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStartIcon();
        } else if (v == mThumbImageViewLayout) {
            if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_AUTO_COMPLETE
                    || mCurrentState == CURRENT_STATE_ERROR) {
                clickStartIcon();
            } else {
                onClickUiToggle();
            }
        } else if (v == mTextureViewContainer) {
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this);
                }
            }
            onClickUiToggle();
        }
    }

    protected void clickStartIcon() {
        if (mUrl == null || mUrl.isEmpty()) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
            }
            return;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
                onVideoPause();
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
                    }
                }
                break;
            case CURRENT_STATE_PAUSE:
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
                    }
                }
                onVideoResume(false);
                break;
            case CURRENT_STATE_PREPAREING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                break;
            default:
                startButtonLogic();
                break;
        }
    }

    /** Shows the controls of the current state if they are hidden, hides them if shown. */
    protected void onClickUiToggle() {
        boolean shown = mBottomContainer != null && mBottomContainer.getVisibility() == View.VISIBLE;
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING:
                if (shown) changeUiToPrepareingClear(); else changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                if (shown) changeUiToPlayingClear(); else changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PAUSE:
                if (shown) changeUiToPauseClear(); else changeUiToPauseShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                if (shown) changeUiToPlayingBufferingClear(); else changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                if (shown) changeUiToCompleteClear(); else changeUiToCompleteShow();
                break;
            default:
                break;
        }
        if (!shown && mCurrentState == CURRENT_STATE_PLAYING) {
            startDismissControlViewTimer();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Nothing in this stub reads this flag. The library uses it in its touch handling for
            // seek, volume and brightness gestures, which this stub leaves out.
            mFirstTouch = true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /* ------------------------------------------------ setup ------------------------------------------------ */

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        boolean result = super.setUp(url, cacheWithPlay, title);
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        return result;
    }

    /** Puts the cover view into the thumb layout, replacing the one before. */
    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout != null && view != null) {
            mThumbImageViewLayout.removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mThumbImageView = view;
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public ViewGroup getThumbImageViewLayout() {
        return mThumbImageViewLayout;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    public void setSeekRatio(float seekRatio) {
        mSeekRatio = seekRatio;
    }
}
