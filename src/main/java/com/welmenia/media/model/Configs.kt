/*
 * Carries a set of nullable configuration values between Android components by flattening them
 * into a Parcel and rebuilding them from one. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, because a Parcel is read sequentially with no field names. Each
 * nullable Int or Boolean goes out as a presence flag, followed by the value only when it is
 * present. The search tab list goes out as a flag, then a count, then each element. CREATOR calls
 * the Parcel constructor when the system recreates an instance.
 */
package com.welmenia.media.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field is nullable, so a value that was never set comes back as null after a round trip
 * rather than as a default.
 */
data class Configs(
    val ashNodeId: List<String>?,
    val disclaimerContent: String?,
    val isDisclaimer: Int?,
    val canLike: Int?,
    val canComment: Int?,
    val copypaste: Int?,
    val continuousLike: Int?,
    val groupReadDataShow: Int?,
    val logOnLike: Int?,
    val readDataShow: Int?,
    val antiTheftChainAddress: String?,
    val antiTheftChainKey: String?,
    val copyrightNotice: String?,
    val searchContentTypeList: List<SearchTabModel>?,
    val isQuestionDistribute: Int?,
    val textSearchingSwitch: Boolean?,
    val mianyangSwitch: Boolean?,
    val readDataIconIsFlame: Int?,
    val subjectReadDataShow: Int?,
    val readDuration: Int?,
    val loginAntiFraud: Int?,
) : Parcelable {
    /**
     * The arguments are read in exactly the order writeToParcel writes them. Moving, adding or
     * removing a field on one side only shifts every later read onto the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let {
            // The element count follows the flag and tells the loop how many parcelables to read.
            val count = parcel.readInt()
            @Suppress("UNCHECKED_CAST")
            (0 until count).map {
                // The class loader of Configs is passed so the SearchTabModel class can be
                // resolved while unparcelling.
                parcel.readParcelable<SearchTabModel>(Configs::class.java.classLoader)
            }.run { ArrayList(this) } as List<SearchTabModel>
        },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let {  parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let {  parcel.readInt() },

        ) {
    }

    /**
     * The write order here defines the format that the Parcel constructor reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(ashNodeId)
        parcel.writeString(disclaimerContent)
        // A 0 flag alone marks null. A 1 flag is always followed by the actual value.
        if (isDisclaimer == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(isDisclaimer)
        }
        if (canLike == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(canLike)
        }
        if (canComment == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(canComment)
        }
        if (copypaste == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(copypaste)
        }
        if (continuousLike == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(continuousLike)
        }
        if (groupReadDataShow == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(groupReadDataShow)
        }
        if (logOnLike == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(logOnLike)
        }
        if (readDataShow == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(readDataShow)
        }
        parcel.writeString(antiTheftChainAddress)
        parcel.writeString(antiTheftChainKey)
        parcel.writeString(copyrightNotice)
        // The layout is flag 1, size, then each element. An empty list still writes flag 1 and
        // size 0, so it comes back as an empty list, not null.
        if (searchContentTypeList == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(searchContentTypeList.size)
            searchContentTypeList.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        if (isQuestionDistribute == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(isQuestionDistribute)
        }
        // The Boolean is converted to 1 or 0 because the value is written with writeInt.
        if (textSearchingSwitch == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (textSearchingSwitch) 1 else 0)
        }
        if (mianyangSwitch == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (mianyangSwitch) 1 else 0)
        }
        if (readDataIconIsFlame == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(readDataIconIsFlame)
        }
        if (subjectReadDataShow == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(subjectReadDataShow)
        }
        if (readDuration == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(readDuration)
        }
        if (loginAntiFraud == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(loginAntiFraud)
        }
    }

    /**
     * Returning 0 reports no special contents, such as file descriptors, in the flattened data.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable.Creator is named CREATOR, the name under which Android looks for it when
     * recreating a Configs.
     */
    companion object CREATOR : Parcelable.Creator<Configs> {
        override fun createFromParcel(parcel: Parcel): Configs {
            return Configs(parcel)
        }

        /**
         * Builds an empty array of the requested size for the system to fill.
         */
        override fun newArray(size: Int): Array<Configs?> {
            return arrayOfNulls(size)
        }
    }
}
