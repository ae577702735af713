/*
 * Shows one column on its own screen. The title bar gets jumpTitle, and the container gets the
 * page generateTypeFragment builds from the jump fields, with immersion and top search off.
 */
package com.welmenia.media.news.ui.main

import android.os.Bundle
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityEjectMainBinding
import com.welmenia.media.news.ui.generateTypeFragment
import com.welmenia.media.style.base.BaseActivity

/**
 * The pop-up column (/news/columnEject): the column the jump names, its title above the page its
 * content type gives, made as the home's columns are.
 */
class EjectMainActivity : BaseActivity(R.layout.news_activity_eject_main) {

    private val binding by viewBinding<NewsActivityEjectMainBinding>()

    /**
     * The jump fields are read in onCreate, so they must be set before it runs.
     */
    @JvmField
    var jumpId: String? = null

    @JvmField
    var jumpUrl: String? = null

    @JvmField
    var jumpTitle: String? = null

    @JvmField
    var jumpContentType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, title = jumpTitle)
        // The page is created only on first creation; after recreation the fragment manager
        // restores it, so no second copy is placed.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, generateTypeFragment(jumpContentType, jumpId, jumpUrl, jumpTitle, false, false))
                .commit()
        }
    }
}
