/*
 * Opens images and video over the whole screen. Every image path ends in showImagePreview, which
 * builds a full-screen dialog around a single ImageView. The nine-grid overloads map their model
 * lists to URLs and connect the grid's image click to that preview. The video helper sets a list
 * player's cover, its full-screen button and its source.
 */
package com.welmenia.media.style.extensions

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.ninegridview.NineGridView
import com.welmenia.media.model.ViewerPhoto
import com.welmenia.media.style.model.AccList
import com.welmenia.media.style.model.ImageUrlModel

/** Shows the image [url] over the whole screen; a tap closes it. */
fun Activity.showImagePreview(url: String?) {
    // Nothing opens for a null or empty url, or while the activity is finishing, because the
    // dialog needs a live activity window.
    if (url.isNullOrEmpty() || isFinishing) return
    // The dialog's theme makes it full screen with no title; the image fills it, and FIT_CENTER
    // keeps the picture's aspect ratio.
    val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    val image = ImageView(this).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        loadImage(url)
        // The listener captures the dialog, which exists before the view is built, so a tap
        // anywhere on the image dismisses it.
        setOnClickListener { dialog.dismiss() }
    }
    dialog.setContentView(image)
    dialog.show()
}

/** A tap on an image of the grid shows it over the whole screen. */
fun NineGridView.preview(activity: Activity?, images: List<String>?) {
    // The index picks from images first and falls back to the grid's own urls when images is null
    // or shorter. An index out of both ranges gives null, which opens nothing.
    setOnImageClickListener { _, index, urls -> activity?.showImagePreview(images?.getOrNull(index) ?: urls.getOrNull(index)) }
}

/** [preview] for a post's attachments. */
fun NineGridView.previewModel(activity: Activity?, modelList: List<AccList>?) =
    preview(activity, modelList?.map { it.url() })

/** [preview] for a post's pictures given with their sizes (the micro-headline's). */
@JvmName("previewImageModel")
fun NineGridView.previewModel(activity: Activity?, modelList: List<ImageUrlModel>?) =
    preview(activity, modelList?.map { it.url() })

/** Shows [url] over the whole screen; the rows call it from their picture's click. */
fun View.previewImage(activity: Activity?, url: String?) {
    // Nothing opens when activity is null.
    activity?.showImagePreview(url)
}

/** The list player shows [image] as its cover; its full-screen button plays [url] over the whole screen. */
fun StandardGSYVideoPlayer.previewVideo(activity: Activity, image: String?, url: String?) {
    (thumbImageView as? ImageView ?: ImageView(activity).also { thumbImageView = it }).loadImage(image)
    // This replaces any earlier click handler on the full-screen button; a player without that
    // button gets none.
    fullscreenButton?.setOnClickListener { startWindowFullscreen(activity, true, true) }
    // The true argument asks the player to cache while it plays. Without a url, the player keeps
    // whatever source it had before.
    if (!url.isNullOrEmpty()) setUp(url, true, null)
}

/** [preview] for attachments that are viewer photos. */
@JvmName("previewPhotos")
fun NineGridView.previewModel(activity: Activity?, modelList: List<ViewerPhoto>?) =
    preview(activity, modelList?.map { it.url() })
