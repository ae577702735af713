/*
 * Maps a URL to a fixed file path in the app's download cache.
 */
package com.welmenia.media.utils.download

import com.blankj.utilcode.util.Utils
import java.io.File
import java.security.MessageDigest

/**
 * Where the file at this url is kept once downloaded: the app's download cache, named by the
 * url's MD5 with the url's file extension.
 */
fun String.getDownloadFilePath(): String {
    // MD5 of the whole URL, query included, as 32 lowercase hex characters. Different query
    // strings therefore give different files.
    val digest = MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }
    val extension = substringBefore('?').substringBefore('#').substringAfterLast('/').substringAfterLast('.', "")
    // No extension, or one longer than 5 characters, leaves the name as the bare digest. Only the
    // path is built; the folder is not created here.
    val name = if (extension.isEmpty() || extension.length > 5) digest else "$digest.$extension"
    return File(File(Utils.getApp().cacheDir, "download"), name).path
}
