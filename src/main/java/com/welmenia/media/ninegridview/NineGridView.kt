/*
 * Lays out up to nine images. When an adapter is assigned, one image view per URL is created and
 * loaded. onMeasure sizes the cells from the available width, and onLayout places them row by row.
 * A single image with singleImageRatio set is sized by that ratio instead of as a square cell.
 * Clicks pass the full URL list, including URLs beyond the nine shown.
 */
package com.welmenia.media.ninegridview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.welmenia.media.extensions.ViewSize
import com.welmenia.media.extensions.dp2px

/** What a [NineGridView] shows: the image urls, each in an image view it makes and loads. */
abstract class NineGridViewAdapter(val context: Context, val imageUrls: List<String>) {
    /**
     * Called once per image view when the adapter is assigned, before the view is added.
     */
    abstract fun onDisplayImage(imageView: ImageView, url: String)

    /**
     * The default crops the picture to fill its cell; override it to supply another view.
     */
    open fun generateImageView(context: Context): ImageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
}

/**
 * Up to nine images in a grid of three columns (two for four images), square cells with a small gap;
 * a tap on one goes to the image click listener with its index and all the urls.
 */
class NineGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    /**
     * Gap between cells in pixels, converted from 4dp.
     */
    private val gap = 4f.dp2px().toInt()
    /**
     * Read at click time, so a listener set after the adapter still gets clicks.
     */
    private var onImageClick: ((ImageView, Int, List<String>) -> Unit)? = null

    /** The ratio a single picture takes (set by singleImageSizeCompat); square when null. */
    var singleImageRatio: ViewSize? = null
        set(value) {
            field = value
            // A new measure is enough; the children stay as they are.
            requestLayout()
        }

    var adapter: NineGridViewAdapter? = null
        /**
         * JvmName keeps this setter's JVM name apart from setAdapter.
         */
        @JvmName("assignAdapter") set(value) {
            field = value
            // Old views are dropped, so reassigning the adapter rebuilds every cell.
            removeAllViews()
            // At most nine views are made, and a null adapter leaves the grid empty; each click
            // passes its index and the full urls list.
            value?.imageUrls?.take(MAX)?.forEachIndexed { index, url ->
                val image = value.generateImageView(context)
                value.onDisplayImage(image, url)
                image.setOnClickListener { onImageClick?.invoke(image, index, value.imageUrls) }
                addView(image)
            }
            requestLayout()
        }

    fun setAdapter(adapter: NineGridViewAdapter?) {
        this.adapter = adapter
    }

    fun setOnImageClickListener(listener: (imageView: ImageView, index: Int, urlList: List<String>) -> Unit) {
        onImageClick = listener
    }

    /**
     * Four images form a 2x2 block; any other count uses three columns.
     */
    private fun columns() = if (childCount == 4) 2 else 3

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The cell always assumes three columns and two gaps, even for four images: width 330, no
        // padding, gap 12 give (330 - 24) / 3 = 102.
        val cell = (width - paddingLeft - paddingRight - gap * 2) / 3
        // Rounds up: 5 images in 3 columns give 2 rows, 4 in 2 columns give 2, and 0 give 0.
        val rows = (childCount + columns() - 1) / columns()
        // Ratio sizing applies only with exactly one child.
        val single = singleImageRatio?.takeIf { childCount == 1 }
        if (single != null) {
            // Wide or square pictures take two cells' width and tall ones one and a half; height
            // follows the ratio. Cell 102 and 400x300 give 204x153, and 300x600 give 153x306.
            val w = if (single.width >= single.height) cell * 2 else cell * 3 / 2
            val h = w * single.height / single.width
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
            // Width is taken from the spec as given; height is the picture plus vertical padding.
            setMeasuredDimension(width, h + paddingTop + paddingBottom)
            return
        }
        val spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) getChildAt(i).measure(spec, spec)
        // Rows of cells with gaps between: 2 rows of 102 and gap 12 give 216 plus padding; with no
        // children the height is 0, without padding.
        val height = if (rows == 0) 0 else rows * cell + (rows - 1) * gap + paddingTop + paddingBottom
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Cell size is the child's measured width, which onMeasure set.
            val cell = child.measuredWidth
            // A single child sits at the top-left with its measured height (ratio or square), and
            // layout stops.
            if (childCount == 1) {
                child.layout(paddingLeft, paddingTop, paddingLeft + cell, paddingTop + child.measuredHeight)
                return
            }
            // Column is index mod columns and row is index div columns: index 4 of 9 gives column
            // 1, row 1; index 3 of 4 gives column 1, row 1.
            val left = paddingLeft + (i % columns()) * (cell + gap)
            val top = paddingTop + (i / columns()) * (cell + gap)
            child.layout(left, top, left + cell, top + cell)
        }
    }

    private companion object {
        /**
         * Cap on the views made from the adapter's URLs.
         */
        const val MAX = 9
    }
}
