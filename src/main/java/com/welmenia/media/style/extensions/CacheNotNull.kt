package com.welmenia.media.style.extensions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import org.jaaksi.rxcache.CacheType
import org.jaaksi.rxcache.stategy.IStrategy

/**
 * The answers of this flow through the cache under [key], as [cacheStrategy] gives them (cached,
 * remote or both); [type] reads a cached answer back. Null answers are left out and not cached.
 */
fun <T> Flow<T?>.cacheNotNull(key: String, type: CacheType<T>, cacheStrategy: IStrategy): Flow<T> =
    cacheStrategy.execute(key, type.type, filterNotNull())
