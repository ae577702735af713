// Stand-in for the RxCache library (package org.jaaksi.rxcache), which Maven Central does not
// serve: a key-value cache of JSON files in the app's cache folder, read and written through the
// project's own GsonDiskConverter.
package org.jaaksi.rxcache

import android.content.Context
import com.welmenia.media.network.cache.GsonDiskConverter
import java.io.File
import java.lang.reflect.Type
import java.security.MessageDigest

object RxCache {
    private val converter = GsonDiskConverter()

    @Volatile
    private var dir: File? = null

    /** Until this is called, nothing is cached: load finds nothing and save stores nothing. */
    @JvmStatic
    fun initialize(context: Context) {
        dir = File(context.cacheDir, "rxcache").apply { mkdirs() }
    }

    /** The value stored under [key] read as [type], or null when none is stored or it can't be read. */
    fun <T> load(key: String, type: Type): T? {
        val file = file(key)?.takeIf { it.isFile } ?: return null
        return converter.load<T>(file.inputStream(), type)
    }

    /** Stores [value] under [key]; a null value removes the key. */
    @Synchronized
    fun save(key: String, value: Any?): Boolean {
        val file = file(key) ?: return false
        if (value == null) return !file.exists() || file.delete()
        val temp = File(file.path + ".tmp")
        return converter.writer(temp.outputStream(), value) && temp.renameTo(file)
    }

    private fun file(key: String): File? {
        val folder = dir ?: return null
        val digest = MessageDigest.getInstance("MD5").digest(key.toByteArray())
        return File(folder, digest.joinToString("") { "%02x".format(it) })
    }
}
