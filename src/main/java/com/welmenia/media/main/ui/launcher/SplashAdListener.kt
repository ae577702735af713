/*
 * Lets the splash ad players report that the splash ended or that an ad was tapped.
 */
package com.welmenia.media.main.ui.launcher

import com.welmenia.media.main.model.AdItem

internal interface SplashAdListener {

  fun onSplashAdClosed()

  fun onSplashAdClicked(ad: AdItem)
}
