/*
 * Maps short names onto PermissionUtils permission groups. A request first checks whether the
 * group is already granted and, if so, runs the granted block at once without asking. Otherwise it
 * requests the group and routes the callback to the blocks set through PermissionRequest. Every
 * public entry point, including the Activity and Fragment extensions, ends in the same private
 * request, so all behave alike.
 */
package com.welmenia.media.permission

import android.app.Activity
import androidx.fragment.app.Fragment
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils

/** The permission group of a name the screens use: "location", "storage", "audio", "video". */
private fun group(name: String): String = when (name) {
    "location" -> PermissionConstants.LOCATION
    "storage" -> PermissionConstants.STORAGE
    "audio" -> PermissionConstants.MICROPHONE
    "video", "camera" -> PermissionConstants.CAMERA
    else -> throw IllegalArgumentException("unknown permission group $name")
}

/**
 * An unknown name throws IllegalArgumentException from group instead of returning false; "camera"
 * and "video" map to the same group.
 */
fun isGrantedPermission(name: String): Boolean =
    PermissionUtils.isGranted(group(name))

/** What to do once the user answers a permission request. */
class PermissionRequest {
    // Defaults do nothing, so a caller may set only one of the two blocks.
    internal var granted: () -> Unit = {}
    internal var denied: () -> Unit = {}

    fun onGranted(block: () -> Unit) {
        // Setting a block again replaces the earlier one.
        granted = block
    }

    fun onDenied(block: () -> Unit) {
        denied = block
    }
}

/** Asks for the permission group [name] (at once granted when it already is) and runs the answer's block. */
fun requestPermission(name: String, block: PermissionRequest.() -> Unit) = request(name, block)

private fun request(name: String, block: PermissionRequest.() -> Unit) {
    // block runs first, so both answers are set before the check.
    val request = PermissionRequest().apply(block)
    // Already granted: granted runs synchronously in the caller and no dialog is shown.
    if (isGrantedPermission(name)) {
        request.granted()
        return
    }
    PermissionUtils.permissionGroup(group(name))
        .callback(object : PermissionUtils.SimpleCallback {
            // Each library callback runs the block that was set when the request was made.
            override fun onGranted() = request.granted()
            override fun onDenied() = request.denied()
        })
        .request()
}

/**
 * JvmName keeps this extension's JVM signature apart from requestPermission(Activity, String,
 * result).
 */
@JvmName("activityRequestPermission")
fun Activity.requestPermission(name: String, block: PermissionRequest.() -> Unit) = request(name, block)

fun Fragment.requestPermission(name: String, block: PermissionRequest.() -> Unit) = request(name, block)

/** Asks for the permission group [name] and hands over whether it was granted. */
fun requestPermission(activity: Activity, name: String, result: (Boolean) -> Unit) =
    request(name) {
        // Maps the two answers to true and false; an already granted group gives true
        // synchronously.
        onGranted { result(true) }
        onDenied { result(false) }
    }
