/*
 * Extension helpers that prepare contact items for pinyin-sorted display.
 * createServiceCNPinyinList fills each item's pinyin fields in place and drops items without
 * usable text. createHead then builds section header items, one per distinct firstChar. It
 * therefore expects items whose firstChar has already been set.
 */
package com.welmenia.media.service.utils

import android.text.TextUtils
import com.welmenia.media.service.model.ContactItemModel
import com.welmenia.media.style.model.pinyin.CNPinyinFactory

/**
 * Keeps the order of first appearance. For firstChars A, B, A, C it yields three headers, A, B and
 * C. The duplicate check scans the growing result, so cost grows with items times headers.
 */
fun ArrayList<ContactItemModel>.createHead(): List<ContactItemModel> {
    val list = ArrayList<ContactItemModel>()
    this.forEach {
        val element = ContactItemModel(it.firstChar.toString(), true)
        if (!containChar(element, list)) {
            list.add(element)
        }
    }
    return list
}

private fun containChar(data: ContactItemModel, list: List<ContactItemModel>): Boolean {
    list.forEach {
        // Takes the fourth destructured component of each existing entry and compares it with the
        // candidate's name property.
        val (_, _, _, name) = it
        if (data.name == name) {
            return true
        }
    }
    return false
}

/**
 * Returns null rather than an empty list when the receiver is empty. Otherwise the result can be
 * shorter than the input, because items with null, empty or all-blank text are skipped.
 */
fun List<ContactItemModel>.createServiceCNPinyinList(): ArrayList<ContactItemModel>? {
    if (isEmpty()) return null
    val list = ArrayList<ContactItemModel>(size)
    forEach {
        val element = createCNPinyinService(it)
        if (element != null) {
            list.add(element)
        }
    }
    return list
}

/**
 * Mutates and returns the same item instance instead of a copy. It returns null when there is no
 * usable text.
 */
private fun createCNPinyinService(item: ContactItemModel): ContactItemModel? {
    if (item.chinese().isNullOrEmpty()) {
        return null
    }
    val chinese: CharSequence = item.chinese()!!
    var firstNotBlankIndex = 0
    var lastNotBlankIndex = chinese.length - 1

    // trim leading and trailing blank chars
    var foundFirstNotBlankChar = false
    // index walks forward past leading characters with code at or below a space. Once a visible
    // char is found, lastNotBlankIndex walks backward instead. For "  ab " this gives index 2 and
    // lastNotBlankIndex 3.
    var index: Int = firstNotBlankIndex
    while (index <= lastNotBlankIndex) {
        val value: Char = chinese[if (foundFirstNotBlankChar) lastNotBlankIndex else index]
        val isBlankChar = value.code <= ' '.code
        if (!foundFirstNotBlankChar) {
            if (!isBlankChar) {
                foundFirstNotBlankChar = true
            } else {
                index++
            }
        } else if (isBlankChar) {
            --lastNotBlankIndex
        } else {
            break
        }
    }
    // If every char was blank, index ends past lastNotBlankIndex and the subsequence is empty, so
    // the item is rejected.
    val content = chinese.subSequence(index, lastNotBlankIndex + 1).toString()
    if (TextUtils.isEmpty(content)) {
        return null
    }
    val charArray = content.toCharArray()
    val pinyins = Array(charArray.size) { "" }
    val stringBuilder = StringBuilder()
    var pinyinsTotalLength = 0
    // Builds three values for each char: the full pinyin string, its first letter (or the char
    // itself when no pinyin comes back), and a running sum of pinyin lengths.
    for ((charIndex, c) in charArray.withIndex()) {
        val charPinyins = CNPinyinFactory.charToPinyin(charArray[charIndex], charIndex)
        pinyins[charIndex] = charPinyins
        if (charPinyins.isNotEmpty()) {
            stringBuilder.append(charPinyins[0])
        } else {
            stringBuilder.append(c)
        }
        // Chars with an empty pinyin add zero to the total.
        pinyinsTotalLength += charPinyins.length
    }
    item.pinyins = pinyins
    item.firstChar = CNPinyinFactory.getFirstChar(pinyins)
    item.firstChars = stringBuilder.toString()
    item.pinyinsTotalLength = pinyinsTotalLength
    return item
}
