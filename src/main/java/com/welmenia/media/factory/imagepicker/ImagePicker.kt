/*
 * Builds the intents for the camera and the system content picker, and hands each one to a
 * caller-supplied launcher so the caller owns the result.
 */
package com.welmenia.media.factory.imagepicker

import android.content.Intent
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity

/** Hands [launch] the intent that takes a photo with the camera (the picker contract reads its result). */
fun FragmentActivity.cameraAndCrop(launch: (Intent) -> Unit) {
    // Without EXTRA_OUTPUT, the camera app returns only a small thumbnail in the result's extras.
    launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
}

/** Hands [launch] the intent that picks one image from the album. */
fun FragmentActivity.pickerImageCrop(launch: (Intent) -> Unit) {
    launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE))
}

/** Hands [launch] the intent that picks several images from the album. */
fun FragmentActivity.pickerMultipleImage(launch: (Intent) -> Unit) {
    launch(
        Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
    )
}

/** Hands [launch] the intent that picks one video. */
fun FragmentActivity.pickerVideo(launch: (Intent) -> Unit) {
    launch(Intent(Intent.ACTION_GET_CONTENT).setType("video/*").addCategory(Intent.CATEGORY_OPENABLE))
}
