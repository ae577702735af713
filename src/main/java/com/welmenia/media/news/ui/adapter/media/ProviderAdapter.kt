package com.welmenia.media.news.ui.adapter.media

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider

/** The adapter a provider belongs to, read as a property as these providers do (the library offers getAdapter()). */
internal val <T> BaseItemProvider<T>.adapter: BaseProviderMultiAdapter<T>? get() = getAdapter()
