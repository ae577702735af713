/*
 * initNet must run before anything reads client. The client is built lazily, only once, and if
 * cacheDir is still null at that moment the app has no HTTP cache for its whole life. create
 * reuses one Retrofit per base URL, and every Retrofit shares the one client and its
 * SessionHeaders interceptor.
 */
package com.welmenia.media.network

import android.content.Context
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.utils.UserSaved
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Makes the Retrofit services of the backend: one OkHttp client for the app (with the tenant and
 * session headers), one Retrofit per base URL, Gson bodies, and service methods that return Flow,
 * Deferred or Observable.
 */
object Spider {

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes of HTTP cache.
     */
    private const val CACHE_SIZE = 10L * 1024 * 1024

    private var cacheDir: File? = null

    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .apply { cacheDir?.let { cache(Cache(it, CACHE_SIZE)) } }
            .addInterceptor(SessionHeaders)
            .build()
    }

    /** Gives the HTTP cache its folder; called once from the Application. */
    fun initNet(context: Context) {
        cacheDir = File(context.cacheDir, "http")
    }

    fun <T> create(baseUrl: String, service: Class<T>): T =
        retrofits.getOrPut(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(FlowCallAdapterFactory)
                .addCallAdapterFactory(DeferredCallAdapterFactory)
                .addCallAdapterFactory(ObservableCallAdapterFactory)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }.create(service)

    /** The headers the backend reads the tenant and the session from, unless a call sets them itself. */
    private object SessionHeaders : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val builder = request.newBuilder()
            fun put(name: String, value: String) {
                // Empty values are not sent, and a header the call has already set wins, so a
                // request can override tenant, token or Authorization.
                if (value.isNotEmpty() && request.header(name) == null) builder.header(name, value)
            }
            // The values are read at every request, so a new login or tenant applies to the next
            // call without rebuilding the client.
            put("tenant", GlobalConfig.curTenant)
            put("token", UserSaved.token)
            put("Authorization", GlobalConfig.authorization)
            return chain.proceed(builder.build())
        }
    }
}
