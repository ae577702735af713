package com.welmenia.media.news.ui.activity

import android.app.Activity
import com.welmenia.media.extensions.toast

/** A short toast from a news screen. */
fun Activity.showToast(message: String?) = toast(message)
