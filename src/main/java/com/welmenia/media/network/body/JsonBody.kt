/*
 * Gson-encodes a map into a JSON request body. @JvmName keeps the extension's JVM name from
 * clashing with toJsonBody(Map) below, which gives Java a plain static call.
 */
package com.welmenia.media.network.body

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

private val JSON = "application/json; charset=utf-8".toMediaType()

/** The map as a JSON request body. */
@JvmName("mapToJsonBody")
fun Map<String, Any?>.toJsonBody(): RequestBody = Gson().toJson(this).toRequestBody(JSON)

fun toJsonBody(map: Map<String, Any?>): RequestBody = map.toJsonBody()
