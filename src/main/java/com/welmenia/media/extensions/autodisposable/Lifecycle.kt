/*
 * Binds RxJava streams to an Android lifecycle so their subscriptions are disposed automatically.
 * Each overload turns the owner into an AndroidLifecycleScopeProvider, wraps it in an AutoDispose
 * converter and applies it with `as`. The result is a subscribe proxy, so callers must subscribe
 * on that proxy rather than on the original stream for disposal to take effect.
 */
package com.welmenia.media.extensions.autodisposable

import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.CompletableSubscribeProxy
import com.uber.autodispose.FlowableSubscribeProxy
import com.uber.autodispose.MaybeSubscribeProxy
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.SingleSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Completable
import io.reactivex.CompletableConverter
import io.reactivex.Flowable
import io.reactivex.FlowableConverter
import io.reactivex.Maybe
import io.reactivex.MaybeConverter
import io.reactivex.Observable
import io.reactivex.ObservableConverter
import io.reactivex.Single
import io.reactivex.SingleConverter
import io.reactivex.annotations.CheckReturnValue

/**
 * Exposes the same lifecycle-derived scope the overloads below build inline, for call sites that
 * take a ScopeProvider directly.
 */
@CheckReturnValue
fun LifecycleOwner.scope(): ScopeProvider {
    return AndroidLifecycleScopeProvider.from(this)
}

@CheckReturnValue
fun <T> Flowable<T>.autoDisposable(lifecycleOwner: LifecycleOwner): FlowableSubscribeProxy<T> {
    // The converter AutoDispose returns serves all five stream kinds, so the cast picks
    // FlowableConverter to resolve this overload of `as`; a stream subscribed on the returned
    // proxy is disposed at the lifecycle event matching the one it was subscribed in.
    return this.`as`(AutoDispose.autoDisposable<T>(AndroidLifecycleScopeProvider.from(lifecycleOwner)) as FlowableConverter<T, FlowableSubscribeProxy<T>>)
}

@CheckReturnValue
fun <T> Observable<T>.autoDisposable(lifecycleOwner: LifecycleOwner): ObservableSubscribeProxy<T> {
    return this.`as`(AutoDispose.autoDisposable<T>(AndroidLifecycleScopeProvider.from(lifecycleOwner)) as ObservableConverter<T, ObservableSubscribeProxy<T>>)
}

@CheckReturnValue
fun <T> Single<T>.autoDisposable(lifecycleOwner: LifecycleOwner): SingleSubscribeProxy<T> {
    return this.`as`(AutoDispose.autoDisposable<T>(AndroidLifecycleScopeProvider.from(lifecycleOwner)) as SingleConverter<T, SingleSubscribeProxy<T>>)
}

@CheckReturnValue
fun <T> Maybe<T>.autoDisposable(lifecycleOwner: LifecycleOwner): MaybeSubscribeProxy<T> {
    return this.`as`(AutoDispose.autoDisposable<T>(AndroidLifecycleScopeProvider.from(lifecycleOwner)) as MaybeConverter<T, MaybeSubscribeProxy<T>>)
}

@CheckReturnValue
fun Completable.autoDisposable(lifecycleOwner: LifecycleOwner): CompletableSubscribeProxy {
    // Completable has no element type, so the converter is built with Any and narrowed to
    // CompletableConverter.
    return this.`as`(AutoDispose.autoDisposable<Any>(AndroidLifecycleScopeProvider.from(lifecycleOwner)) as CompletableConverter<CompletableSubscribeProxy>)
}
