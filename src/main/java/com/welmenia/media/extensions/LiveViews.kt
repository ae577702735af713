/*
 * Padding and login-event helpers shared by screens. The login event is looked up in LiveEventBus
 * by EVENT_LOGIN_SUCCESS and typed to UserInfo, but only when the lazy is first read.
 */
package com.welmenia.media.extensions

import android.view.View
import androidx.core.view.updatePadding
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.welmenia.media.model.UserInfo

/** The key the login posts the signed-in user under. */
const val EVENT_LOGIN_SUCCESS = "event_login_success"

/** Adds [dp] (a dp value when [isDp], else px) to the view's top padding. */
fun View.addPaddingTop(dp: Float, isDp: Boolean) {
    // The px value is truncated, so 24dp at density 2 adds 48px.
    updatePadding(top = paddingTop + (if (isDp) dp.dp2px() else dp).toInt())
}

/** The login-success events, for `by loginSucEventBus()`. */
fun loginSucEventBus(): Lazy<Observable<UserInfo>> = lazy { LiveEventBus.get(EVENT_LOGIN_SUCCESS, UserInfo::class.java) }
