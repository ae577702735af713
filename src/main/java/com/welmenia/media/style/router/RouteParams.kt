/*
 * Walks a screen's class chain by reflection. For each instance field it finds an extra by name,
 * with routeKey choosing the key and routeSetter choosing how to write, and then sets the first
 * value a router parser returns.
 */
package com.welmenia.media.style.router

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.therouter.TheRouter
import com.therouter.router.AutowiredItem
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Fills a screen's route parameters, its `@JvmField` fields and public `var`s, from the extras of the route that opened it
 * (an activity's intent, a fragment's arguments): the router's build plugin would generate this per
 * screen, and this build has no such plugin. The key is the field's name; a field named `mJumpId`, `id` or
 * `id_2` also takes `jumpId`, the name the callers send. Each value goes through the router's parsers, the app's
 * [CustomAutowiredParser] among them, and the first one that gives a value sets the field.
 */
fun injectRouteParams(target: Any) {
    // A target that is neither an Activity nor a Fragment, or that has no extras, is left
    // untouched.
    val extras: Bundle = when (target) {
        is Activity -> target.intent?.extras
        is Fragment -> target.arguments
        else -> null
    } ?: return
    var type: Class<*>? = target.javaClass
    // Climbs through superclasses so that fields of base screens are filled too. It stops at the
    // first class whose name starts with android or java., which includes androidx bases.
    while (type != null && !type.name.startsWith("android") && !type.name.startsWith("java.")) {
        for (field in type.declaredFields) {
            // Skips static fields, such as those from companion objects or const declarations.
            if (Modifier.isStatic(field.modifiers)) continue
            // A field with no matching extra keeps its current value.
            val key = routeKey(field.name, extras) ?: continue
            // A public final field, or one without a public setter of its exact type, is skipped.
            val setter = routeSetter(type, field) ?: continue
            // The item carries the field's type name and the chosen extra key, which the parsers
            // read.
            val item = AutowiredItem(field.type.name, key, 0, "", type.name, field.name, false, "")
            for (parser in TheRouter.parserList) {
                // A parser that throws counts as giving nothing, so the next one is tried.
                val value: Any? = runCatching { parser.parse<Any>(field.type.name, target, item) }.getOrNull()
                if (value != null) {
                    // A failed set, for example a value of the wrong type, is swallowed and the
                    // field keeps its value, but the break still ends the search.
                    runCatching { setter(target, value) }
                    break
                }
            }
        }
        // The next class up is then checked the same way.
        type = type.superclass
    }
}

/** How a field is set from outside: itself when public (`@JvmField`), else its public setter (a `var`); null for neither. */
private fun routeSetter(type: Class<*>, field: Field): ((Any, Any) -> Unit)? {
    // A public final field, such as a @JvmField val, cannot be set, so it yields null.
    if (Modifier.isPublic(field.modifiers)) return if (Modifier.isFinal(field.modifiers)) null else field::set
    // Kotlin names the setter of a property `isX` setX
    val name = "set" + if (field.name.matches(Regex("is[A-Z].*"))) field.name.substring(2) else field.name.replaceFirstChar { it.uppercaseChar() }
    // Only methods declared on this class count, and the single parameter must be exactly the
    // field's type.
    val method = type.declaredMethods.firstOrNull {
        it.name == name && Modifier.isPublic(it.modifiers) && it.parameterTypes.contentEquals(arrayOf(field.type))
    } ?: return null
    // Sets the value by calling the found setter through reflection.
    return { target, value -> method.invoke(target, value) }
}

private fun routeKey(fieldName: String, extras: Bundle): String? {
    // An exact field-name match wins over the fallbacks below.
    if (extras.containsKey(fieldName)) return fieldName
    // the screens whose id field has another name (radio `id`, album `id_2`, article `mContentId`, live `liveId`) take the jumpId their callers send
    if ((fieldName == "id" || fieldName == "id_2" || fieldName == "mContentId" || fieldName == "liveId") && extras.containsKey("jumpId")) return "jumpId"
    // For example, mTitle with no "mTitle" extra tries "title". "mode" is left alone because its
    // second letter is lower case.
    if (fieldName.length > 1 && fieldName[0] == 'm' && fieldName[1].isUpperCase()) {
        val plain = fieldName[1].lowercaseChar() + fieldName.substring(2)
        if (extras.containsKey(plain)) return plain
    }
    // With no key found, the caller skips the field.
    return null
}
