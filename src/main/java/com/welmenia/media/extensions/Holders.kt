package com.welmenia.media.extensions

import android.app.Activity
import android.content.Context
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The row's index in its adapter's data (the lists that use it have no header rows). */
fun position(helper: BaseViewHolder): Int = helper.bindingAdapterPosition

/** The activity behind a context, or null. */
val Context.activity: Activity? get() = getActivity()
