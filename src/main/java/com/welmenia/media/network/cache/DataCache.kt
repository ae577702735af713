/*
 * Provides a two-level key-value cache, memory plus disk, behind a small facade that hashes each
 * caller key with md5() before forwarding it to a CacheCore. The nested Builder collects optional
 * settings and fills in defaults inside build(). It creates a memory layer only for a positive
 * size, and a disk layer only when a directory is set and its size is positive. A lazily created
 * shared instance is exposed through default.
 */
package com.welmenia.media.network.cache

import android.os.StatFs
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.welmenia.media.extensions.md5
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import kotlin.jvm.JvmStatic
import kotlin.math.max
import kotlin.math.min

class DataCache private constructor(val core: CacheCore) {

    /**
     * 同步保存数据
     *
     * @param key       key
     * @param value     存储数据
     * @param target    需要保存的缓存类型
     * @param <T>       存储数据的类型
     * @return 是否保存成功
     */
    fun <T> saveSync(key: String, value: T, target: CacheTarget): Boolean {
        // Keys are hashed the same way in save, load, contains and remove, so callers must pass
        // the same raw string to every call for them to agree.
        return core.save(key.md5(), value, target)
    }

    /**
     * 同步读取数据
     *
     * @param key  key
     * @param type 读取指定的 Type 类型
     * @param <T>  读取的数据类型
     * @return 根据类型和key，读取到的数据；两层缓存都没有时为 null
     */
    fun <T> loadSync(key: String, type: Type): CacheResult<T>? {
        return core.load<T>(key.md5(), type)
    }

    /**
     * 是否包含某个key值
     *
     * @param key key
     * @return 是否包含key
     */
    fun containsKey(key: String): Boolean {
        return core.containsKey(key.md5())
    }

    /**
     * 移除一个key的缓存
     *
     * @param key key
     * @return 是否移除成功
     */
    fun remove(key: String): Boolean {
        return core.remove(key.md5())
    }

    /**
     * 清空所有的缓存
     */
    @Throws(IOException::class)
    fun clear() {
        core.clear()
    }

    class Builder {
        /**
         * Null means not set, and build() then uses DEFAULT_MEMORY_CACHE_SIZE; zero or a negative
         * value turns the memory layer off.
         */
        private var memoryMaxSize: Int? = null
        private var appVersion: Int = 0
        private var diskDir: File? = null
        /**
         * Only consulted when diskDir is set: null then becomes a size derived from the file
         * system, and zero or less turns the disk layer off.
         */
        private var diskMaxSize: Long? = null
        private var diskConverter: IDiskConverter? = null

        fun memoryMax(maxSize: Int): Builder {
            memoryMaxSize = maxSize
            return this
        }

        fun appVersion(appVersion: Int): Builder {
            this.appVersion = appVersion
            return this
        }

        fun diskDir(directory: File?): Builder {
            diskDir = directory
            return this
        }

        fun diskConverter(converter: IDiskConverter?): Builder {
            diskConverter = converter
            return this
        }

        fun diskMax(maxSize: Long): Builder {
            diskMaxSize = maxSize
            return this
        }

        fun build(): DataCache {

            // Clamps the version to at least 1, e.g. 0 or -3 becomes 1 and 5 stays 5.
            appVersion = max(1.0, appVersion.toDouble()).toInt()

            // Directory creation and the converter and size defaults happen only with a disk
            // directory. These defaults are written back into the builder's fields, so a second
            // build() reuses them.
            diskDir?.let {
                if (!it.exists() && !it.mkdirs()) {
                    throw RuntimeException("can't make dirs in " + it.absolutePath)
                }

                if (diskConverter == null) {
                    diskConverter = GsonDiskConverter()
                }

                if (diskMaxSize == null) {
                    // 如果没有设置硬盘缓存大小，则按磁盘容量计算
                    diskMaxSize = calculateDiskCacheSize(it)
                }
            }

            if (memoryMaxSize == null) {
                memoryMaxSize = DEFAULT_MEMORY_CACHE_SIZE
            }
            val memoryCache = if (memoryMaxSize!! > 0) LruMemoryCache(memoryMaxSize!!) else null
            // diskMaxSize!! is reached only after the diskDir check, and by then the block above
            // has filled it, so it is not null here.
            val diskCache = if (diskDir != null && diskMaxSize!! > 0) LruDiskCache(diskConverter, diskDir, appVersion, diskMaxSize!!) else null

            val cacheCore = CacheCore(memoryCache, diskCache)

            return DataCache(cacheCore)
        }

        /**
         * DEFAULT_MEMORY_CACHE_SIZE comes from maxMemory(), which is in bytes, so a 256 MiB heap
         * gives 32 MiB.
         */
        companion object {

            //默认缓存大小(最大内存的1/8)
            private val DEFAULT_MEMORY_CACHE_SIZE = (Runtime.getRuntime().maxMemory() / 8).toInt()

            //最小的硬盘缓存中的 5M
            private const val MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024

            //最大的大硬盘缓存是 50M
            private const val MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024

            /**
             * 计算出硬盘大小
             *
             * @param dir 硬盘缓存的目录
             * @return 硬盘缓存的大小（byte）
             */
            private fun calculateDiskCacheSize(dir: File): Long {
                // size starts at 0 and the return clamps it to [5 MiB, 50 MiB]. A 64 GiB volume
                // gives about 1.28 GiB and is cut to 50 MiB, while a 128 MiB volume gives about
                // 2.6 MiB and is raised to 5 MiB.
                var size: Long = 0
                try {
                    // If StatFs throws IllegalArgumentException for this path, size stays 0 and
                    // the clamp yields the 5 MiB minimum.
                    val statFs = StatFs(dir.absolutePath)
                    // 获取文件系统的（数据块总个数*数据块字节数）的结果
                    val available = statFs.blockCountLong * statFs.blockSizeLong
                    // 最多只能使用全部总容量的 1/50
                    size = available / 50
                } catch (e: IllegalArgumentException) {
                    LogUtils.e(e)
                }
                //至少有5M的缓存
                return max(min(size.toDouble(), MAX_DISK_CACHE_SIZE.toDouble()), MIN_DISK_CACHE_SIZE.toDouble()).toLong()
            }
        }
    }

    companion object {

        /**
         * Volatile so that the unlocked read in the getter sees a fully published instance.
         */
        @Volatile
        private var sDefaultDataCache: DataCache? = null

        @JvmStatic
        val default: DataCache
            get() {
                // Double-checked locking: the outer check skips the lock once the instance is
                // built, and the inner one stops two threads that both saw null from building
                // twice.
                if (sDefaultDataCache == null) {
                    synchronized(this) {
                        if (sDefaultDataCache == null) {
                            // Uses the default memory size and a disk size computed from the
                            // volume holding the data-cache folder under the app cache directory.
                            sDefaultDataCache = Builder()
                                    .appVersion(1)
                                    .diskDir(File(Utils.getApp().cacheDir, "data-cache"))
                                    .diskConverter(GsonDiskConverter())
                                    .build()
                        }
                    }
                }
                return sDefaultDataCache!!

            }
    }
}
