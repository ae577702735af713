/*
 * Describes one advertisement entry that Gson deserializes and that Android components pass around
 * as a Parcelable. writeToParcel writes the fields in declaration order, and the Parcel
 * constructor reads them back in that same order, so the two must change together. CREATOR exposes
 * that constructor to the platform.
 */
package com.welmenia.media.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AdItem(
    val id: String,
    val name: String,
    val imageUrl: String?,
    val jumpType: String?,
    val jumpContentType: String?,
    val jumpId: String?,
    val jumpUrl: String?,
    @SerializedName("isadvertisement")
    val isAdMark: Int,
    val videoUrl: String?,
    val type: Int?
) : Parcelable {
    /**
     * Reads the values in exactly the order writeToParcel writes them. For type, a leading 0
     * yields null; otherwise the next int is the value, so 1 followed by 2 gives type 2. The !! on
     * id and name throws if a null string is read there.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
        parcel.writeString(jumpType)
        parcel.writeString(jumpContentType)
        parcel.writeString(jumpId)
        parcel.writeString(jumpUrl)
        parcel.writeInt(isAdMark)
        parcel.writeString(videoUrl)
        // Nullable type: presence marker followed by the value
        if (type != null) {
            parcel.writeInt(1)
            parcel.writeInt(type)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AdItem> {
        override fun createFromParcel(parcel: Parcel): AdItem {
            return AdItem(parcel)
        }

        override fun newArray(size: Int): Array<AdItem?> {
            return arrayOfNulls(size)
        }
    }
}
