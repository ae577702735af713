// Stand-in for the RxCache library (package org.jaaksi.rxcache), which Maven Central does not
// serve: the two strategies the app uses.
package org.jaaksi.rxcache.stategy

import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import org.jaaksi.rxcache.RxCache

object CacheStrategy {

    /**
     * The cached value first (when there is one), then the remote values. A remote failure is
     * passed on only when no cached value was given.
     */
    @JvmField
    val CACHE_AND_REMOTE: IStrategy = object : IStrategy {
        override fun <T> execute(key: String, type: Type, remote: Flow<T>): Flow<T> = flow {
            val cached = load<T>(key, type)
            if (cached != null) emit(cached)
            emitAll(remote.saveTo(key).catch { if (cached == null) throw it })
        }
    }

    /**
     * The remote values; when the remote fails before giving any, the cached value instead, or
     * the failure when nothing is cached.
     */
    @JvmField
    val FIRST_REMOTE: IStrategy = object : IStrategy {
        override fun <T> execute(key: String, type: Type, remote: Flow<T>): Flow<T> = flow {
            var given = false
            var failure: Throwable? = null
            emitAll(remote.saveTo(key).onEach { given = true }.catch { failure = it })
            val error = failure ?: return@flow
            if (given) throw error
            emit(load<T>(key, type) ?: throw error)
        }
    }

    private suspend fun <T> load(key: String, type: Type): T? =
        withContext(Dispatchers.IO) { RxCache.load<T>(key, type) }

    private fun <T> Flow<T>.saveTo(key: String): Flow<T> = onEach {
        if (it != null) withContext(Dispatchers.IO) { RxCache.save(key, it) }
    }
}
