/*
 * Lists a group's channels and keeps one marked as chosen. It talks to its page through
 * LiveEventBus keys scoped by jumpId via channelKey. Choosing a different channel marks it and
 * posts its model. The programme button posts the same model on another key. A reset event marks
 * the first channel again. The chosen index lives in the adapter, starts at 0, and is compared
 * with each row's layout position when bound.
 */
package com.welmenia.media.news.ui.fragment.channel

import android.annotation.SuppressLint
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.news.R
import com.welmenia.media.news.channelKey
import com.welmenia.media.style.model.ChannelModel
import com.welmenia.media.style.model.LiveModel
import com.welmenia.media.theme.SkinTheme

/**
 * The TV channels of one tab of the channel page: a tap on a channel plays it (the page hears
 * "event_key_channel_selected"), its programme button opens the guide ("event_key_open_program_list");
 * a tab switch ("event_key_channel_tab_reset") marks the first channel again, which the page then plays.
 */
open class ChannelTvFragment : BaseFragment(R.layout.news_fragment_channel_list) {

    /**
     * Both are read from the arguments on first access; without a group the list is set to null
     * and shows nothing.
     */
    protected val group: LiveModel? by lazy { requireArguments().getParcelable(KEY_DATA) }
    protected val jumpId: String? by lazy { requireArguments().getString(JUMP_ID) }

    private val adapter by lazy { ChannelAdapter() }

    override fun init() {
        val list = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.adapter = adapter
        adapter.setList(group?.dataList)
        // The first channel is marked without posting an event.
        adapter.chosen = 0
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.chosen == position) return@setOnItemClickListener
            adapter.choose(position)
            LiveEventBus.get(channelKey("event_key_channel_selected", jumpId), ChannelModel::class.java).post(adapter.getItem(position))
        }
        adapter.addChildClickViewIds(R.id.tvProgram)
        adapter.setOnItemChildClickListener { _, _, position ->
            LiveEventBus.get(channelKey("event_key_open_program_list", jumpId), ChannelModel::class.java).post(adapter.getItem(position))
        }
        // Any posted value resets the mark, and observation stops with the view's lifecycle.
        LiveEventBus.get(channelKey("event_key_channel_tab_reset", jumpId), Boolean::class.javaObjectType).observe(viewLifecycleOwner) {
            adapter.choose(0)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    inner class ChannelAdapter : BaseQuickAdapter<ChannelModel, BaseViewHolder>(R.layout.news_item_channel) {
        var chosen = 0

        /**
         * A full redraw, since both the old and the new chosen rows change colour.
         */
        fun choose(position: Int) {
            chosen = position
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder, item: ChannelModel) {
            holder.setText(R.id.tvName, item.title)
            // The chosen row takes the theme's primary colour; the others take the resource colour
            // converted to an int.
            holder.setTextColor(R.id.tvName, if (holder.layoutPosition == chosen) SkinTheme.colorPrimary() else R.color.app_main_text_color_90.toColorInt())
        }
    }

    companion object {
        /**
         * Public so that ChannelRadioFragment's factory writes the same keys this class reads.
         */
        const val KEY_DATA = "data"
        const val JUMP_ID = "jumpId"

        fun create(data: LiveModel, jumpId: String?) = ChannelTvFragment().apply {
            arguments = bundleOf(KEY_DATA to data, JUMP_ID to jumpId)
        }
    }
}
