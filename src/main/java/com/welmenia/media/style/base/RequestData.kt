/*
 * Turns an Rx stream of backend answers into a Maybe that holds the first answer's data.
 */
package com.welmenia.media.style.base

import com.welmenia.media.model.BaseModel
import io.reactivex.Maybe
import io.reactivex.Observable

/**
 * The data of the first answer, on the main thread like [generateBaseData]: a failed answer ends
 * with a ResponseException, a successful one without data completes empty.
 */
fun <T : Any> Observable<BaseModel<T>>.generateData(): Maybe<T> =
    generateBaseData().firstElement().flatMap { model ->
        when {
            // Only the first element is used. The message is message when it is non-empty and msg
            // otherwise. For example, an empty message with msg "denied" gives "denied".
            !model.isSuccess() -> Maybe.error(ResponseException(model.code, model.message?.takeUnless { it.isEmpty() } ?: model.msg))
            else -> model.data?.let { Maybe.just(it) } ?: Maybe.empty()
        }
    }
