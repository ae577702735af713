/*
 * Shows a document under a title bar by hosting the document fragment with mJumpUrl. The title and
 * URL are read as they stand when onCreate runs.
 */
package com.welmenia.media.webview.ui.activity

import android.os.Bundle
import com.welmenia.media.provider.webview.startDocFragment
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.common.JUMP_URL
import com.welmenia.media.webview.R
import com.welmenia.media.webview.databinding.WebviewActivityDocPreviewBinding

/** The document preview (/webview/docpreview, PDF links): the document at mJumpUrl under mJumpTitle, as the document column shows it. */
class DocPreviewActivity : BaseActivity(R.layout.webview_activity_doc_preview) {

    /**
     * Bound lazily from the activity's layout.
     */
    private val binding: WebviewActivityDocPreviewBinding by viewBinding()
    @JvmField
    var mJumpTitle: String? = null
    @JvmField
    var mJumpUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets up the light title bar before the title is written into it.
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, jumpTitle = mJumpTitle)
        // Added only on first creation. After recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, startDocFragment { withString(JUMP_URL, mJumpUrl) })
                .commit()
        }
    }
}
