/*
 * Holds an ad sequence's countdown, skip flag and AdItem list, with helpers that fill in defaults
 * for missing values. Each nullable field is parcelled as a presence int (1 for present, 0 for
 * null) followed by its value. The list writes its flag, its size and then each item in AdItem's
 * own format, and the Parcel constructor reads everything back in that order.
 */
package com.welmenia.media.main.model

import android.os.Parcel
import android.os.Parcelable

data class AdModel(
    val countDown: Int?,
    val isSkipAdvert: Int?,
    val voList: List<AdItem>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else ArrayList<AdItem>().apply {
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(AdItem.createFromParcel(parcel))
            }
        }
    )

    fun intervalTime(): Long {
        return (countDown ?: 0).toLong()
    }

    /**
     * A missing isSkipAdvert counts as 1, so skipping is allowed unless the flag is present and
     * not 1.
     */
    val isSkipAd: Boolean get() {
        return (isSkipAdvert ?: 1) == 1
    }

    val isVideoAd: Boolean get() {
        return voList?.any { it.type == 2 } == true
    }

    /**
     * A null list gives 0, the same as a one-item list, while an empty list gives -1.
     */
    fun lastIndex(): Int {
        return (voList?.lastIndex ?: 0)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (countDown != null) {
            parcel.writeInt(1)
            parcel.writeInt(countDown)
        } else {
            parcel.writeInt(0)
        }
        if (isSkipAdvert != null) {
            parcel.writeInt(1)
            parcel.writeInt(isSkipAdvert)
        } else {
            parcel.writeInt(0)
        }
        if (voList != null) {
            parcel.writeInt(1)
            parcel.writeInt(voList.size)
            voList.forEach { it.writeToParcel(parcel, flags) }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdModel> {
        override fun createFromParcel(parcel: Parcel): AdModel {
            return AdModel(parcel)
        }

        override fun newArray(size: Int): Array<AdModel?> {
            return arrayOfNulls(size)
        }
    }
}
