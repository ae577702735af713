/*
 * Reads the installed package's signing fingerprints through AppUtils and joins several with a
 * comma and a space, joinToString's default. An app with no signatures gives an empty string.
 */
package com.welmenia.media.extensions

import android.content.Context
import com.blankj.utilcode.util.AppUtils

// The fingerprints of the certificates the app is signed with, as the debug screen shows them.

fun Context.getAppMD5(): String = AppUtils.getAppSignaturesMD5(packageName).joinToString()

fun Context.getAppSHA1(): String = AppUtils.getAppSignaturesSHA1(packageName).joinToString()

fun Context.getAppSHA256(): String = AppUtils.getAppSignaturesSHA256(packageName).joinToString()
