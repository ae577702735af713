/*
 * Header and footer rows around a list component's items, all full width and all drawn in the same
 * title layout, which has a title view and a "more" view. Subclasses only change what goes into
 * those two views. The apply-tab provider reuses them as two tabs and reports taps through a
 * callback that the owner supplies.
 */
package com.welmenia.media.news.ui.adapter.layout.provider

import android.view.View
import android.widget.TextView
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.provider.news.startFinityComponentMore
import com.welmenia.media.style.databinding.AppComponentTitleBinding
import com.welmenia.media.style.model.ComponentStyleModel

/** The title row of a list component. */
open class ItemHeaderProvider : BaseComponentItemProvider<ComponentStyleModel, AppComponentTitleBinding>() {
    override fun convert(binding: AppComponentTitleBinding, position: Int, item: ComponentStyleModel) {
        binding.tvTitle.text = item.propValue.listTitle
        // Set on every bind so a recycled view never keeps a visible "more".
        binding.tvMore.visibility = View.GONE
    }

    override fun isFullSpanItem(): Boolean = true
}

/** The title row of an endless waterfall. */
class ItemWaterfallFlowHeaderProvider : ItemHeaderProvider()

/** The "more" row under a finite list: opens the component's whole list. */
class ItemFooterProvider(private val columnId: String?, private val columnName: String?) :
    BaseComponentItemProvider<ComponentStyleModel, AppComponentTitleBinding>() {
    override fun convert(binding: AppComponentTitleBinding, position: Int, item: ComponentStyleModel) {
        // The title is cleared so the footer shows only the "more" link.
        binding.tvTitle.text = null
        binding.tvMore.visibility = View.VISIBLE
        binding.tvMore.throttleClick {
            // The whole component is handed over, with showDate passing the component's own
            // setting through to the more list.
            startFinityComponentMore {
                withString("columnId", columnId)
                withString("columnName", columnName)
                withBoolean("showDate", item.propValue.showDate)
                withParcelable("component_paged", item)
            }
        }
    }

    override fun isFullSpanItem(): Boolean = true
}

/** The hot topics above a social list. */
class ItemSocialHotTopicProvider : ItemHeaderProvider() {
    override fun convert(binding: AppComponentTitleBinding, position: Int, item: ComponentStyleModel) {
        // Each hot label becomes "#name#", joined by two spaces, so labels news and city give
        // "#news#  #city#"; a null list clears the title.
        binding.tvTitle.text = item.propValue.hotLabelList?.joinToString("  ") { "#${it.name}#" }
        binding.tvMore.visibility = View.GONE
    }
}

/** The marquee of public requests above a governance list. */
class ItemApplyMarqueeProvider : ItemHeaderProvider() {
    override fun convert(binding: AppComponentTitleBinding, position: Int, item: ComponentStyleModel) {
        // Only the first marquee entry is shown, in its toString form; an empty or null list
        // clears the title.
        binding.tvTitle.text = item.propValue.applyMarquees?.firstOrNull()?.toString()
        binding.tvMore.visibility = View.GONE
    }
}

/** The counts of public requests by state above a governance list. */
class ItemApplyPieChartProvider : ItemHeaderProvider() {
    override fun convert(binding: AppComponentTitleBinding, position: Int, item: ComponentStyleModel) {
        // The chart data is shown as text through its toString.
        binding.tvTitle.text = item.propValue.applyCharts?.toString()
        binding.tvMore.visibility = View.GONE
    }
}

/** The state tabs of a governance list (handled, being handled); a tap reloads the list for that state. */
class ItemApplyTabProvider(private val onApplyTabClick: (Int) -> Unit) : ItemHeaderProvider() {
    override fun convert(binding: AppComponentTitleBinding, position: Int, item: ComponentStyleModel) {
        // Status 1 is drawn in the title view and status 2 in the more view; a missing handle
        // status counts as 1, so the first tab starts out selected.
        bindTab(binding.tvTitle, 1, item.propValue.applyHandleStatus ?: 1)
        bindTab(binding.tvMore, 2, item.propValue.applyHandleStatus ?: 1)
    }

    private fun bindTab(view: TextView, status: Int, current: Int) {
        view.visibility = View.VISIBLE
        view.text = view.context.getString(
            if (status == 1) com.welmenia.media.news.R.string.str_apply_tab_handled
            else com.welmenia.media.news.R.string.str_apply_tab_handling
        )
        // Exactly one tab is selected when current is 1 or 2; any other value leaves both tabs
        // unselected.
        view.isSelected = status == current
        // The tab reports its own status, not the current one, so the owner decides whether a
        // reload is needed.
        view.throttleClick { onApplyTabClick(status) }
    }
}
