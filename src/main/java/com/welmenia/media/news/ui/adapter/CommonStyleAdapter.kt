/*
 * Maps each ComponentStyleModel in the list to a layout provider, chosen by the model's own
 * itemViewType, and registers one provider for each numeric type code when the adapter is built.
 * Every provider except the header, social hot topic, waterfall header, background and apply
 * marquee, tab and pie chart providers gets the column id and name. Most lifecycle-aware providers
 * get the fragment's view lifecycle owner when a fragment is passed, and the activity otherwise.
 * While binding, the adapter also pools each hot video row's horizontal list together with its
 * adapter position, so that scrollByPosition can later scroll that row sideways by position alone.
 * The pool grows only in onBindViewHolder and empties only in clearHotVideoPool, so entries for
 * positions that are no longer shown stay until it is cleared.
 */
package com.welmenia.media.news.ui.adapter

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.welmenia.media.news.R
import com.welmenia.media.news.model.HorizontalPositionPool
import com.welmenia.media.news.ui.adapter.layout.component.ComponentBackgroundProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentBannerProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentCommonProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentDynamicNavigationProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentFinityWaterfallFlowProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentHeaderNewsProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentHotVideoProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentKingKongProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentMarqueeProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentMediaProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentOfficialProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentTopMessageProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentVoteTwoProvider
import com.welmenia.media.news.ui.adapter.layout.component.ComponentWaistSealProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemApplyMarqueeProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemApplyPieChartProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemApplyProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemApplyTabProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemFooterProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemHeaderProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemHeadlinesProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemLeftImageRightTextProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemLeftTextRightImageProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemLiveCommonProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemMultigraphTextProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemNewsVideoBottomTextProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemNewsVideoProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemNewsVideoTopTextProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemReportProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemSocialHotTopicProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemSocialProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemSocialStaggeredProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemTextInsideImageProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemTextProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemTopImageBottomTextProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemTopTextBottomImageProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemTopicProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemVideoGridProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemVideoHorizontalProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemVideoStaggeredProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemWaterfallFlowGridProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemWaterfallFlowHeaderProvider
import com.welmenia.media.news.ui.adapter.layout.provider.ItemWaterfallFlowStaggeredProvider
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.widget.HorizontalInterceptRecyclerView

/**
 * @Description 通用样式适配器
 */
class CommonStyleAdapter(
    activity: FragmentActivity,
    fragment: Fragment? = null,
    columnId: String? = null,
    columnName: String? = null,
    onApplyTabClick: ((position: Int) -> Unit)? = null
) : BaseMultiItemAdapter<ComponentStyleModel>() {

    /**
     * Pairs of adapter position and horizontal list for hot video rows. onBindViewHolder fills it,
     * scrollByPosition reads it and clearHotVideoPool empties it. The entries hold view
     * references, so they outlive view recycling until they are removed or replaced.
     */
    private val hotVideoPool = mutableListOf<HorizontalPositionPool>()

    /**
     * Runs once for each adapter, so the providers, and the columnId, columnName and lifecycle
     * owner captured in them, stay fixed for the adapter's whole life.
     */
    init {
        // -1 and the codes below are the itemViewType values a model must carry to get each
        // provider. 28 and 125 share ItemSocialProvider and differ only in
        // alwaysViewLocationAndInteract, false or true. 129 and 130 build identical
        // ComponentVoteTwoProvider instances. Social and report providers take the fragment's
        // lifecycle, or the activity's lifecycle. Type 20 takes fragment?.viewLifecycleOwner with
        // no activity fallback, so it gets null when no fragment is passed. Type 2005 gets an
        // empty lambda when onApplyTabClick is null. The final onItemViewType reads the type
        // straight from the model at that position.
        addItemType(-1, ComponentCommonProvider())
            .addItemType(
                1, ComponentBannerProvider(
                    owner = fragment?.viewLifecycleOwner ?: activity,
                    columnId = columnId,
                    columnName = columnName
                )
            )   //轮播
            .addItemType(
                2, ComponentKingKongProvider(
                    lifecycleOwner = fragment?.viewLifecycleOwner ?: activity,
                    columnId = columnId,
                    columnName = columnName
                )
            )
            .addItemType(
                8, ComponentMarqueeProvider(
                    columnId = columnId,
                    columnName = columnName
                )
            )
            .addItemType(
                11, ComponentOfficialProvider(
                    columnId = columnId,
                    columnName = columnName
                )
            )
            .addItemType(
                12, ComponentMediaProvider(
                    lifecycleOwner = fragment?.viewLifecycleOwner ?: activity,
                    columnId = columnId,
                    columnName = columnName
                )
            )
            .addItemType(
                2000, ItemHeaderProvider()
            )   //头
            .addItemType(
                2002,
                ItemFooterProvider(
                    columnId = columnId, columnName = columnName
                )
            )   //尾
            .addItemType(
                112, ItemLeftTextRightImageProvider(columnId = columnId, columnName = columnName)
            )
            .addItemType(
                111, ItemLeftImageRightTextProvider(columnId = columnId, columnName = columnName)
            )
            .addItemType(
                114, ItemTopImageBottomTextProvider(columnId = columnId, columnName = columnName)
            )
            .addItemType(
                113, ItemTopTextBottomImageProvider(columnId = columnId, columnName = columnName)
            )
            .addItemType(
                117, ItemTextProvider(
                    columnId, columnName
                )
            )
            .addItemType(
                115, ItemMultigraphTextProvider(
                    columnId, columnName
                )
            )
            .addItemType(
                118, ItemTopicProvider(
                    columnId, columnName
                )
            )
            .addItemType(
                119, ItemNewsVideoProvider(columnId = columnId, columnName)
            )
            .addItemType(
                120, ItemHeadlinesProvider(
                    owner = fragment?.viewLifecycleOwner ?: activity,
                    columnId = columnId,
                    columnName = columnName

                )
            )
            .addItemType(
                5, ItemLiveCommonProvider(columnId = columnId, columnName = columnName)
            )
            .addItemType(
                1001, ItemVideoHorizontalProvider(
                    lifecycleOwner = fragment?.viewLifecycleOwner ?: activity,
                    columnId = columnId,
                    columnName = columnName
                )
            )
            .addItemType(
                1000, ItemVideoGridProvider(columnId = columnId, columnName = columnName)
            )
            .addItemType(
                1002, ItemVideoStaggeredProvider(columnId = columnId, columnName = columnName)
            )
            .addItemType(
                14, ComponentWaistSealProvider(
                    columnId = columnId,
                    columnName = columnName
                )
            )
            .addItemType(
                24, ComponentTopMessageProvider(
                    lifecycleOwner = fragment?.viewLifecycleOwner ?: activity,
                    columnId = columnId,
                    columnName = columnName
                )
            )
            .addItemType(
                121, ItemTextInsideImageProvider(columnId = columnId, columnName = columnName)
            )
            .addItemType(
                122, ItemNewsVideoTopTextProvider(
                    columnId = columnId, columnName = columnName
                )
            )
            .addItemType(
                123, ItemNewsVideoBottomTextProvider(
                    columnId, columnName
                )
            )
            .addItemType(
                28, ItemSocialProvider(
                    lifecycle = fragment?.lifecycle ?: activity.lifecycle,
                    columnId = columnId,
                    columnName = columnName,
                    alwaysViewLocationAndInteract = false
                )
            )
            .addItemType(
                29, ItemSocialStaggeredProvider(
                    columnId = columnId, columnName = columnName
                )
            )
            .addItemType(
                2001, ItemSocialHotTopicProvider()
            )
            .addItemType(
                124, ItemReportProvider(
                    lifecycle = fragment?.lifecycle ?: activity.lifecycle,
                    columnId = columnId,
                    columnName = columnName
                )
            )
            .addItemType(
                125, ItemSocialProvider(
                    lifecycle = fragment?.lifecycle ?: activity.lifecycle, columnId = columnId, columnName = columnName, alwaysViewLocationAndInteract = true
                )
            )
            .addItemType(
                2003, ItemApplyMarqueeProvider()
            )
            .addItemType(
                2005, ItemApplyTabProvider(onApplyTabClick = onApplyTabClick ?: {})
            )
            .addItemType(
                2004, ItemApplyPieChartProvider()
            )
            .addItemType(
                19, ItemApplyProvider(activity, columnId, columnName)
            )
            .addItemType(
                20, ComponentBackgroundProvider(fragment?.viewLifecycleOwner)
            ).addItemType(
                26, ItemWaterfallFlowStaggeredProvider(columnId = columnId, columnName = columnName)
            ).addItemType(
                27, ItemWaterfallFlowGridProvider(columnId = columnId, columnName = columnName)
            ).addItemType(
                25, ItemWaterfallFlowHeaderProvider()
            )
            .addItemType(
                30, ComponentFinityWaterfallFlowProvider(
                    columnId = columnId, columnName = columnName
                )
            )
            .addItemType(
                126, ComponentHotVideoProvider(columnId = columnId, columnName = columnName)
            )
            .addItemType(
                127, ComponentHeaderNewsProvider(
                    lifecycleOwner = fragment?.viewLifecycleOwner ?: activity,
                    columnId = columnId,
                    columnName = columnName
                )
            )
            .addItemType(
                128, ComponentDynamicNavigationProvider(
                    owner = fragment?.viewLifecycleOwner ?: activity,
                    columnId = columnId,
                    columnName = columnName
                )
            )
            .addItemType(
                129, ComponentVoteTwoProvider(
                    lifecycleOwner = fragment?.viewLifecycleOwner ?: activity,
                    columnId = columnId,
                    columnName = columnName
                )
            )
            .addItemType(
                130, ComponentVoteTwoProvider(
                    lifecycleOwner = fragment?.viewLifecycleOwner ?: activity,
                    columnId = columnId,
                    columnName = columnName
                )
            )
            .onItemViewType { position, list ->
                list[position].itemViewType
            }
    }

    /**
     * 按position找到已挂载的横向列表，并水平滚动指定距离
     */
    fun scrollByPosition(position: Int, xOffset: Int) {
        // Each position holds at most one entry, the view from the latest bind of that row.
        val currentHorizontalView = hotVideoPool.firstOrNull {
            // Returns null when no hot video row at this position has been bound since the last
            // clear. The call then does nothing. For example, scrollByPosition(3, 120) scrolls the
            // list bound at position 3 by 120 pixels horizontally and 0 vertically, and a negative
            // offset scrolls the other way.
            it.position == position
        }
        // recycleView itself is null when the bound row had no HorizontalInterceptRecyclerView
        // under that id, so both ?. calls must hold before any scrolling happens.
        currentHorizontalView?.recycleView?.scrollBy(xOffset, 0)
    }

    /**
     * 清理池子
     */
    fun clearHotVideoPool() {
        // After this, scrollByPosition does nothing for any position until hot video rows are
        // bound again.
        hotVideoPool.clear()
    }

    /**
     * Every bind of a hot video row registers its view here, replacing earlier entries for the same
     * position or view; other stale views stay until clearHotVideoPool is called.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ComponentStyleModel?) {
        // The base bind runs first, so the row's content is bound by its provider before its inner
        // list is registered in the pool.
        super.onBindViewHolder(holder, position, item)
        // The check uses componentCode rather than view type 126, so any model with this code
        // registers its row whatever its itemViewType. A null item never matches and is skipped.
        if (item?.componentCode == "component_hot_video") {
            // as? yields null both when the id is missing and when the view has another class. A
            // null still gets an entry, which clears any older entry for this position.
            val recyclerView = holder.itemView.findViewById<View>(R.id.recycler_view_hot) as? HorizontalInterceptRecyclerView
            // Entries for this position, or for this view bound at another position, are dropped
            // first so the pool keeps only the currently bound view for each row.
            hotVideoPool.removeAll {
                // === compares identity, so a holder recycled to a new position drops its old
                // entry. For example, if view V was bound at 2 and is now bound at 7, (2, V) goes
                // by the view match, any other entry at 7 goes by the position match, and (7, V)
                // is added next. A null recyclerView matches only by position.
                it.position == position || (recyclerView != null && it.recycleView === recyclerView)
            }
            // Because removal runs first, each position and each non-null view appear in at most
            // one entry after this add.
            hotVideoPool.add(HorizontalPositionPool(position, recyclerView))
        }
    }
}
