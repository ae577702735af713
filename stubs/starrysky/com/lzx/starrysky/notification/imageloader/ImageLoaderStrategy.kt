// Stand-in for the StarrySky music player library (package com.lzx.starrysky), which Maven Central does
// not serve: how the player loads a song cover (for the notification).
package com.lzx.starrysky.notification.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

interface ImageLoaderStrategy {
    fun loadImage(context: Context, url: String?, callBack: ImageLoaderCallBack)
}

interface ImageLoaderCallBack {
    fun onBitmapLoaded(bitmap: Bitmap?)

    fun onBitmapFailed(errorDrawable: Drawable?)
}
