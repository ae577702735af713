/*
 * Moves server calls onto background threads and passes each BaseModel answer through shared
 * transform and collector functions. The RxJava path subscribes on the IO scheduler and observes
 * on the main thread. On the coroutine side, generateBaseDataFlow runs upstream on Dispatchers.IO
 * and maps network failures, and the data flows build on it.
 */
package com.welmenia.media.style.base

import com.welmenia.media.exception.NetworkException
import com.welmenia.media.model.BaseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

const val ERROR_SESSION_TIME_OUT = 40001 // 登录信息过期
const val ERROR_SESSION_LOST_TOKEN = 40003 // 请求没有带 Cookie 及 token
const val ERROR_SESSION_TOKEN_ERROR = 40005 // token 与服务器不匹配
const val ERROR_SESSION_BLACKLIST = 40007 // 当前token在黑名单中

fun <T> Observable<BaseModel<T>>.generateBaseData(): Observable<BaseModel<T>> {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { it ->
                generateBaseDataTransform(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Flow<BaseModel<T>>.generateBaseDataFlow(retryLogin: Boolean = true): Flow<BaseModel<T>> {
    val upstream = flowOn(Dispatchers.IO)
            .catch {
                // Any IOException, UnknownHostException included, becomes NetworkException, and
                // other errors pass through unchanged. Errors thrown later by the collector sit
                // downstream of catch and are not mapped.
                when (it) {
                    is UnknownHostException, is IOException -> throw NetworkException
                    else -> throw it
                }
            }
    return flow {
        // Each collection re-runs the upstream, and the collector decides what this flow emits.
        upstream.collect(generateBaseDataCollector(this, retryLogin))
    }
}

fun <T> Flow<BaseModel<T>>.generateDataFlow(retryLogin: Boolean = true): Flow<T> {
    val upstream = generateBaseDataFlow(retryLogin)
    return flow {
        upstream.collect(generateDataCollector(this))
    }
}

fun <T> Flow<BaseModel<T>>.generateDataOrNullFlow(retryLogin: Boolean = true, isApplyError: Boolean = true): Flow<T?> {
    val upstream = generateBaseDataFlow(retryLogin)
    return flow {
        // isApplyError reaches only the collector, while retryLogin goes to the base flow.
        upstream.collect(generateDataOrNullCollector(this, isApplyError))
    }
}

var times = 0

/** The same as [Flow.generateDataOrNullFlow], with the flow given as the first argument. */
fun <T> generateDataOrNullFlow(flow: Flow<BaseModel<T>>, retryLogin: Boolean = true): Flow<T?> = flow.generateDataOrNullFlow(retryLogin)
