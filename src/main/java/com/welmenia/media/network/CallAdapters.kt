/*
 * Retrofit call adapters that turn a service method's Call into a Flow, a Deferred or an
 * Observable of the body type. All three share bodyOrThrow to get either the body or an exception
 * from a response. Each factory answers only for its own raw return type and returns null
 * otherwise, so Retrofit moves on to the next factory. The Flow and Observable adapters clone the
 * Call for each collection or subscription, because a Retrofit Call can run only once. The
 * Deferred adapter starts the given Call when adapt is called.
 */
package com.welmenia.media.network

import io.reactivex.Observable
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The body of an answer. An error status whose body still parses (the backend's envelope with its
 * code and message) is that body; otherwise an HttpException.
 */
private fun <T> Response<T>.bodyOrThrow(retrofit: Retrofit, type: Type, annotations: Array<out Annotation>): T {
    // A 2xx with a null body, such as an empty 204, still fails with HttpException, so callers
    // never receive null.
    if (isSuccessful) {
        @Suppress("UNCHECKED_CAST")
        return body() ?: throw HttpException(this)
    }
    val error = errorBody() ?: throw HttpException(this)
    val parsed = try {
        // The error body is read with the same converter as a success body. If it doesn't fit T,
        // the exception is swallowed and the HttpException below is thrown instead.
        retrofit.responseBodyConverter<T>(type, annotations).convert(error)
    } catch (e: Exception) {
        null
    }
    return parsed ?: throw HttpException(this)
}

private fun Type.argument(): Type {
    // A raw Flow, Deferred or Observable with no type argument fails here when Retrofit asks the
    // factory for that method's adapter.
    check(this is ParameterizedType) { "$this needs a type argument" }
    return actualTypeArguments[0]
}

/** Service methods returning Flow<T>: each collection sends the request once and emits the body. */
object FlowCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Flow::class.java) return null
        val bodyType = returnType.argument()
        return object : CallAdapter<Any, Flow<Any>> {
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): Flow<Any> = flow {
                val response = suspendCancellableCoroutine<Response<Any>> { cont ->
                    val clone = call.clone()
                    // Cancelling the collecting coroutine cancels the HTTP call, and a callback
                    // that arrives after that is ignored by the cancelled continuation.
                    cont.invokeOnCancellation { clone.cancel() }
                    clone.enqueue(object : Callback<Any> {
                        override fun onResponse(call: Call<Any>, response: Response<Any>) = cont.resume(response)
                        override fun onFailure(call: Call<Any>, t: Throwable) = cont.resumeWithException(t)
                    })
                }
                // A conversion error is thrown inside the flow, so the collector sees it as the
                // flow's failure; otherwise there is one emission, then completion.
                emit(response.bodyOrThrow(retrofit, bodyType, annotations))
            }
        }
    }
}

/** Service methods returning Deferred<T>: the request starts at once. */
object DeferredCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Deferred::class.java) return null
        val bodyType = returnType.argument()
        return object : CallAdapter<Any, Deferred<Any>> {
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): Deferred<Any> {
                val deferred = CompletableDeferred<Any>()
                // Only a cancel stops the request; normal or exceptional completion comes from the
                // callback itself.
                deferred.invokeOnCompletion { if (deferred.isCancelled) call.cancel() }
                call.enqueue(object : Callback<Any> {
                    override fun onResponse(call: Call<Any>, response: Response<Any>) {
                        try {
                            // An exception from bodyOrThrow completes the Deferred exceptionally
                            // instead of escaping the callback.
                            deferred.complete(response.bodyOrThrow(retrofit, bodyType, annotations))
                        } catch (e: Exception) {
                            deferred.completeExceptionally(e)
                        }
                    }

                    override fun onFailure(call: Call<Any>, t: Throwable) {
                        deferred.completeExceptionally(t)
                    }
                })
                return deferred
            }
        }
    }
}

/** Service methods returning an RxJava Observable<T>: each subscription runs the request (blocking, on the subscriber's scheduler). */
object ObservableCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Observable::class.java) return null
        val bodyType = returnType.argument()
        return object : CallAdapter<Any, Observable<Any>> {
            override fun responseType(): Type = bodyType

            // fromCallable holds back the blocking execute until subscription. The clone lets the
            // same Observable be subscribed again, each time as a fresh request, and errors go to
            // onError.
            override fun adapt(call: Call<Any>): Observable<Any> =
                Observable.fromCallable { call.clone().execute().bodyOrThrow(retrofit, bodyType, annotations) }
        }
    }
}
