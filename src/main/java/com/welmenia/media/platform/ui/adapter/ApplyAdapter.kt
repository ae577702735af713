/*
 * Binds one request row from a PlatformDetailModel and decides whether the row reacts to taps. The
 * status label's colour and the tap permission both come from the item's showStatus, read one way
 * for one's own requests (isMyApply) and another for the public list. The caller's action receives
 * the row position, not the item.
 */
package com.welmenia.media.platform.ui.adapter

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.platform.databinding.PlatformApplyItemBinding
import com.welmenia.media.platform.model.PlatformDetailModel
import com.welmenia.media.style.extensions.canSeeDetailOrOperate
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.handleStatusColor

/** The requests: title, text, time, place and handling state; a tap opens the detail when its state allows. */
class ApplyAdapter(
    private val fragment: Fragment,
    private val isClickLabel: Boolean,
    private val isMyApply: Boolean,
    private val action: (position: Int) -> Unit
) : PlatformListAdapter<PlatformDetailModel, PlatformApplyItemBinding>() {

    override fun onBindViewHolder(binding: PlatformApplyItemBinding, position: Int, item: PlatformDetailModel?) {
        item ?: return
        binding.tvTitle.text = item.title
        // With a label, the text starts with it between hash marks: label "Roads" and content
        // "Pothole" give "#Roads#Pothole".
        binding.tvContent.text = if (item.label.isNullOrEmpty()) item.content else "#${item.label}#${item.content.orEmpty()}"
        binding.tvTime.text = item.createTime.formatTime()
        // With no location, the row shows the IP attribution instead: attr "Hubei" shows "IP
        // Hubei".
        binding.tvLocation.text = if (item.location.isNullOrEmpty()) "IP " + item.attr else item.location
        // The status label is hidden when handleStatus is null or empty, but its colour is still
        // set on the next line.
        binding.tvStatus.isVisible = !item.handleStatus.isNullOrEmpty()
        binding.tvStatus.handleStatusColor(isMyApply, item.showStatus, item.groupName)
        val enabled = item.showStatus.canSeeDetailOrOperate(isMyApply)
        // The disabled state and the click guard read the same flag, computed once at bind time.
        binding.root.isEnabled = enabled
        binding.root.throttleClick { if (enabled) action(position) }
    }
}
