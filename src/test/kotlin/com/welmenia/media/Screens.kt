/*
 * Renders a view tree onto a white ARGB bitmap and saves it as a PNG named after the screen. It
 * then walks the tree depth-first and returns the trimmed texts of the shown text views.
 */
package com.welmenia.media

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File

/**
 * For the start command: writes a PNG of a screen (Robolectric's native graphics) to target/screens and
 * prints the texts a person would see on it.
 */
object Screens {
    /**
     * Created when the object is first used. The path is relative to the working directory.
     */
    private val dir = File("target/screens").apply { mkdirs() }

    fun shoot(name: String, root: View): List<String> {
        // A view that was never laid out has zero size, which createBitmap rejects. Such a view is
        // measured and laid out at 1080 by 1920 pixels first.
        if (root.width == 0 || root.height == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Filled white first, so areas without a background come out white rather than
        // transparent.
        bitmap.eraseColor(Color.WHITE)
        root.draw(Canvas(bitmap))
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = ArrayList<String>().also { collect(root, it) }
        println("[screen $name] ${texts.joinToString(" | ")}")
        return texts
    }

    private fun collect(view: View, into: MutableList<String>) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees add
        // nothing.
        if (!view.isShown) return
        // EditTexts and buttons are TextViews too. Blank texts are skipped.
        if (view is TextView && !view.text.isNullOrBlank()) into += view.text.toString().trim()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }
}
