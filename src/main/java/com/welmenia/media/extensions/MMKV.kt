/*
 * Property delegates that keep values in an MMKV store, each under the name of the property it
 * backs. Renaming a property therefore leaves its old value behind and reads the default.
 * mmkvBool, mmkvInt, mmkvFloat and mmkvString each build one MMKVProperty from a decode call and
 * an encode call; MMKVParcelableProperty does the same for Parcelables.
 */
package com.welmenia.media.extensions

import android.os.Parcelable
import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * An owner of one MMKV store: the delegates below keep each property under its own name in [mmkv].
 */
interface IMMKVOwner {
    val mmapID: String
    val mmkv: MMKV
}

/** A store named by [mmapID], opened on first use (MMKV must be initialised by then). */
open class MMKVOwner(override val mmapID: String) : IMMKVOwner {
    /**
     * Each owner opens its store once, and later reads reuse the same MMKV instance.
     */
    override val mmkv: MMKV by lazy { MMKV.mmkvWithID(mmapID) }
}

fun mmkvBool(default: Boolean = false): ReadWriteProperty<IMMKVOwner, Boolean> =
    MMKVProperty({ mmkv.decodeBool(it, default) }, { key, value -> mmkv.encode(key, value) })

fun mmkvInt(default: Int = 0): ReadWriteProperty<IMMKVOwner, Int> =
    MMKVProperty({ mmkv.decodeInt(it, default) }, { key, value -> mmkv.encode(key, value) })

fun mmkvFloat(default: Float = 0f): ReadWriteProperty<IMMKVOwner, Float> =
    MMKVProperty({ mmkv.decodeFloat(it, default) }, { key, value -> mmkv.encode(key, value) })

/**
 * No default is given, so a key that was never written reads as null.
 */
fun mmkvString(): ReadWriteProperty<IMMKVOwner, String?> =
    MMKVProperty({ mmkv.decodeString(it) }, { key, value -> mmkv.encode(key, value) })

/** A Parcelable kept under the property's name; nothing stored reads as null. */
class MMKVParcelableProperty<V : Parcelable?>(private val clazz: Class<V>) : ReadWriteProperty<IMMKVOwner, V> {
    // The cast only satisfies decodeParcelable's Parcelable bound; V may be nullable.
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: IMMKVOwner, property: KProperty<*>): V =
        thisRef.mmkv.decodeParcelable(property.name, clazz as Class<Parcelable>) as V

    override fun setValue(thisRef: IMMKVOwner, property: KProperty<*>, value: V) {
        thisRef.mmkv.encode(property.name, value)
    }
}

private class MMKVProperty<V>(
    private val decode: IMMKVOwner.(String) -> V,
    private val encode: IMMKVOwner.(String, V) -> Boolean
) : ReadWriteProperty<IMMKVOwner, V> {
    override fun getValue(thisRef: IMMKVOwner, property: KProperty<*>): V = thisRef.decode(property.name)

    override fun setValue(thisRef: IMMKVOwner, property: KProperty<*>, value: V) {
        // The Boolean that encode returns is not read.
        thisRef.encode(property.name, value)
    }
}
