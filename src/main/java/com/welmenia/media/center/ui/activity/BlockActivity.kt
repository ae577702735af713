/*
 * Shows the shielded users as a paged list: the shared bindPagedList does all the wiring, and
 * BlockAdapter draws each BlockItem from the view model's recordLiveData.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityBlockBinding
import com.welmenia.media.center.ui.adapter.BlockAdapter
import com.welmenia.media.center.viewmodels.BlockBlackViewModel
import com.welmenia.media.style.base.BaseActivity

/** The users the user shielded (the centre's row PF11); the view model pages them by relation type. */
class BlockActivity : BaseActivity(R.layout.center_activity_block) {
    private val binding: CenterActivityBlockBinding by viewBinding()
    private val viewModel: BlockBlackViewModel by viewModels()
    private val mAdapter: BlockAdapter by lazy { BlockAdapter() }
    @JvmField
    var jumpTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model reads "type" from the intent's extras: relation type 2 is a shield.
        intent.putExtra("type", "2")
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, jumpTitle = jumpTitle)
        // viewModel is first touched here, so the view model is created after the type extra is
        // already in the intent.
        bindPagedList(binding, viewModel, mAdapter, viewModel.recordLiveData)
    }
}
