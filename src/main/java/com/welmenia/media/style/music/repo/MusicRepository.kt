/*
 * Keeps the play list as a JSON array in one file. Every call reads the whole file, changes the
 * list in memory and writes it all back. The work runs on the IO dispatcher under a lock shared by
 * all instances, so calls run one after another.
 */
package com.welmenia.media.style.music.repo

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welmenia.media.style.music.MusicDaoProvider
import com.welmenia.media.style.music.model.MusicInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** The saved play list (music items by songId), kept as JSON in [file]. */
class MusicRepository internal constructor(private val file: File) {

    /** The shared store (MusicDaoProvider's). */
    constructor() : this(MusicDaoProvider.repository().file)

    /**
     * Gson maps MusicInfo to and from JSON using its field names.
     */
    private val gson = Gson()

    /**
     * A missing file, or text that fails to parse or yields null, gives an empty list, and the
     * next write replaces that file.
     */
    private fun read(): MutableList<MusicInfo> {
        if (!file.isFile) return mutableListOf()
        return runCatching {
            gson.fromJson<MutableList<MusicInfo>>(file.readText(), object : TypeToken<MutableList<MusicInfo>>() {}.type)
        }.getOrNull() ?: mutableListOf()
    }

    /**
     * Creates the parent music folder first, since it does not exist before the first write.
     */
    private fun write(items: List<MusicInfo>) {
        file.parentFile?.mkdirs()
        file.writeText(gson.toJson(items))
    }

    /**
     * The lock is static, so no two repositories can interleave their reads and writes;
     * withContext keeps the file work off the caller's thread.
     */
    private suspend fun <T> locked(block: () -> T): T = withContext(Dispatchers.IO) { synchronized(LOCK) { block() } }

    /** Adds the item, or replaces the one with its songId. */
    suspend fun insert(info: MusicInfo) = locked {
        // Any item with the same songId is removed first, so each songId appears once and a
        // re-inserted item moves to the end.
        val items = read().filterNot { it.songId == info.songId }.toMutableList()
        // An existing createDate is kept; only 0 or a negative value becomes now, and this value
        // orders getSortedAll.
        if (info.createDate <= 0) info.createDate = System.currentTimeMillis()
        items.add(info)
        write(items)
    }

    suspend fun update(info: MusicInfo) = locked {
        // If no songId matches, the same list is written back; update never adds an item.
        write(read().map { if (it.songId == info.songId) info else it })
    }

    /**
     * A null songId finds the first item whose songId is null.
     */
    suspend fun getById(songId: String?): MusicInfo? = locked { read().firstOrNull { it.songId == songId } }

    suspend fun deleteById(songId: String?) = locked { write(read().filterNot { it.songId == songId }) }

    /**
     * Writes an empty array rather than deleting the file.
     */
    suspend fun deleteAll() = locked { write(emptyList()) }

    /** All items, oldest first. */
    suspend fun getSortedAll(): List<MusicInfo> = locked { read().sortedBy { it.createDate } }

    private companion object {
        /**
         * One lock for every instance.
         */
        val LOCK = Any()
    }
}
