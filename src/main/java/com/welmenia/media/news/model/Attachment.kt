/*
 * Only name and url cross a Parcel. loadingStatus stays behind, so a parcelled copy starts with a
 * null status.
 */
package com.welmenia.media.news.model

import android.os.Parcel
import android.os.Parcelable

/** A file attached to a news item. */
data class Attachment(val name: String?, val url: String?) : Parcelable {
    /** LoadingStatus.LOADING or COMPLETE while this screen knows it; null before a download. */
    var loadingStatus: Int? = null

    /** The file name the attachment is saved under. */
    val downLoadFileName: String? get() = name ?: url?.substringAfterLast('/')

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(url)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Attachment> {
        /**
         * Reads in the order writeToParcel writes: name, then url. Naming the companion CREATOR
         * gives the class the static CREATOR field that Parcelable looks for.
         */
        override fun createFromParcel(parcel: Parcel) = Attachment(parcel.readString(), parcel.readString())
        override fun newArray(size: Int) = arrayOfNulls<Attachment>(size)
    }
}
