/*
 * A single shared IOException that carries a fixed user-facing message.
 */
package com.welmenia.media.exception

import java.io.IOException

/** The backend could not be reached (no network, unknown host, broken connection). */
object NetworkException : IOException("网络连接异常，请检查网络") {
    /**
     * Deserialization returns this same object, keeping it a singleton.
     */
    private fun readResolve(): Any = NetworkException
}
