// Stand-in for android-gif-drawable (package pl.droidsonroids.gif): Maven Central serves it, but its
// decoder is native code that does not load on a JVM. This one shows the image's first frame (as
// the platform decodes it) and plays its loops on a clock.
package pl.droidsonroids.gif

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Starts at once, like the real one. Each loop lasts [LOOP_DURATION_MS]; after each, the
 * listeners are told; it stops after [loopCount] loops (0: never).
 */
class GifDrawable @Throws(IOException::class) constructor(res: Resources, id: Int) : Drawable(), Animatable {

    private val bitmap: Bitmap = BitmapFactory.decodeResource(res, id)
        ?: throw IOException("cannot decode resource $id")
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val listeners = CopyOnWriteArrayList<AnimationListener>()
    private val handler = Handler(Looper.getMainLooper())
    private val loopEnded = Runnable { onLoopEnded() }
    private var loopsDone = 0
    private var running = false

    /** How many loops to play; 0 plays for ever. */
    var loopCount: Int = 0

    init {
        start()
    }

    fun addAnimationListener(listener: AnimationListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeAnimationListener(listener: AnimationListener): Boolean = listeners.remove(listener)

    override fun start() {
        if (running) return
        running = true
        handler.postAtTime(loopEnded, this, SystemClock.uptimeMillis() + LOOP_DURATION_MS)
    }

    override fun stop() {
        running = false
        handler.removeCallbacksAndMessages(this)
    }

    override fun isRunning(): Boolean = running

    private fun onLoopEnded() {
        val loopNumber = loopsDone++
        if (loopCount != 0 && loopsDone >= loopCount) running = false
        listeners.forEach { it.onAnimationCompleted(loopNumber) }
        if (running) handler.postAtTime(loopEnded, this, SystemClock.uptimeMillis() + LOOP_DURATION_MS)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(bitmap, null, bounds, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int = bitmap.width

    override fun getIntrinsicHeight(): Int = bitmap.height

    private companion object {
        /**
         * Every loop in this stub lasts this fixed time, whatever the image holds; the library
         * times each loop by the GIF's own frame delays.
         */
        const val LOOP_DURATION_MS = 2000L
    }
}
