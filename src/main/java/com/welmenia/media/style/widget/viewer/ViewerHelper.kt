package com.welmenia.media.style.widget.viewer

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import coil.result
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.utils.PathUtils

/** A full-screen viewer of images, one a page, swiped sideways; a tap closes it. */
class ViewerHelper private constructor(private val urls: List<String>) {

    class Builder {
        private var urls: List<String> = emptyList()

        fun imageUrls2(urls: List<String>) = apply { this.urls = urls }

        fun build() = ViewerHelper(urls)
    }

    /** Opens the viewer over [activity], at the image [from] shows when it is one of them. */
    fun show(activity: Activity, from: View?) {
        if (urls.isEmpty()) return
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val pager = RecyclerView(activity).apply {
            setBackgroundColor(Color.BLACK)
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            PagerSnapHelper().attachToRecyclerView(this)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = urls.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    ImageView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        setOnClickListener { dialog.dismiss() }
                    }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    (holder.itemView as ImageView).loadImage(urls[position])
                }
            }
        }
        // The page of the image [from] shows: the one its last load was for, else the first.
        val shown = (from as? ImageView)?.result?.request?.data
        pager.scrollToPosition(urls.indexOfFirst { PathUtils.absolutePath(it) == shown }.coerceAtLeast(0))
        dialog.setContentView(pager)
        dialog.show()
    }
}
