package com.welmenia.media.webview.viewmodels

import androidx.lifecycle.ViewModel

/** The H5 column's view model: the column keeps no state beyond its page, so it holds none. */
class H5ColumnViewModel : ViewModel()
