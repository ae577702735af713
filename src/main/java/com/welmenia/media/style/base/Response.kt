/*
 * Collector and Rx helpers that inspect each backend answer. An answer whose code is a session
 * error signs the user out at most once until a successful answer resets the count, and can open
 * the login screen. The data helpers then unwrap successful answers and turn failed ones into
 * ResponseException. The message comes from message, or from msg when message is empty.
 */
package com.welmenia.media.style.base

import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.runOnUIThread
import com.welmenia.media.model.BaseModel
import com.welmenia.media.provider.login.startLogin
import com.welmenia.media.utils.UserSaved
import io.reactivex.Observable
import kotlinx.coroutines.flow.FlowCollector

/** The backend answered, but not with success: its code and message. */
class ResponseException(val code: Int, message: String?) : Exception(message)

/**
 * These are the codes treated as a lost session. Any other failure code is passed on as a normal
 * answer.
 */
private val SESSION_ERRORS = setOf(
    ERROR_SESSION_TIME_OUT, ERROR_SESSION_LOST_TOKEN, ERROR_SESSION_TOKEN_ERROR, ERROR_SESSION_BLACKLIST,
)

/**
 * An empty or null message falls back to msg.
 */
private fun BaseModel<*>.error() = ResponseException(code, message?.takeUnless { it.isEmpty() } ?: msg)

/**
 * A session the backend no longer accepts: a signed-in user is signed out (once, however many
 * requests fail with it) and, when [retryLogin], the login screen opens.
 */
private fun onSessionLost(retryLogin: Boolean) {
    // times works as a gate. The first session error sets it to 1, and later ones return here
    // until a successful answer sets it back to 0.
    if (times > 0) return
    times++
    runOnUIThread {
        // The sign-out and logout event only happen when a user is signed in. The login screen
        // still opens if retryLogin is set, even when no user is signed in.
        if (UserSaved.isLogin()) {
            UserSaved.clearData()
            LiveEventBus.get("event_key_logout", String::class.java).post("")
        }
        if (retryLogin) startLogin()
    }
}

/** Passes every answer on; an answer that says the session is gone signs the user out first. */
internal fun <T> generateBaseDataCollector(
    downstream: FlowCollector<BaseModel<T>>,
    retryLogin: Boolean,
): FlowCollector<BaseModel<T>> = FlowCollector { model ->
    if (model.code in SESSION_ERRORS) onSessionLost(retryLogin) else if (model.isSuccess()) times = 0
    // The answer is emitted even after a session error, so the caller still sees it.
    downstream.emit(model)
}

/** The data of a successful answer; any other answer ends the flow with a ResponseException. */
@Suppress("UNCHECKED_CAST")
internal fun <T> generateDataCollector(downstream: FlowCollector<T>): FlowCollector<BaseModel<T>> =
    FlowCollector { model ->
        if (!model.isSuccess()) throw model.error()
        // The data is emitted only for a successful answer. A failed answer throws before anything
        // is emitted, which ends the flow.
        downstream.emit(model.data as T)
    }

/** Like [generateDataCollector], with the data possibly absent; unless [isApplyError], a failed answer gives null. */
internal fun <T> generateDataOrNullCollector(downstream: FlowCollector<T?>, isApplyError: Boolean = true): FlowCollector<BaseModel<T>> =
    FlowCollector { model ->
        when {
            model.isSuccess() -> downstream.emit(model.data)
            // With isApplyError false, a failed answer becomes a null value instead of an
            // exception.
            isApplyError -> throw model.error()
            else -> downstream.emit(null)
        }
    }

/** Every answer goes on to the subscriber; one that says the session is gone signs the user out first. */
internal fun <T> generateBaseDataTransform(model: BaseModel<T>): Observable<BaseModel<T>> {
    // The Rx path always asks for the login screen on a lost session. It then passes the answer on
    // unchanged.
    if (model.code in SESSION_ERRORS) onSessionLost(true) else if (model.isSuccess()) times = 0
    return Observable.just(model)
}
