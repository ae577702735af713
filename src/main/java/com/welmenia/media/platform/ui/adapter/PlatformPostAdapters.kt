/*
 * Row adapters for tips, community posts and a tip's inline comments. The tip and community rows
 * hand all drawing to the shared bindCommon extensions of their bindings, passing the fragment's
 * activity and the flags given at construction. requireActivity throws if the fragment is
 * detached, so binding needs an attached fragment. The comment adapter builds its own plain
 * TextView rows.
 */
package com.welmenia.media.platform.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.welmenia.media.platform.model.PlatformDetailModel
import com.welmenia.media.style.databinding.AppCommonItemSocialBinding
import com.welmenia.media.style.databinding.PlatformReportItemBinding
import com.welmenia.media.style.model.CommentList

/** The tips: poster, text with its topic, place, share, comments and like; a tap on the text opens the detail. */
class ReportAdapter(
    private val fragment: Fragment,
    private val isClickLabel: Boolean,
    private val isMyReport: Boolean,
    private val action: (position: Int) -> Unit
) : PlatformListAdapter<PlatformDetailModel, PlatformReportItemBinding>() {

    override fun onBindViewHolder(binding: PlatformReportItemBinding, position: Int, item: PlatformDetailModel?) {
        item ?: return
        // The tip binding receives the action and the position itself, so tap handling happens
        // inside bindCommon.
        binding.bindCommon(fragment.requireActivity(), isClickLabel, isMyReport, action, item, position)
    }
}

/** The community posts: poster, title, text with its topic, place and the share/comment/like row. */
class SocialAdapter(
    private val fragment: Fragment,
    private val showLocation: Boolean,
    private val showInteraction: Boolean,
    private val isClickLabel: Boolean,
    private val isMySocial: Boolean
) : PlatformListAdapter<PlatformDetailModel, AppCommonItemSocialBinding>() {

    override fun onBindViewHolder(binding: AppCommonItemSocialBinding, position: Int, item: PlatformDetailModel?) {
        item ?: return
        // The community row gets display flags only, with no click callback from this adapter.
        binding.bindCommon(fragment.requireActivity(), item, showLocation, showInteraction, isClickLabel, isMySocial)
    }
}

/** A tip's first comments under it in the list: who said what. */
class CommentAdapter : BaseQuickAdapter<CommentList, CommentAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setList(list: List<CommentList>?) = submitList(list.orEmpty())

    /**
     * The padding is 4 raw pixels at top and bottom, not dp.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
        Holder(TextView(context).apply { setPadding(0, 4, 0, 4) })

    override fun onBindViewHolder(holder: Holder, position: Int, item: CommentList?) {
        // Joins the user name and the content with a full-width colon; a missing name leaves the
        // colon first. A null item clears the row's text.
        holder.text.text = item?.let { "${it.userName.orEmpty()}：${it.content}" }
    }
}
