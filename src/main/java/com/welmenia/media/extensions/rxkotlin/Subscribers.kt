package com.welmenia.media.extensions.rxkotlin

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/** Subscribes with lambdas: [onError] for a failure, [doOnComplete] at the end, [doOnNext] for each value. */
fun <T : Any> Observable<T>.subscribeBy(
    onError: (Throwable) -> Unit = { it.printStackTrace() },
    doOnComplete: () -> Unit = {},
    doOnNext: (T) -> Unit = {},
): Disposable = subscribe(doOnNext, onError, doOnComplete)
