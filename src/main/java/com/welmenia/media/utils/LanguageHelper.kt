/*
 * Keeps the user's chosen language as a tag in MMKV and applies it to the default locale and the
 * app resources. setDefaultLanguage reapplies the kept choice at start. applyLanguage stores the
 * new choice, applies it, then has the caller rebuild its screens.
 */
package com.welmenia.media.utils

import android.content.res.Configuration
import com.blankj.utilcode.util.Utils
import com.welmenia.media.extensions.MMKVOwner
import com.welmenia.media.extensions.mmkvString
import java.util.Locale

/** The app's language: chosen per tenant (zh, bo for Tibetan, en), kept, and applied to the resources. */
object LanguageHelper {

    /**
     * The tag lives in its own MMKV store named "app_language".
     */
    private object Store : MMKVOwner("app_language") {
        var languageTag by mmkvString()
    }

    /**
     * A missing or empty tag falls back to Locale.getDefault(). That is whatever default was last
     * set, so it reflects earlier applies too.
     */
    private val current: Locale
        get() = Store.languageTag?.takeUnless { it.isEmpty() }?.let { Locale.forLanguageTag(it) } ?: Locale.getDefault()

    val isTibetan: Boolean get() = current.language == "bo"

    /** Applies the kept language (the system's when none was chosen). */
    fun setDefaultLanguage() {
        apply(current)
    }

    /** Keeps and applies [locale], then runs [relaunch] so every screen is built in it. */
    fun applyLanguage(locale: Locale, relaunch: () -> Unit) {
        // Stored before applying, so a later setDefaultLanguage reads the same tag.
        Store.languageTag = locale.toLanguageTag()
        apply(locale)
        // Runs last, so rebuilt screens load against the already updated configuration.
        relaunch()
    }

    @Suppress("DEPRECATION")
    private fun apply(locale: Locale) {
        // Also changes what Locale.getDefault() returns, and with it formatting that uses the
        // default locale.
        Locale.setDefault(locale)
        val resources = Utils.getApp().resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
