/*
 * Maps each component kind on a column page to a provider that draws it as a full-width row. Most
 * providers extend ComponentListProvider, which binds a header row and a nested RecyclerView;
 * subclasses swap in the title, the "more" action or the nested adapter. The column id and name
 * are passed to every nested adapter, so taps open details with the column they came from. The
 * vote provider also posts a vote_done event once its server call reports the vote as counted.
 */
package com.welmenia.media.news.ui.adapter.layout.component

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsComponentListBinding
import com.welmenia.media.news.databinding.NewsItemComponentTextBinding
import com.welmenia.media.news.ui.adapter.layout.ComponentTextAdapter
import com.welmenia.media.news.ui.adapter.layout.HotVideoAdapter
import com.welmenia.media.news.ui.intro
import com.welmenia.media.news.ui.adapter.layout.OfficialNewsAdapter
import com.welmenia.media.news.ui.adapter.layout.VoteAdapter
import com.welmenia.media.news.ui.adapter.layout.WaistSealAdapter
import com.welmenia.media.provider.news.startFinityWaterfallMore
import com.welmenia.media.provider.news.startOfficialMore
import com.welmenia.media.style.databinding.AppBannerItemBinding
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.model.EventVoteBean
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper
import com.youth.banner.Banner

/** A component this list has no view for: an empty row. */
class ComponentCommonProvider : BaseComponentItemProvider<ComponentStyleModel, NewsItemComponentTextBinding>() {
    override fun convert(binding: NewsItemComponentTextBinding, position: Int, item: ComponentStyleModel) {
        // The row stays in the list but takes no space, so an unknown component keeps its position
        // without showing anything.
        binding.root.visibility = View.GONE
    }

    /**
     * Full span, so in a grid the hidden row covers all columns instead of leaving an empty cell
     * beside it.
     */
    override fun isFullSpanItem(): Boolean = true
}

/**
 * A component shown as its title and its items' titles, down the row (or across it when
 * [horizontal]); a tap on an item opens its details.
 */
abstract class ComponentListProvider(
    private val columnId: String?,
    private val columnName: String?,
    private val horizontal: Boolean = false
) : BaseComponentItemProvider<ComponentStyleModel, NewsComponentListBinding>() {

    override fun convert(binding: NewsComponentListBinding, position: Int, item: ComponentStyleModel) {
        binding.itemInclude.tvTitle.text = title(item)
        // The header is hidden only when there is neither a title nor a "more" link; a missing
        // showMore counts as false.
        binding.itemInclude.root.visibility = if (title(item).isNullOrEmpty() && item.propValue.showMore != true) View.GONE else View.VISIBLE
        binding.itemInclude.tvMore.visibility = if (item.propValue.showMore == true) View.VISIBLE else View.GONE
        // The listener is set even when "more" is hidden; onMore does nothing unless a subclass
        // overrides it.
        binding.itemInclude.tvMore.throttleClick { onMore(item) }
        // A new layout manager and adapter are created on every bind, so a recycled row never
        // keeps the previous component's nested list.
        binding.recyclerViewHot.layoutManager = LinearLayoutManager(
            binding.root.context, if (horizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false
        )
        binding.recyclerViewHot.adapter = adapter(binding, position, item)
    }

    /**
     * Subclasses override this to read another field; the vote provider, for example, prefers
     * voteName.
     */
    open fun title(item: ComponentStyleModel): String? = item.propValue.listTitle

    open fun onMore(item: ComponentStyleModel) {}

    /**
     * The default nested list shows each data item's title through ComponentTextAdapter; a null
     * dataList leaves that list empty.
     */
    open fun adapter(binding: NewsComponentListBinding, position: Int, item: ComponentStyleModel): RecyclerView.Adapter<*> =
        ComponentTextAdapter(columnId, columnName).apply { submitList(item.propValue.dataList) }

    override fun isFullSpanItem(): Boolean = true
}

/** Scrolling headlines (marquee component). */
class ComponentMarqueeProvider(columnId: String?, columnName: String?) : ComponentListProvider(columnId, columnName)

/** Media accounts (group component). */
@Suppress("unused")
class ComponentMediaProvider(private val lifecycleOwner: LifecycleOwner, columnId: String?, columnName: String?) :
    ComponentListProvider(columnId, columnName, true) {
    /**
     * Builds the default adapter, then resubmits the items with groupName as the title where
     * present, so each account shows its group name and otherwise its item title.
     */
    override fun adapter(binding: NewsComponentListBinding, position: Int, item: ComponentStyleModel): RecyclerView.Adapter<*> =
        super.adapter(binding, position, item).also { (it as ComponentTextAdapter).submitList(item.propValue.dataList?.map { d -> d.copy(title = d.groupName ?: d.title) }) }
}

/** Top news (top message component). */
@Suppress("unused")
class ComponentTopMessageProvider(private val lifecycleOwner: LifecycleOwner, columnId: String?, columnName: String?) :
    ComponentListProvider(columnId, columnName)

/** Headline news. */
@Suppress("unused")
class ComponentHeaderNewsProvider(private val lifecycleOwner: LifecycleOwner, columnId: String?, columnName: String?) :
    ComponentListProvider(columnId, columnName)

/** A finite waterfall, across the row; "more" opens its pages. */
class ComponentFinityWaterfallFlowProvider(columnId: String?, columnName: String?) :
    ComponentListProvider(columnId, columnName, true) {

    override fun onMore(item: ComponentStyleModel) {
        // The whole component goes to the more page as a parcelable under component_paged.
        startFinityWaterfallMore { withParcelable("component_paged", item) }
    }
}

/** Hot videos, across the row (its list is the one the column list scrolls along); a tap opens the video. */
class ComponentHotVideoProvider(private val columnId: String?, private val columnName: String?) :
    ComponentListProvider(columnId, columnName, true) {
    /**
     * Replaces the text list with HotVideoAdapter; the tapped item is looked up by index at click
     * time, not captured at bind time.
     */
    override fun adapter(binding: NewsComponentListBinding, position: Int, item: ComponentStyleModel): RecyclerView.Adapter<*> =
        HotVideoAdapter(item.propValue.styleType(1)).apply {
            submitList(item.propValue.dataList)
            setOnItemClickListener { _, view, index -> getItem(index).intro(view.context, columnId, columnName) }
        }
}

/** The carousel background component: its items' titles. */
@Suppress("unused")
class ComponentBackgroundProvider(private val lifecycleOwner: LifecycleOwner?) : ComponentListProvider(null, null)

/** Official ("government voice") news: the news of each official account; "more" opens them all. */
class ComponentOfficialProvider(private val columnId: String?, private val columnName: String?) :
    ComponentListProvider(columnId, columnName) {

    override fun onMore(item: ComponentStyleModel) {
        // Passes the node, component and list title so the more page can load the same official
        // list, plus the column for its own taps.
        startOfficialMore {
            withString("nodeId", item.nodeId)
            withString("nodeComponentId", item.nodeComponentId)
            withString("nodeTitle", item.propValue.listTitle)
            withString("columnId", columnId)
            withString("columnName", columnName)
        }
    }

    override fun adapter(binding: NewsComponentListBinding, position: Int, item: ComponentStyleModel): RecyclerView.Adapter<*> =
        OfficialNewsAdapter(columnId, columnName).apply {
            // Flattens each official account into its news, and an entry without newsList is shown
            // as itself; for example, accounts A (news a1, a2) and B (no list) give a1, a2, B.
            setList(item.propValue.dataList?.flatMap { it.newsList ?: listOf(it) })
        }
}

/**
 * A vote of two options: a tap on an option's button sends the vote, and once the server counts it
 * the list is told ("vote_done") to show the option as voted.
 */
class ComponentVoteTwoProvider(
    private val lifecycleOwner: LifecycleOwner,
    private val columnId: String?,
    private val columnName: String?
) : ComponentListProvider(columnId, columnName) {

    override fun title(item: ComponentStyleModel): String? = item.propValue.voteName ?: item.propValue.listTitle

    override fun adapter(binding: NewsComponentListBinding, position: Int, item: ComponentStyleModel): RecyclerView.Adapter<*> =
        VoteAdapter(item).apply {
            // Only the first two options are shown, however many the server sends.
            submitList(item.propValue.dataList?.take(2))
            addOnItemChildClickListener(R.id.btnVote) { _, view, index ->
                val option: DataListModel = getItem(index) ?: return@addOnItemChildClickListener
                val contentId = option.nodeComponentContentId ?: return@addOnItemChildClickListener
                // Sends likesCount parsed as an Int (0 if absent or not a number), with
                // nodeComponentId falling back to an empty string. When the vote is counted,
                // vote_done carries the outer row position, the content id and the old count plus
                // one (for example, "41" becomes "42"); the count is not changed locally here.
                LikeUpdateHelper(view.context, contentId, columnName, 0).commitVote(
                    item.nodeComponentId ?: "", option.likesCount?.toIntOrNull() ?: 0, lifecycleOwner, index
                ) { counted ->
                    if (counted) LiveEventBus.get("vote_done", EventVoteBean::class.java).post(
                        EventVoteBean(position, contentId, ((option.likesCount?.toIntOrNull() ?: 0) + 1).toString())
                    )
                }
            }
        }
}

/** Waist-seal images in a banner. */
class ComponentWaistSealProvider(private val columnId: String?, private val columnName: String?) :
    BaseComponentItemProvider<ComponentStyleModel, AppBannerItemBinding>() {
    override fun convert(binding: AppBannerItemBinding, position: Int, item: ComponentStyleModel) {
        // Old banners are removed first because the row is recycled, and a new Banner is built on
        // each bind, so no paging state carries over between components.
        binding.bannerRoot.removeAllViews()
        val banner = Banner<DataListModel, WaistSealAdapter>(context)
        binding.bannerRoot.addView(banner)
        // A null dataList gives an empty banner rather than failing.
        banner.setAdapter(WaistSealAdapter(item.propValue.dataList ?: listOf(), columnId, columnName, item.propValue.styleType()))
    }

    override fun isFullSpanItem(): Boolean = true
}
