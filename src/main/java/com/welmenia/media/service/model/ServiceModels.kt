/*
 * Data classes returned by the service API, plus the sorting rule for the contacts list.
 * ContactItemModel orders by first letter with '#' last, and puts a letter's header before its
 * contacts. Within a letter it then compares the joined pinyin. The pinyin fields are mutable and
 * start empty, so they have to be filled before sorting for the order to mean anything.
 */
package com.welmenia.media.service.model

/** The service tab's configuration: which page style shows the groups (1, 2 or 3). */
data class ServiceConfigModel(val style: Int = 1)

/** One service: its cover and name, and where a click goes (the jump fields of startDetails). */
data class ServiceItemModel(
    val id: String? = null,
    val name: String? = null,
    val coverUrl: String? = null,
    val jumpType: String? = null,
    val jumpContentType: String? = null,
    val jumpId: String? = null,
    val jumpUrl: String? = null,
    val batchCode: String? = null,
)

/** A group of services; [isRecord] marks the group of the user's recent services. */
data class ServiceDataModel(
    val id: String? = null,
    val name: String? = null,
    val isRecord: Boolean = false,
    val serviceEntityList: List<ServiceItemModel>? = null,
) {
    /** Whether the group holds more services than the [count] shown. */
    fun isShowMore(count: Int) = (serviceEntityList?.size ?: 0) > count

    /** The first [count] services. */
    fun takeServiceEntityList(count: Int) = serviceEntityList?.take(count) ?: emptyList()
}

/** A department of the contacts and its people. */
data class ContactDataModel(
    val id: String? = null,
    val name: String? = null,
    val addressBookList: List<ContactItemModel>? = null,
)

/**
 * A contact, or with [isHead] the header of the contacts under one letter (its name is the letter).
 * Sorted by letter, the header first, then by the pinyin initials.
 */
data class ContactItemModel(
    val id: String? = null,
    val coverUrl: String? = null,
    val phone: String? = null,
    val name: String? = null,
    val isHead: Boolean = false,
) : Comparable<ContactItemModel> {

    /**
     * Builds a header or a bare row from just a name, leaving id, cover and phone null.
     */
    constructor(name: String?, isHead: Boolean) : this(null, null, null, name, isHead)

    /**
     * These fields are set after construction. They sit outside the primary constructor, so the
     * data class's equals and hashCode ignore them.
     */
    var pinyins: Array<String> = emptyArray()
    var firstChar: Char = '#'
    var firstChars: String = ""
    var pinyinsTotalLength: Int = 0

    fun chinese(): String? = name

    override fun compareTo(other: ContactItemModel): Int {
        if (firstChar != other.firstChar) {
            // '#' sorts after every letter: comparing 'Z' with '#' gives -1.
            if (firstChar == '#') return 1
            if (other.firstChar == '#') return -1
            return firstChar.compareTo(other.firstChar)
        }
        // For the same letter, the header comes first.
        if (isHead != other.isHead) return if (isHead) -1 else 1
        // The syllables are joined and compared as plain strings, so "lisi" sorts before "wangwu".
        return pinyins.joinToString("").compareTo(other.pinyins.joinToString(""))
    }
}
