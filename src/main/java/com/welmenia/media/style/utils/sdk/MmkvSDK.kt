/*
 * MMKV.initialize must run before any MMKV instance is opened; it takes the application context.
 */
package com.welmenia.media.style.utils.sdk

import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV

/** Key-value storage: ready before any setting is read. */
object MmkvSDK {
    fun init() {
        MMKV.initialize(Utils.getApp())
    }
}
