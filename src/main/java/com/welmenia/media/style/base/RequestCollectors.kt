package com.welmenia.media.style.base

import android.os.Handler
import android.os.Looper
import com.welmenia.media.model.BaseModel
import com.welmenia.media.provider.login.startLogin
import com.welmenia.media.utils.UserSaved
import io.reactivex.Observable
import kotlinx.coroutines.flow.FlowCollector

/** A backend answer that is not a success: its code and message. */
class ResponseException(val code: Int, message: String?) : RuntimeException(message)

private val SESSION_ERRORS = setOf(
    ERROR_SESSION_TIME_OUT, ERROR_SESSION_LOST_TOKEN, ERROR_SESSION_TOKEN_ERROR, ERROR_SESSION_BLACKLIST,
)

/**
 * A success passes; any other answer fails as a [ResponseException]. An answer that says the
 * session is gone signs the user out and, with [retryLogin], opens the login once ([times] counts
 * the failed answers since the last success, so several failing requests open it only once).
 */
private fun <T> checked(model: BaseModel<T>, retryLogin: Boolean): BaseModel<T> {
    if (model.isSuccess()) {
        times = 0
        return model
    }
    if (model.code in SESSION_ERRORS && UserSaved.isLogin()) {
        UserSaved.clearData()
        if (retryLogin && times++ == 0) Handler(Looper.getMainLooper()).post { startLogin() }
    }
    throw ResponseException(model.code, model.msg ?: model.message)
}

internal fun <T> generateBaseDataCollector(downstream: FlowCollector<BaseModel<T>>, retryLogin: Boolean) =
    FlowCollector<BaseModel<T>> { downstream.emit(checked(it, retryLogin)) }

/** The data of each answer; an answer without data gives nothing. */
internal fun <T> generateDataCollector(downstream: FlowCollector<T>) =
    FlowCollector<BaseModel<T>> { model -> model.data?.let { downstream.emit(it) } }

internal fun <T> generateDataOrNullCollector(downstream: FlowCollector<T?>) =
    FlowCollector<BaseModel<T>> { downstream.emit(it.data) }

internal fun <T> generateBaseDataTransform(model: BaseModel<T>): Observable<BaseModel<T>> =
    try {
        Observable.just(checked(model, true))
    } catch (e: ResponseException) {
        Observable.error(e)
    }
