/*
 * Binds the options of a two-sided vote, colouring each row by its position: position 0 gets the
 * red palette and red label, every other position the blue one. Whether a vote has been cast comes
 * from the shared component model, so it is the same for all rows. item.isLiked marks the chosen
 * option. Before voting, buttons are enabled and filled with the side colour. After voting, every
 * button is disabled and white, the chosen row keeps its tint and gains a hook icon, and the other
 * rows turn grey.
 */
package com.welmenia.media.news.ui.adapter.layout

import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.background.drawable.DrawableCreator
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toText
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsVoteItemChildBinding
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel

class VoteAdapter(private val model: ComponentStyleModel): BaseQuickBindingAdapter<DataListModel, NewsVoteItemChildBinding>() {

    override fun onBindViewHolder(
        binding: NewsVoteItemChildBinding,
        position: Int,
        item: DataListModel?
    ) {
        binding.tvTitle.text = item?.title

        val bgContentColor: Int
        val noVoteBgColor: Int
        val textContent: String
        val btnBgColor: Int

        // Only position 0 is red; with three options, rows 1 and 2 would both be blue.
        // noVoteBgColor is identical in both branches.
        if (position == 0) {
            bgContentColor = R.color.color_14fb6058.toColorInt()
            noVoteBgColor = R.color.color_14666666.toColorInt()
            textContent = R.string.str_vote_red.toText()
            btnBgColor = R.color.color_FB6058.toColorInt()
        } else {
            bgContentColor = R.color.color_142f70f3.toColorInt()
            noVoteBgColor = R.color.color_14666666.toColorInt()
            textContent = R.string.str_vote_blue.toText()
            btnBgColor = R.color.color_2F70F3.toColorInt()
        }

        binding.btnVote.text = textContent

        // The voted state is read from the component model, not the item, so after voting all rows
        // must be rebound to switch state together.
        if (model.propValue.isVoted()) {
            // 已投票
            binding.btnVote.setTextColor(R.color.app_main_text_color_40.toColorInt())
            binding.btnVote.isEnabled = false
            binding.btnVote.background =
                DrawableCreator.Builder().setSolidColor(R.color.white.toColorInt()).setCornersRadius(dp2px(16f))
                    .build()
            // isLiked is nullable; null counts as not chosen and gets the grey background.
            if (item?.isLiked == true) {
                // 已投票
                binding.llRoot.background =
                    DrawableCreator.Builder().setSolidColor(bgContentColor).setCornersRadius(dp2px(4f)).build()
                binding.btnVote.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.icon_hook.toDrawable(),
                    null,
                    null,
                    null
                )
            } else {
                // 其他项
                binding.llRoot.background =
                    DrawableCreator.Builder().setSolidColor(noVoteBgColor).setCornersRadius(dp2px(4f)).build()
                // Views are recycled, so the hook icon a previous item may have set must be
                // cleared explicitly.
                binding.btnVote.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            }
        } else {
            // 未投票
            binding.llRoot.background =
                DrawableCreator.Builder().setSolidColor(bgContentColor).setCornersRadius(dp2px(4f)).build()
            binding.btnVote.isEnabled = true
            // Also clears a hook left from a voted binding on a recycled view.
            binding.btnVote.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            binding.btnVote.setTextColor(R.color.white.toColorInt())
            binding.btnVote.background =
                DrawableCreator.Builder().setSolidColor(btnBgColor).setCornersRadius(dp2px(16f))
                    .build()
        }
    }


}
