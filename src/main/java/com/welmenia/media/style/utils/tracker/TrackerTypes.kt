/*
 * Builds statistics payloads and maps the app's numeric or platform codes onto the fixed names the
 * statistics expect. jsonObjectOf makes the property objects for events. The *2TrackerType
 * functions turn codes into strings: unknown codes become "other", and missing ones become either
 * "other" or "", depending on the function.
 */
package com.welmenia.media.style.utils.tracker

import org.json.JSONArray
import org.json.JSONObject

/** A JSON object of the pairs; lists become JSON arrays, null values "". */
fun jsonObjectOf(vararg pairs: Pair<String, Any?>): JSONObject = JSONObject().apply {
    // null becomes "" because JSONObject.put with null removes the key; ("a" to null, "b" to
    // listOf(1, 2)) gives {"a":"","b":[1,2]}.
    pairs.forEach { (key, value) ->
        put(key, if (value is Collection<*>) JSONArray(value) else value ?: "")
    }
}

/** A user attribute reported to the statistics (key and value). */
sealed class AttModel(val key: String, val `val`: String) {
    /** The device's position, "longitude,latitude". */
    class Location(lngLat: String) : AttModel("location", lngLat)
}

/** The statistics' name of what a jump (module and content type, JumpContentType codes) opens. */
fun jumpContentType2TrackerType(jumpType: String?, jumpContentType: String?): String = when (jumpType) {
    "1" -> "column"
    "2" -> detailTrackerType(jumpContentType)
    "3" -> "h5"
    "4" -> "native"
    else -> "other"
}

/**
 * Unknown and null codes give "other", while contentType2TrackerType turns null into "" before
 * calling; "3" and "35" both map to live.
 */
private fun detailTrackerType(contentType: String?): String = when (contentType) {
    "1" -> "news"
    "2" -> "video"
    "3", "35" -> "live"
    "4" -> "atlas"
    "5" -> "h5"
    "15" -> "topic"
    "23" -> "headline"
    "24" -> "media"
    "25" -> "apply"
    "26" -> "report"
    "29" -> "social"
    "32" -> "music"
    "33" -> "broadcast"
    "34" -> "album"
    else -> "other"
}

/** The statistics' name of a content type (the Details codes as numbers). */
internal fun Int?.contentType2TrackerType(): String = if (this == null) "" else detailTrackerType(toString())

/** The statistics' name of what was published (1 apply, 2 report, 3 social). */
internal fun Int.publishType2TrackerType(): String = when (this) {
    // Any other number, including 0 or a negative, gives "other".
    1 -> "apply"
    2 -> "report"
    3 -> "social"
    else -> "other"
}

/** The statistics' name of where a share went (a ShareSDK platform name). */
internal fun String?.shareType2TrackerType(): String = when (this) {
    // Matching is case-sensitive, so "wechat" gives "other"; null and "" give "".
    null, "" -> ""
    "Wechat" -> "wechat"
    "WechatMoments" -> "moments"
    "QQ" -> "qq"
    "SinaWeibo" -> "weibo"
    else -> "other"
}
