/*
 * Shows a help list on a pull-to-refresh screen, titled from jumpTitle. Tapping a row sends that
 * row's operator to hostProvider's jump handler, and each refresh reloads the list through the
 * view model.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityHelpBinding
import com.welmenia.media.center.ui.adapter.HelpCenterAdapter
import com.welmenia.media.center.viewmodels.HelpViewModel
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import kotlinx.coroutines.launch

@PageTypeWhitelist
@PageWhitelist
class HelpCenterActivity : BaseActivity(R.layout.center_activity_help){

    /**
     * JvmField makes this a plain public field, so it can be set before onCreate reads it. A null
     * value is passed through to setTitleCompat unchanged.
     */
    @JvmField
    var jumpTitle: String? = null

    private val binding: CenterActivityHelpBinding by viewBinding()
    private val viewModel: HelpViewModel by viewModels()

    private val adapter by lazy { HelpCenterAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, title = jumpTitle)
        binding.recycleView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            hostProvider.jump().out(item.operator)
        }
        binding.refreshLayout.onRefresh {
            // finishRefresh runs only after loadHelp returns in this coroutine, so the indicator
            // stays until loading ends. lifecycleScope cancels the work if the activity is
            // destroyed first.
            lifecycleScope.launch {
                viewModel.loadHelp()
                this@onRefresh.finishRefresh()
            }
        }.showLoading()
    }
}
