// Stand-in for the RxCache library (package org.jaaksi.rxcache), which Maven Central does not
// serve: an anonymous subclass captures the type that cached data is read back as.
package org.jaaksi.rxcache

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** Made as `object : CacheType<List<Foo>>() {}`; [type] is then `List<Foo>`. */
abstract class CacheType<T> {
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
