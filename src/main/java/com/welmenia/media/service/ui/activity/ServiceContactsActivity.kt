/*
 * Drives the contacts screen: the state layout loads through the view model and switches to error,
 * empty or content as its live data fires. Each contacts result rebuilds the tab column and hooks
 * tab selection to ContactTabSelectAction, which fills mAdapter. Tapping a row can dial the chosen
 * number, and the side index scrolls the list.
 */
package com.welmenia.media.service.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.RegexUtils
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.service.R
import com.welmenia.media.service.databinding.ServiceActivityContactBinding
import com.welmenia.media.service.databinding.ServiceLeftTabBinding
import com.welmenia.media.service.ui.adapter.ContactAdapter
import com.welmenia.media.service.viewmodels.ContactViewModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.widget.text.CharIndexView

/**
 * 通讯录
 */
class ServiceContactsActivity : BaseActivity(R.layout.service_activity_contact) {

    private val binding by viewBinding<ServiceActivityContactBinding>()
    private val viewModel by viewModels<ContactViewModel>()
    /**
     * Public so ContactTabSelectAction can submit lists to it; created lazily on first access in
     * onCreate.
     */
    val mAdapter by lazy { ContactAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleRoot)
        binding.ivBack.throttleClick {
            finish()
        }

        binding.stateLayout.onRefresh {
            viewModel.getContacts()
        }.showLoading()

        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }

        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }
        binding.recycleView.layoutManager = LinearLayoutManager(this)
        binding.recycleView.adapter = mAdapter
        viewModel.contactsLiveData.observe(this) {
            binding.stateLayout.showContent()
            val layout = binding.tabLayout
            // Clearing first keeps tabs from piling up each time contacts arrive again, and keeps
            // the n-th tab view matched to list index n.
            layout.removeAllViews()
            it.forEach { model ->
                val vb = ServiceLeftTabBinding.inflate(layoutInflater)
                vb.tvTitle.text = model.name
                layout.addView(vb.root)
            }
            layout.configTabLayoutConfig {
                // A new action is built per result so tab indexes resolve against the latest list
                // rather than an earlier one.
                onSelectIndexChange = ContactTabSelectAction(it, this@ServiceContactsActivity)
            }

        }
        // 防抖点击
        mAdapter.setOnDebouncedItemClick { _, _, position ->
            val item = mAdapter.getItem(position) ?: return@setOnDebouncedItemClick
            // Rows without a phone number open no dialog.
            if (item.phone.isNullOrEmpty()) return@setOnDebouncedItemClick
            DialogManager.showBottomDialog(
                this, arrayOf(item.phone), SkinTheme.colorPrimary()
            ) { index, text ->
                if (RegexUtils.isTel(text) || RegexUtils.isMobileSimple(text)) {
                    // Only text accepted by one of the two RegexUtils checks is passed to the
                    // dialer; anything else is ignored.
                    PhoneUtils.dial(text)
                }
            }
        }
        binding.indexView.setOnCharIndexChangedListener(object : CharIndexView.OnCharIndexChangedListener {
            override fun onCharIndexSelected(currentIndex: String) {
            }

            // Scans the adapter's current items in order, so with entries whose first chars are A,
            // B, B, selecting B scrolls item 1 to the top; no match leaves the list where it is.
            override fun onCharIndexChanged(currentIndex: Char) {
                // The first item whose first char matches scrolls to the top, and the search stops
                // there.
                mAdapter.items.forEachIndexed { index, contactModel ->
                    if (contactModel.firstChar == currentIndex) {
                        (binding.recycleView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                            index,
                            0
                        )
                        return
                    }
                }
            }
        })
    }
}
