/*
 * Shows either a form for joining an invite group or the user's current group with modify and exit
 * actions. The choice depends on GroupSetViewModel. onCreate calls initObserver, which asks the
 * view model for the user's group and then collects singleUiStateFlow. An emission whose data is
 * an InvitedGroupModel shows the modify panel, and any other emission shows the join form. The
 * typed or dialog-entered group code is stored in the view model, and saving or quitting is handed
 * to the view model.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.background.drawable.DrawableCreator
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityGroupSetBinding
import com.welmenia.media.center.model.InvitedGroupModel
import com.welmenia.media.center.viewmodels.GroupSetViewModel
import com.welmenia.media.extensions.applyAlpha
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toast
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.ui.dialog.ModifyGroupDialog
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.theme.SkinTheme
import kotlinx.coroutines.launch

@PageTypeWhitelist
@PageWhitelist
class GroupSetActivity : BaseActivity(R.layout.center_activity_group_set) {
    // Binds to the content view that the base activity inflates from the layout id
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        CenterActivityGroupSetBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }
    /**
     * viewModels() scopes the view model to this activity, so its group code and state survive
     * configuration changes.
     */
    private val viewModel: GroupSetViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        initObserver()
    }

    private fun initObserver() {
        // The fetch is requested before collection starts, and its result reaches the screen only
        // through singleUiStateFlow.
        viewModel.getInviteGroupByUser()
        lifecycleScope.launch {
            viewModel.singleUiStateFlow.collect { state ->
                val model = state.data as? InvitedGroupModel
                // A state with null data, or data of another type, falls to the join form. Every
                // emission rebuilds whichever panel it selects.
                if (model == null) initNotInviteUser() else initInvitedUser(model)
            }
        }
    }

    private fun initNotInviteUser() {
        binding.clAddGroup.isVisible = true
        binding.clModifyGroup.isVisible = false
        binding.etGroup.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke pushes the whole field text to the view model, so getGroupCode()
                // at save time holds the latest input. A null CharSequence is stored as null.
                viewModel.setGroupCode(s?.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        binding.btnSaveGroup.background = DrawableCreator.Builder()
            .setCornersRadius(90f.dp2px())
            .setSolidColor(SkinTheme.colorPrimary())
            .build()
        binding.btnSaveGroup.throttleClick {
            // A null, empty or whitespace-only code such as "   " shows a toast, and
            // saveInviteGroup is not called.
            if (viewModel.getGroupCode().isNullOrBlank()) {
                toast(R.string.center_input_group_code)
                return@throttleClick
            }
            viewModel.saveInviteGroup()
        }
    }

    private fun initInvitedUser(groupModel: InvitedGroupModel?) {
        binding.clAddGroup.isVisible = false
        binding.clModifyGroup.isVisible = true
        // A null model leaves the group name text null.
        binding.tvGroup.text = groupModel?.name
        binding.btnModifyGroup.setTextColor(SkinTheme.colorPrimary())
        binding.btnModifyGroup.background = DrawableCreator.Builder()
            .setCornersRadius(90f.dp2px())
            .setSolidColor(SkinTheme.colorPrimary().applyAlpha(0.08f))
            .build()
        binding.btnModifyGroup.throttleClick {
            ModifyGroupDialog.showDialog(this@GroupSetActivity) { groupCode ->
                viewModel.setGroupCode(groupCode)
                viewModel.saveInviteGroup()
            }
        }
        binding.btnExitGroup.throttleClick {
            DialogManager.showMessageDialog(
                this@GroupSetActivity,
                toText(R.string.center_quite_group_by_sure),
                onConfirm = { viewModel.quitInviteGroup() }
            )
        }
    }
}
