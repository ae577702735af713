package com.welmenia.media.center.ui.activity

import com.welmenia.media.center.databinding.CenterActivityFeedbackBinding

/** The feedback screen's binding of the view its layout id set. */
internal fun UserFeedbackActivity.inflateBinding(): CenterActivityFeedbackBinding =
    CenterActivityFeedbackBinding.bind(findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
