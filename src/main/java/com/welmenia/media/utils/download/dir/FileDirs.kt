/*
 * Names the folders that downloads are written into. Each getDir creates its folder before
 * returning it.
 */
package com.welmenia.media.utils.download.dir

import android.os.Environment
import com.blankj.utilcode.util.Utils
import java.io.File

/** A folder downloads are kept in. */
interface FileDir {
    /**
     * Implementations return a folder that exists, as far as mkdirs could make it.
     */
    fun getDir(): File
}

/** The app's own documents folder, which no other app reads. */
object PrivateDocumentsFileDir : FileDir {
    /**
     * Lives under filesDir, so it is removed with the app's data.
     */
    override fun getDir(): File = File(Utils.getApp().filesDir, "Documents").apply { mkdirs() }
}

/** The app's documents folder on the shared storage, where the user finds the files. */
object DocumentsFileDir : FileDir {
    /**
     * Falls back to the private Documents folder when shared storage is unavailable.
     */
    override fun getDir(): File =
        (Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: File(Utils.getApp().filesDir, "Documents")).apply { mkdirs() }
}
