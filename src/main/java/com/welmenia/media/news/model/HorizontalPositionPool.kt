package com.welmenia.media.news.model

import androidx.recyclerview.widget.RecyclerView

/** A horizontal list bound at an adapter position. */
data class HorizontalPositionPool(val position: Int, val recycleView: RecyclerView?)
