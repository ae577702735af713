/*
 * Hosts the shop page fragment on a screen of its own.
 */
package com.welmenia.media.news.ui.activity

import android.os.Bundle
import com.welmenia.media.news.R
import com.welmenia.media.provider.news.startYouZanFragment
import com.welmenia.media.style.base.BaseActivity

/** The shop opened from a third-party jump (/news/youZan, jumpUrl): the shop page fragment on its own screen. */
class YouZanActivity : BaseActivity(R.layout.news_activity_you_zan) {

    /**
     * JvmField exposes this as a plain public field; it is read once in onCreate, so it must be
     * set before then.
     */
    @JvmField
    var jumpUrl: String? = null

    /**
     * The fragment gets the URL under the "url" argument; a null jumpUrl is passed on as null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager restores the existing fragment, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, startYouZanFragment { withString("url", jumpUrl) })
                .commit()
        }
    }
}
