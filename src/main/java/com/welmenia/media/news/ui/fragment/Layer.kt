package com.welmenia.media.news.ui.fragment

import androidx.fragment.app.Fragment
import com.welmenia.media.news.ui.intro
import com.welmenia.media.style.model.DataListModel

/** A tap on a column's floating layer opens what the layer points to. */
internal fun Fragment.onLayerClick(model: DataListModel) = model.intro(requireContext())
