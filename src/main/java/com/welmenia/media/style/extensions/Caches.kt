/*
 * Caches a BaseModel flow as a typed value. The data is taken from answers that pass through
 * generateBaseDataFlow, answers with null data are dropped, and the rest is converted to type.type
 * before the strategy stores it.
 */
package com.welmenia.media.style.extensions

import com.google.gson.Gson
import com.welmenia.media.model.BaseModel
import com.welmenia.media.style.base.generateBaseDataFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import org.jaaksi.rxcache.CacheType
import org.jaaksi.rxcache.stategy.IStrategy

/**
 * The answer's data read as [type] (kept under [key], served by [policy]); answers without data
 * give nothing.
 */
fun <T> Flow<BaseModel<*>>.cacheNotNull(key: String, type: CacheType<T>, policy: IStrategy): Flow<T> {
    val gson = Gson()
    @Suppress("UNCHECKED_CAST")
    val remote: Flow<T> = (this as Flow<BaseModel<Any?>>).generateBaseDataFlow().mapNotNull { it.data }
        .map { gson.fromJson<T>(gson.toJsonTree(it), type.type) }
    return policy.execute(key, type.type, remote)
}
