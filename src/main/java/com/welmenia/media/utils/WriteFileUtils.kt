/*
 * Copies a file into the app's pictures folder.
 */
package com.welmenia.media.utils

import android.content.Context
import android.os.Environment
import java.io.File

/** Files the user keeps: copied into the app's pictures folder. */
object WriteFileUtils {

    /** A copy of [file] in the pictures folder, under its own name; the copy. */
    fun copyToPictures(context: Context, file: File): File {
        // getExternalFilesDir returns null when shared storage is unavailable. The file then goes
        // to a Pictures folder in private storage.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "Pictures")
        // A copy with the same name is replaced.
        return file.copyTo(File(dir, file.name), overwrite = true)
    }
}
