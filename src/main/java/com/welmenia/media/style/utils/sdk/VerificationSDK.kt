/*
 * Checks the app's one-key login flag at start-up and, when the flag is set, writes a warning to
 * the log. No login flow is changed by this code.
 */
package com.welmenia.media.style.utils.sdk

import android.content.Context
import android.util.Log
import com.welmenia.media.global.GlobalConfig

/**
 * One-key login (carrier verification), used only when the app turns it on. This build carries no
 * carrier SDK, so login stays on the phone code; the start says so when one-key login was asked for.
 */
object VerificationSDK {
    fun init(context: Context) {
        if (GlobalConfig.params().useOneKeyLogin) {
            Log.w("VerificationSDK", "one-key login requested, but no carrier SDK is available; using phone-code login")
        }
    }
}
