/*
 * Returns folder paths under the app's cache and files folders, creating each folder on every
 * call.
 */
package com.welmenia.media.utils

import com.blankj.utilcode.util.Utils
import java.io.File

/** The app's cache folders. */
object StorageUtils {
    /**
     * mkdirs does nothing when the folder exists, so calling this each time is cheap.
     */
    private fun dir(parent: File, name: String): String = File(parent, name).apply { mkdirs() }.absolutePath

    /** Downloaded images. */
    fun getDataImageCachePath(): String = dir(Utils.getApp().cacheDir, "image")

    /** The image loader's disk cache. */
    fun getDataImageManagerDiskCachePath(): String = dir(Utils.getApp().cacheDir, "image_manager_disk_cache")

    /** The app's own private cache. */
    fun getPrivateCachePath(): String = dir(Utils.getApp().filesDir, "cache")
}
