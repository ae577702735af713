/*
 * Holds the play-list file, set once by initialize. The repository is built from that file on
 * first request, so repository() throws IllegalStateException if initialize has not run.
 */
package com.welmenia.media.style.music

import android.content.Context
import com.welmenia.media.style.music.repo.MusicRepository
import java.io.File

/** The music play-list store: one JSON file under the app's files, opened at start. */
object MusicDaoProvider {

    private var file: File? = null

    private val repository by lazy {
        MusicRepository(checkNotNull(file) { "MusicDaoProvider.initialize() first" })
    }

    fun initialize(context: Context) {
        // Later calls keep the first file.
        if (file == null) file = File(context.filesDir, "music/playlist.json")
    }

    fun repository(): MusicRepository = repository
}
