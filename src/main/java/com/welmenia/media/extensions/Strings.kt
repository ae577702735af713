/*
 * Small helpers for strings and lists: MD5 and Base64 text, file checks, and error logging. The
 * log helpers write "null" for a null message instead of skipping the entry.
 */
package com.welmenia.media.extensions

import android.util.Base64
import android.util.Log
import java.io.File
import java.security.MessageDigest

/** Lower-case hex MD5 of the UTF-8 text. */
fun String.md5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }

/** Base64 (no line breaks) of the UTF-8 text; null reads as "". */
fun base64Encode(text: String?): String =
    if (text.isNullOrEmpty()) "" else Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

/**
 * The JVM name keeps this extension apart from the top-level base64Encode, which has the same JVM
 * signature.
 */
@JvmName("textBase64Encode")
fun String?.base64Encode(): String = base64Encode(this)

/**
 * Null or empty is false without touching the file system; otherwise it is true only for an
 * existing regular file, not a directory.
 */
fun String?.isFile(): Boolean = !isNullOrEmpty() && File(this).isFile

fun String?.toFile(): File = File(orEmpty())

@JvmName("textLogE")
fun String?.logE(tag: String = "welmenia") {
    Log.e(tag, this ?: "null")
}

/** The first [n] items (all of them when there are fewer). */
fun <T> List<T>.takeCompat(n: Int): List<T> = if (size <= n) this else subList(0, n)

fun <T> Iterable<T>.toArrayList(): ArrayList<T> = ArrayList<T>().also { list -> forEach { list.add(it) } }

fun logE(message: String?, tag: String) {
    Log.e(tag, message ?: "null")
}
