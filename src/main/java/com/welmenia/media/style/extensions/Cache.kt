/*
 * Turns a remote BaseModel flow into a cached flow of data. Answers go through
 * generateBaseDataFlow, and failed ones are thrown before they reach the cache strategy. The
 * strategy's output is then unwrapped to its data field.
 */
package com.welmenia.media.style.extensions

import com.welmenia.media.model.BaseModel
import com.welmenia.media.style.base.ResponseException
import com.welmenia.media.style.base.generateBaseDataFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.jaaksi.rxcache.CacheType
import org.jaaksi.rxcache.stategy.IStrategy

/**
 * The data of [remote] through the cache under [key]: [strategy] decides whether the cached
 * answer, the remote one or both are given. Only successful answers are cached (a failed one
 * fails as a ResponseException); the data may be null.
 */
@Suppress("UNCHECKED_CAST")
fun <T> cacheOrNull(
    remote: Flow<BaseModel<out T>>,
    key: String,
    type: CacheType<out BaseModel<out T>>,
    strategy: IStrategy,
): Flow<T?> {
    val answers = (remote as Flow<BaseModel<T>>).generateBaseDataFlow(false).onEach {
        // The error text is message, or msg when message is null or empty, so a blank message
        // never hides the other one.
        if (!it.isSuccess()) throw ResponseException(it.code, it.message?.takeUnless { m -> m.isEmpty() } ?: it.msg)
    }
    return strategy.execute(key, type.type, answers).map { it.data }
}
