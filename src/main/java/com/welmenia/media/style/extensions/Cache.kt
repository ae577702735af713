package com.welmenia.media.style.extensions

import com.welmenia.media.model.BaseModel
import com.welmenia.media.style.base.generateBaseDataFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.jaaksi.rxcache.CacheType
import org.jaaksi.rxcache.stategy.IStrategy

/**
 * The data of [remote] through the cache under [key]: [strategy] decides whether the cached
 * answer, the remote one or both are given. Only successful answers are cached; the data may be
 * null.
 */
@Suppress("UNCHECKED_CAST")
fun <T> cacheOrNull(
    remote: Flow<BaseModel<out T>>,
    key: String,
    type: CacheType<out BaseModel<out T>>,
    strategy: IStrategy,
): Flow<T?> = strategy.execute(key, type.type, (remote as Flow<BaseModel<T>>).generateBaseDataFlow(false)).map { it.data }
