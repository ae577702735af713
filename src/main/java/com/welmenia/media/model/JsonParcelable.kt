/*
 * Gives models a Parcelable form by writing their whole Gson JSON as one string, then parsing that
 * string back into the reified class. One shared Gson instance handles both directions.
 */
package com.welmenia.media.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A model that travels through a Parcel as its JSON text (Gson), so plain data classes can be
 * kept in MMKV and passed in Intents. Each subclass names its CREATOR with [jsonCreator].
 */
abstract class JsonParcelable : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(GSON.toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object {
        @PublishedApi
        internal val GSON = Gson()
    }
}

inline fun <reified T : JsonParcelable> jsonCreator(): Parcelable.Creator<T> = object : Parcelable.Creator<T> {
    override fun createFromParcel(parcel: Parcel): T = JsonParcelable.GSON.fromJson(parcel.readString(), T::class.java)

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(T::class.java, size) as Array<T?>
}
