package com.welmenia.media.tbs.utils

import android.content.Context
import java.io.File

/** Files for the JS bridge. */
object Utils {

    /** The bytes of asset [fileName]. */
    @JvmStatic
    fun readAssets2BytesByStream(context: Context, fileName: String): ByteArray =
        context.assets.open(fileName).use { it.readBytes() }

    /** Deletes [file], and everything in it when it is a folder. */
    @JvmStatic
    fun delete(file: File): Boolean = file.deleteRecursively()
}
