/*
 * A router parser for fields of object type: it reads the route extra under the item's key as JSON
 * text and builds an instance of the named class with Gson.
 */
package com.welmenia.media.style.router

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.therouter.router.AutowiredItem
import com.therouter.router.interceptor.AutowiredParser

/**
 * Fills route parameters that arrive as JSON text (an object passed through a route) into fields of
 * an object type; the router's own parsers keep the plain types.
 */
class CustomAutowiredParser : AutowiredParser {

    /**
     * One Gson instance per parser, reused for every parse.
     */
    private val gson = Gson()

    override fun <T> parse(type: String?, target: Any?, item: AutowiredItem?): T? {
        // Returning null leaves the field to the next parser in the list; plain types are always
        // left.
        if (type == null || item == null || type in PLAIN_TYPES) return null
        // Activities read their intent extras and fragments their arguments; any other target
        // gives null.
        val extras: Bundle? = when (target) {
            is Activity -> target.intent?.extras
            is Fragment -> target.arguments
            else -> null
        }
        // Only a String extra qualifies; a number or Parcelable extra returns null.
        val json = extras?.get(item.key) as? String ?: return null
        // type must be a fully qualified class name that Class.forName can load. An unknown class
        // or bad JSON gives null instead of throwing.
        return runCatching {
            @Suppress("UNCHECKED_CAST")
            gson.fromJson(json, Class.forName(type)) as T
        }.getOrNull()
    }

    private companion object {
        /**
         * Lists both primitive and boxed names, since a field's type name can be either.
         */
        val PLAIN_TYPES = setOf(
            "java.lang.String", "String", "int", "java.lang.Integer", "long", "java.lang.Long",
            "boolean", "java.lang.Boolean", "float", "java.lang.Float", "double", "java.lang.Double",
        )
    }
}
