// Stand-in for android-gif-drawable (package pl.droidsonroids.gif): Maven Central serves it, but its
// decoder is native code that does not load on a JVM.
package pl.droidsonroids.gif

/** Told each time a GifDrawable ends a loop. */
interface AnimationListener {
    /** [loopNumber] counts the loops ended so far, from 0. */
    fun onAnimationCompleted(loopNumber: Int)
}
