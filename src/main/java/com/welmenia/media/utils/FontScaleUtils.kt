/*
 * Keeps the app's text size apart from the system font size by writing a chosen font scale into
 * the application's resources. When the app's own scale screen is offered, the scale kept in
 * MMKVAppSettings is used. Otherwise the scale is 1.0, so a system scale of 1.3 is undone.
 */
package com.welmenia.media.utils

import android.content.res.Configuration
import com.blankj.utilcode.util.Utils
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.persistence.MMKVAppSettings

/** The app's own text scale, independent of the system font size. */
object FontScaleUtils {

    /** Whether the app offers its own font scale screen. */
    fun isUseFontScale(): Boolean = GlobalConfig.params().isUseFontScale

    /** Sets the resources' font scale to the app's (1.0 unless the user chose another), not the system's. */
    @Suppress("DEPRECATION")
    fun setNotFollowSysFontScale() {
        val scale = if (isUseFontScale()) MMKVAppSettings.privateFontScale else 1.0f
        val resources = Utils.getApp().resources
        // Returns early when the resources already hold the scale, so repeated calls do not push
        // an identical configuration update.
        if (resources.configuration.fontScale == scale) return
        // Works on a copy of the current configuration, so only the font scale changes and every
        // other field stays as the resources had it.
        val configuration = Configuration(resources.configuration)
        configuration.fontScale = scale
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
