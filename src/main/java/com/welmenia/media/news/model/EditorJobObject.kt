/*
 * Writes a job's three strings to a Parcel and reads them back in the same order, so the job can
 * travel between screens.
 */
package com.welmenia.media.news.model

import android.os.Parcel
import android.os.Parcelable

/** A task handed out with a news item. */
data class EditorJobObject(val jobId: String?, val jobName: String?, val members: String? = null) : Parcelable {
    /**
     * The write order (jobId, jobName, members) must match the read order in createFromParcel, or
     * the fields come back swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(jobId)
        parcel.writeString(jobName)
        parcel.writeString(members)
    }

    /**
     * The object holds no file descriptors, so there are no special contents to report.
     */
    override fun describeContents() = 0

    /**
     * The companion is named CREATOR so Android's Parcelable lookup finds it as the static
     * creator.
     */
    companion object CREATOR : Parcelable.Creator<EditorJobObject> {
        override fun createFromParcel(parcel: Parcel) = EditorJobObject(parcel.readString(), parcel.readString(), parcel.readString())
        override fun newArray(size: Int) = arrayOfNulls<EditorJobObject>(size)
    }
}
