/*
 * Launches a VIEW intent for a web address and reports whether an activity took it.
 */
package com.welmenia.media.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens [url] in the device's browser (in a new task when [newTask]); false when nothing can open it. */
fun browse(context: Context, url: String, newTask: Boolean = false): Boolean = try {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // A context that is not an Activity needs a new task to start an activity.
    if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
    true
} catch (e: ActivityNotFoundException) {
    false
}
