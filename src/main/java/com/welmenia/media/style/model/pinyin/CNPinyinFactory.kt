/*
 * Converts a character to upper-case, toneless pinyin through an ICU transliterator built on first
 * use. getFirstChar reduces a pinyin array to an index letter, or '#'.
 */
package com.welmenia.media.style.model.pinyin

import android.icu.text.Transliterator

/** Pinyin of Chinese characters (ICU's Han-Latin transliteration), in capitals without tones. */
object CNPinyinFactory {

    /**
     * Created lazily on the first non-ASCII call and reused afterwards. The rule chain goes Han to
     * Latin, then strips accents to ASCII, then upper-cases.
     */
    private val toPinyin by lazy { Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper") }

    /** The pinyin of [c] (e.g. "ZHANG"); a letter or digit stands for itself, other characters give "". */
    fun charToPinyin(c: Char, index: Int): String {
        // ASCII skips ICU: 'a' gives "A", '7' gives "7", and '-' gives "".
        if (c.code < 128) return if (c.isLetterOrDigit()) c.uppercase() else ""
        val pinyin = toPinyin.transliterate(c.toString()).trim()
        // Output that does not start with A to Z, such as a character ICU leaves as it is, gives
        // "".
        return if (pinyin.isNotEmpty() && pinyin[0] in 'A'..'Z') pinyin else ""
    }

    /** The first letter of the first pinyin, or '#' when it is no letter A-Z. */
    fun getFirstChar(pinyins: Array<String>): Char {
        // An empty array or an empty first string gives '#'; "zhang" gives 'Z'.
        val c = pinyins.firstOrNull()?.firstOrNull()?.uppercaseChar() ?: return '#'
        return if (c in 'A'..'Z') c else '#'
    }
}
