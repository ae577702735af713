/*
 * Image loading helpers. loadImage goes through Coil; loadGlide and loadBlurImage go through
 * Glide. String sources are passed through PathUtils.absolutePath before loading, and other
 * sources are passed on unchanged.
 */
package com.welmenia.media.factory.imageloader

import android.graphics.drawable.Drawable
import android.widget.ImageView
import coil.load
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.welmenia.media.utils.PathUtils

/**
 * Loads an image into the view through Coil: a URL or server path (resolved by PathUtils), a
 * resource id, a File or Uri. Callers name the placeholder and error images in several ways;
 * each of those names is accepted, the first one given wins.
 */
fun ImageView.loadImage(
    url: Any? = null,
    placeholder: Int = 0,
    error: Int = 0,
    data: Any? = null,
    resId: Int = 0,
    placeholderRes: Int = 0,
    placeholderResId: Int = 0,
    holderRes: Int = 0,
    errorRes: Int = 0,
    errorResId: Int = 0,
    errorImageRes: Int = 0,
    defaultResId: Int = 0,
    onStart: (ImageRequest) -> Unit = {},
    onError: (ImageRequest, ErrorResult) -> Unit = { _, _ -> },
    onSuccess: (ImageRequest, SuccessResult) -> Unit = { _, _ -> },
    builder: ImageRequest.Builder.() -> Unit = {},
) {
    // url wins over data, and data over resId. With none of them given, the model is null, which
    // Coil answers with the fallback image.
    val source = url ?: data ?: resId.takeIf { it != 0 }
    val model = if (source is String) PathUtils.absolutePath(source) else source
    val holder = firstRes(placeholder, placeholderRes, placeholderResId, holderRes, defaultResId)
    // The error image falls back to the placeholder: with only placeholder = A given, A also shows
    // on failure.
    val fallback = firstRes(error, errorRes, errorResId, errorImageRes, defaultResId, holder)
    load(model) {
        if (holder != 0) placeholder(holder)
        if (fallback != 0) {
            error(fallback)
            fallback(fallback)
        }
        listener(onStart = onStart, onError = onError, onSuccess = onSuccess)
        // builder runs last, so its settings override the ones set above.
        builder()
    }
}

/**
 * Zero means not given, and all zeros gives zero.
 */
private fun firstRes(vararg ids: Int): Int = ids.firstOrNull { it != 0 } ?: 0

/** Loads through Glide, with the request shaped by [block] (placeholder, transform, size...). */
fun ImageView.loadGlide(data: Any?, block: RequestBuilder<Drawable>.() -> Unit = {}) {
    val model = if (data is String) PathUtils.absolutePath(data) else data
    Glide.with(this).load(model).apply(block).into(this)
}

/**
 * Loads [url] blurred: drawn from a copy shrunk by [radius] (a larger radius, a smaller copy), so
 * it shows soft when stretched over the view.
 */
fun ImageView.loadBlurImage(url: Any?, radius: Float = 25f) {
    // Radius 25 gives 400 / 25 = 16 px; radius 0.5 is raised to 1, giving 400; radius 200 gives 2,
    // which is raised to 4.
    val size = (400 / radius.coerceAtLeast(1f)).toInt().coerceAtLeast(4)
    loadGlide(url) { override(size, size) }
}
