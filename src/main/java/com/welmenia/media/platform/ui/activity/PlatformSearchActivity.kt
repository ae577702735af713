/*
 * Runs a search screen whose results area holds one of two fragments, picked by a numeric search
 * type. Submitting text, by the search button or the keyboard's search action, stores it and swaps
 * the fragment with the text passed as "keyword". The title popup changes the type and reruns the
 * swap with the last stored text. mSearchType and mSearchContent are the state both paths share.
 */
package com.welmenia.media.platform.ui.activity

import android.os.Bundle
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.lxj.xpopup.XPopup
import com.welmenia.media.extensions.onBack
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.platform.R
import com.welmenia.media.platform.databinding.PlatformActivitySearchBinding
import com.welmenia.media.provider.platform.startPlatformApply
import com.welmenia.media.provider.platform.startPlatformReport
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.ui.popup.PlatformSearchPopup
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsManager

@PageTypeWhitelist
class PlatformSearchActivity : BaseActivity(R.layout.platform_activity_search) {

    // Binds the layout already set through the constructor
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        // The content frame has no child until super.onCreate sets the layout, so the binding must
        // not be touched before that.
        PlatformActivitySearchBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    @JvmField
    var isSearchWindow = false

    @JvmField
    var mSearchType = 1
    internal var mSearchContent: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleRoot)

        binding.ivBack.throttleClick { onBack() }
        // This runs once, so the type-picker title shows only if isSearchWindow was set to true
        // before onCreate.
        binding.tvTitle.isVisible = isSearchWindow

        binding.tvTitle.throttleClick {
            XPopup.Builder(this@PlatformSearchActivity)
                .atView(it)
                .hasShadowBg(false)
                .isLightStatusBar(true)
                .isDestroyOnDismiss(true)
                .asCustom(PlatformSearchPopup(this@PlatformSearchActivity, mSearchType) { type: Int ->
                    mSearchType = type
                    // Reuses the last submitted text, so changing type reruns the current search;
                    // before any search the text is null and no fragment is placed.
                    switchFragmentType(type, mSearchContent)
                })
                .show()
        }

        binding.tvSearch.throttleClick { search() }
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else {
                false
            }
        }
        if (binding.etSearch.requestFocus()) {
            KeyboardUtils.showSoftInput()
        }

        // mSearchContent is still null here unless set earlier, so the container normally starts
        // empty.
        switchFragmentType(mSearchType, mSearchContent)
    }

    private fun search() {
        KeyboardUtils.hideSoftInput(this@PlatformSearchActivity)
        // A blank field gives an empty string, not null, so an empty submission still loads a
        // fragment.
        mSearchContent = binding.etSearch.text.toString()
        switchFragmentType(mSearchType, mSearchContent)
        StatisticsManager.getInstance().trackerClick("搜索", keyword = mSearchContent)
    }

    internal fun switchFragmentType(type: Int, content: String?) {
        // For example, type 2 with "abc" builds the report fragment with keyword "abc"; type 3 or
        // null content yields null.
        val fragment: Fragment? = when (type) {
            1 -> content?.let { startPlatformApply { withString("keyword", it) } }
            2 -> content?.let { startPlatformReport { withString("keyword", it) } }
            else -> null
        }
        // A null fragment leaves the container showing whatever it held before.
        fragment?.let { FragmentUtils.replace(supportFragmentManager, it, R.id.container) }
    }

}
