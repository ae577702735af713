/*
 * Adapts a possibly null list of image urls for NineGridViewAdapter, passing an empty list for
 * null, and loads each cell through the app's image loader.
 */
package com.welmenia.media.style.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.ninegridview.NineGridViewAdapter
import com.welmenia.media.style.R

/** The images of a post in a nine-grid, loaded from their urls. */
class NineGridImageAdapter(context: Context, urls: List<String>?) : NineGridViewAdapter(context, urls ?: emptyList()) {
    override fun onDisplayImage(imageView: ImageView, url: String) {
        // The same 16:9 placeholder is passed for both placeholder arguments.
        imageView.loadImage(url, R.mipmap.pic_placeholder_16_9, R.mipmap.pic_placeholder_16_9)
    }
}
