/*
 * Awards user points by sending a rule number and an optional content id to
 * DefaultRepository.addIntegralRecord. Each public method passes its own fixed rule number. When
 * time is 0 or less, the record is sent at once. Otherwise a CountDownTimer of time seconds sends
 * it when the countdown finishes. Given a Lifecycle, the manager observes it: onStop cancels the
 * pending countdown, onResume starts it again, and onDestroy drops it.
 */
package com.welmenia.media.style.utils

import android.os.CountDownTimer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.welmenia.media.style.api.DefaultRepository

/**
 * 用于用户积分的加分
 */
class IntegralManager(
    lifecycle: Lifecycle? = null,
    time: Int = 0
) : DefaultLifecycleObserver {
    /**
     * Init blocks and property initialisers run in source order. The time field is first set to 0
     * and only then copied from the argument in the second init, so that copy must stay below the
     * field declaration.
     */
    init {
        lifecycle?.addObserver(this)
    }

    private var time: Int = 0

    private var timer: CountDownTimer? = null

    /**
     * Tracks whether the countdown is active, so onResume does not start a timer that is already
     * counting.
     */
    private var running = false

    init {
        this.time = time
    }

    /**
     * 阅读新闻赠送积分
     */
    fun addIntegralReadNews(
        contentId: String?
    ) {
        showTop(7, contentId)
    }

    /**
     * 签到赠送积分
     */
    fun addIntegralSign(
        action: () -> Unit,
    ) {
        showTop(1, null, action)
    }

    /**
     * 评论赠送积分
     */
    fun addIntegralComment(
        contentId: String?
    ) {
        showTop(2, contentId)
    }

    /**
     * 分享赠送积分
     */
    fun addIntegralShare(
        contentId: String?
    ) {
        showTop(3, contentId)
    }

    /**
     * 点赞赠送积分
     */
    fun addIntegralLike(
        contentId: String?
    ) {
        showTop(6, contentId)
    }

    private fun showTop(
        integralRule: Int,
        contentId: String?,
        action: (() -> Unit)? = null
    ) {
        if (time <= 0) {
            addIntegral(integralRule, contentId, action)
        } else {
            // For example, time 10 gives a 10000 ms countdown with 1000 ms ticks. onTick does
            // nothing, so only onFinish matters.
            timer = object : CountDownTimer(time * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    addIntegral(integralRule, contentId, action)
                    timer = null
                    running = false
                }
            }
            timer?.start()
            running = true
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (!running) {
            // CountDownTimer.start begins again from the full duration, so a stop and resume
            // restarts the whole delay instead of continuing it.
            timer?.start()
            // Stays false when there is no pending timer, such as after it finished or after
            // onDestroy.
            running = timer != null
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        timer?.cancel()
        running = false
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        timer?.cancel()
        // Clearing the reference means a later onResume has nothing to start.
        timer = null
        running = false
    }

    /**
     * 积分赠送
     */
    private fun addIntegral(
        integralRule: Int,
        contentId: String?,
        action: (() -> Unit)?
    ) {
        // The action, if given, runs inside the lambda handed to the repository, so that call
        // decides when it fires.
        DefaultRepository.addIntegralRecord(
            integralRule, contentId
        ) {
            action?.invoke()
        }
    }
}
