/*
 * Lists the user's messages through the shared bindPagedList with MessageAdapter, and adds a right
 * title action that asks the view model to clear them.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityBlockBinding
import com.welmenia.media.center.ui.adapter.MessageAdapter
import com.welmenia.media.center.viewmodels.MessageViewModel
import com.welmenia.media.style.base.BaseActivity

/** 消息中心 (the centre's 消息 shortcut, /center/message): the user's messages page by page, marked read once shown, cleared by the title bar's 清空. */
class MessageCenterActivity : BaseActivity(R.layout.center_activity_block) {
    private val binding: CenterActivityBlockBinding by viewBinding()
    private val viewModel: MessageViewModel by viewModels()
    private val mAdapter: MessageAdapter by lazy { MessageAdapter() }
    /**
     * A public field read once, in onCreate, for the title.
     */
    @JvmField
    var jumpTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, jumpTitle = jumpTitle)
        binding.titleBar.setRightTitle(R.string.center_clear_all)
        // The tap calls clear() directly, with no confirmation step.
        binding.titleBar.setOnRightListener { viewModel.clear() }
        bindPagedList(binding, viewModel, mAdapter, viewModel.messageLiveData)
    }
}
