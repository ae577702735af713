package com.welmenia.media.style.common

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.AppUtils

/** Whether the app of [packageName] is installed. */
internal fun isInstalled(packageName: String): Boolean = AppUtils.isAppInstalled(packageName)

/** Whether some installed app handles [intent]. */
internal fun isInstallByIntent(context: Context, intent: Intent): Boolean =
    context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()
