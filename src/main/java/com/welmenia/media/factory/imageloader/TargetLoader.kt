/*
 * Loads a bitmap through Glide into a callback target rather than a view, so the caller decides
 * what to do with the bitmap.
 */
package com.welmenia.media.factory.imageloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.welmenia.media.utils.PathUtils

/**
 * Loads [url] as a bitmap through Glide and hands it to the caller instead of the view:
 * [onStart] when the load begins, [onFailed] when it fails, [onReady] with the bitmap.
 */
fun ImageView.loadGlideOfTarget(
    url: String?,
    onStart: () -> Unit,
    onFailed: () -> Unit,
    onReady: (Bitmap?) -> Unit,
) {
    // A null url becomes a null model, which Glide reports through onLoadFailed.
    Glide.with(this).asBitmap().load(url?.let { PathUtils.absolutePath(it) })
        .into(object : CustomTarget<Bitmap>() {
            override fun onLoadStarted(placeholder: Drawable?) = onStart()

            override fun onLoadFailed(errorDrawable: Drawable?) = onFailed()

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = onReady(resource)

            // The target keeps no bitmap, so clearing has nothing to release.
            override fun onLoadCleared(placeholder: Drawable?) = Unit
        })
}
