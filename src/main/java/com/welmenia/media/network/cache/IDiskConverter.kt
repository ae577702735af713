/*
 * Converts cached values to and from the byte streams used by the disk layer.
 */
package com.welmenia.media.network.cache

import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Type

interface IDiskConverter {

    fun writer(sink: OutputStream, data: Any): Boolean

    fun <T> load(source: InputStream, type: Type): T
}
