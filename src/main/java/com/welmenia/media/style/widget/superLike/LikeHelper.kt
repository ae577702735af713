/*
 * Turns a clickable view into a like control. A tap flips the like, or in continuous mode adds
 * one. A long press adds a like every 100 ms, and the batch is committed when the finger lifts.
 * The liked state and count are changed locally first, and invalidateView then pushes them to the
 * bound image, text and background. Listeners are registered at construction. initView binds the
 * views and their starting state, and setUpdateHelper must run before any action, because commits
 * go through mLPHelper and are skipped while it is null. Configuration flags decide whether liking
 * is enabled and whether actions run directly or through withLogin.
 */
package com.welmenia.media.style.widget.superLike

import android.content.Context
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.welmenia.media.background.drawable.DrawableCreator
import com.welmenia.media.coroutines.onClick
import com.welmenia.media.coroutines.onLongClick
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.Configuration
import com.welmenia.media.style.R
import com.welmenia.media.style.extensions.formatNumberLike
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.utils.UserSaved

/**
 * @desc super like helper
 */
class LikeHelper(private val context: Context?, private val clickView: View, window: Window? = null) {

    /**
     * Uses the given window if there is one; otherwise it falls back to the window of the Activity
     * found from the context.
     */
    private val animationView = LikeAnimationLayout(window ?: context?.let { getActivity(it) }?.window)

    private var mType: Int = 0
    private var mIsLiked: Boolean? = null
    private var mLikeCount: Int? = null
    private var mLPHelper: LikeUpdateHelper? = null
    private var mShowLikeText = false
    private var mLikeView: ImageView? = null
    private var mLikeNumberView: TextView? = null

    private var mNumWithText = false
    /**
     * Requires a non-null context. The handler uses its main looper, so the repeat runnable always
     * runs on the UI thread.
     */
    private val mHandler = Handler(context!!.mainLooper)
    private var mRepeatCount = 0
    private var isLongClick = false
    private var mChangeBGColor = false

    /**
     * Each run adds one like and redraws. It then reposts itself every DELAY_TIME ms until
     * mRepeatCount reaches MAX_LIKE_TIME, so a one-second hold gives about 10 likes.
     */
    private val mRunnable = object : Runnable {
        override fun run() {
            updateUiState()
            invalidateView()
            mRepeatCount++
            if (mRepeatCount < MAX_LIKE_TIME) {
                mHandler.postDelayed(this, DELAY_TIME)
            }
        }
    }

    init {
        // Listeners are set with canLike = true at construction; calling initEvent(false) later
        // replaces them with the login-only handlers.
        initEvent()
    }

    companion object {
        /**
         * Gap in milliseconds between repeated likes during a long press.
         */
        const val DELAY_TIME = 100L
        /**
         * Upper limit on likes added by a single long press.
         */
        const val MAX_LIKE_TIME = 999
    }

    /**
     *
     * @param type 类型
     * @param isLiked 是否点赞过
     * @param likeCount 点赞数
     * @param imgView 图片
     * @param numTextView 点赞数
     * @param showLikeText 显示like text
     * @param changeBGColor 点赞状态不同，改变背景
     */
    fun initView(
        type: Int,
        isLiked: Boolean?,
        likeCount: Int?,
        imgView: ImageView?,
        numTextView: TextView?,
        showLikeText: Boolean = false,
        changeBGColor: Boolean = false,
        numWithText: Boolean = false
    ) {
        // Only stores state and redraws; the listeners set in initEvent are left as they are.
        mType = type
        mIsLiked = isLiked
        mLikeCount = likeCount
        mLikeView = imgView
        mLikeNumberView = numTextView
        mShowLikeText = showLikeText
        mChangeBGColor = changeBGColor
        mNumWithText = numWithText
        invalidateView()


    }

    fun initEvent(canLike: Boolean = true) {
        // Liking is enabled only when both the global setting and canLike allow it; otherwise the
        // else branch installs handlers that never change the like.
        if (Configuration.instance.globalCanLike() && canLike) {
            clickView.setOnClickListener {
                // When logOnLike is set, the UI updates even for a logged-out user, but the server
                // commit happens only if the user is logged in.
                if (Configuration.instance.logOnLike()) {
                    updateUiState()
                    invalidateView()
                    isLongClick = false
                    if (UserSaved.isLogin()) {
                        if (Configuration.instance.continuousLike()) {
                            // A null first argument marks a single tap rather than a long-press
                            // batch; the fourth argument carries the continuous-mode setting.
                            mLPHelper?.commit(null, mLikeCount ?: 0, mIsLiked, true, clickView)
                        } else {
                            mLPHelper?.commit(null, mLikeCount ?: 0, mIsLiked, false, clickView)
                        }
                    }
                } else {
                    withLogin(context?.let { getActivity(it) }) {
                        updateUiState()
                        invalidateView()
                        isLongClick = false
                        if (UserSaved.isLogin()) {
                            if (Configuration.instance.continuousLike()) {
                                mLPHelper?.commit(
                                    null,
                                    mLikeCount ?: 0,
                                    mIsLiked,
                                    true,
                                    clickView
                                )
                            } else {
                                mLPHelper?.commit(null, mLikeCount ?: 0, mIsLiked, false, clickView)
                            }
                        }
                    }
                }
            }
            clickView.setOnLongClickListener {
                // Long press does nothing outside continuous mode; returning true consumes it, so
                // no click fires when the finger lifts.
                if (Configuration.instance.continuousLike()) {
                    if (Configuration.instance.logOnLike()) {
                        isLongClick = true
                        mHandler.post(mRunnable)
                    } else {
                        withLogin(context?.let { getActivity(it) }) {
                            isLongClick = true
                            mHandler.post(mRunnable)
                        }
                    }
                }
                true
            }
            // Returning false lets the view's own click and long-click detection keep working;
            // this listener only reacts to the end of a press.
            clickView.setOnTouchListener { _, event ->
                LogUtils.dTag("EGG_MAN", "action = ${event.action}")
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_OUTSIDE) {
                    animationView.release()
                    mHandler.removeCallbacks(mRunnable)
                    // A batch is committed only after a long press that produced at least one
                    // repeat by a logged-in user. The repeat count goes first and null takes the
                    // mode slot.
                    if (isLongClick && mRepeatCount > 0 && UserSaved.isLogin()) {
                        if (Configuration.instance.continuousLike()) {
                            mLPHelper?.commit(mRepeatCount, mLikeCount ?: 0, mIsLiked, null, clickView)
                        }
                    }
                    // Cleared at the end of every press so the next long press starts again from
                    // zero.
                    mRepeatCount = 0
                }

                return@setOnTouchListener false
            }
        } else {
            // When liking is disabled, taps and long presses can at most prompt login and never
            // change the like state.
            clickView.onClick(callback = {
                if (Configuration.instance.logOnLike()) {
                    //do nothing
                } else {
                    withLogin(it?.context?.let { ctx -> getActivity(ctx) }) {
                        //do nothing
                    }
                }
            })
            clickView.onLongClick(callback = {
                if (Configuration.instance.logOnLike()) {
                    //do nothing
                } else {
                    withLogin(it?.context?.let { ctx -> getActivity(ctx) }) {
                        //do nothing
                    }
                }
            })
        }
    }

    fun setUpdateHelper(likeUpdateHelper: LikeUpdateHelper) {
        // Until this is set, every commit call is skipped by the safe call.
        mLPHelper = likeUpdateHelper
    }

    private fun updateUiState() {
        // In toggle mode the liked state flips, and a null state counts as not liked. In continuous mode
        // every action counts as a like.
        mIsLiked =
            if (!Configuration.instance.continuousLike()) {
                !(mIsLiked ?: false)
            } else {
                true
            }

        // Example: with a count of 5, a like gives 6 and plays the animation at the view's
        // position, and unliking gives 4; a null count is treated as 0.
        mLikeCount = if (mIsLiked == true) {
            val pos = getLikeXY(clickView)
            animationView.showLike(pos[0], pos[1])
            (mLikeCount ?: 0) + 1
        } else {
            (mLikeCount ?: 0) - 1
        }

    }

    private fun invalidateView() {
        // With mNumWithText, the formatted count is followed by the thumbs-up text. Otherwise an
        // empty formatted count falls back to that text only if mShowLikeText is set, and to blank
        // if not.
        if (mNumWithText) {
            (mLikeCount?.toString().formatNumberLike(true) + toText(R.string.txt_thumbs_up)).also {
                mLikeNumberView?.text = it
            }
        } else {
            mLikeCount?.toString().formatNumberLike(false).also {
                mLikeNumberView?.text = if (it.isNotEmpty()) {
                    it
                } else {
                    if (mShowLikeText) toText(R.string.txt_thumbs_up) else ""
                }
            }
        }
        // Text color and icon depend on the type and the liked state, with null treated as not
        // liked.
        mLikeNumberView?.setTextColor(getTextColor(mType, mIsLiked ?: false))
        mLikeView?.loadImage(resId = getDrawableId(mType, mIsLiked ?: false))
        // The background is rebuilt on every redraw as a 90dp-radius rounded shape, in one color
        // when liked and another when not.
        if (mChangeBGColor) clickView.background =
            DrawableCreator.Builder()
                .setCornersRadius(90f.dp2px())
                .setSolidColor(if (mIsLiked == true) R.color.color_F23030.toColorInt() else R.color.color_white_19.toColorInt())
                .build()
    }
}
