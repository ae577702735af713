/*
 * GlobalConfig calls newGlobalConfig once, on first use, and keeps the result.
 */
package com.welmenia.media.global

/** Implemented by the Application: gives the app-wide switches GlobalConfig is built from. */
interface GlobalConfigFactory {
    fun newGlobalConfig(): GlobalConfigParams
}
