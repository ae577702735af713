// Stand-in for the RxCache library (package org.jaaksi.rxcache), which Maven Central does not
// serve: how a remote source and the cache under one key are combined.
package org.jaaksi.rxcache.stategy

import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow

interface IStrategy {
    /**
     * The values to show for [key]: from [remote], from the cache (read as [type]), or both.
     * Every non-null value that [remote] gives is stored under [key].
     */
    fun <T> execute(key: String, type: Type, remote: Flow<T>): Flow<T>
}
