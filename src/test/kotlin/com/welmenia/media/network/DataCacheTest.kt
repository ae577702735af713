package com.welmenia.media.network

import com.google.gson.reflect.TypeToken
import com.welmenia.media.main.app
import com.welmenia.media.network.cache.CacheTarget
import com.welmenia.media.network.cache.DataCache
import com.welmenia.media.network.cache.ResultFrom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The cache front-end: memory first, then disk. */
@RunWith(RobolectricTestRunner::class)
class DataCacheTest {

    @Test
    fun savedValueIsReadBackFromMemoryThenFromDisk() {
        val dir = File(app.cacheDir, "data-cache")
        val type = object : TypeToken<List<String>>() {}.type
        val cache = DataCache.Builder().diskDir(dir).diskMax(1024 * 1024).build()
        cache.saveSync("columns", listOf("要闻", "本地"), CacheTarget.MemoryAndDisk)
        cache.loadSync<List<String>>("columns", type)!!.let {
            assertEquals(ResultFrom.Memory, it.from)
            assertEquals(listOf("要闻", "本地"), it.data)
        }
        // a new cache on the same folder has an empty memory: the value comes from disk
        val reopened = DataCache.Builder().diskDir(dir).diskMax(1024 * 1024).build()
        reopened.loadSync<List<String>>("columns", type)!!.let {
            assertEquals(ResultFrom.Disk, it.from)
            assertEquals(listOf("要闻", "本地"), it.data)
        }
        reopened.remove("columns")
        assertFalse(reopened.containsKey("columns"))
        // a key in neither layer is a miss, not an error
        assertNull(reopened.loadSync<List<String>>("columns", type))
    }
}
