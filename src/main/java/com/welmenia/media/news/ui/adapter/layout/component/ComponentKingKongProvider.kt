/*
 * Binds one grid-style component item. It first sets up the header (top padding, a card background
 * when uiStyle is 2, the "more" link and the title), then clears and rebuilds the content
 * container. The new content is one of three views, picked by slideSetting: a horizontal list, a
 * paged banner of item chunks with an optional indicator, or a fixed grid. Item clicks all go
 * through intro and a tracker call, and the "more" link goes through startKingKong. The provider's
 * lifecycleOwner is shared with every banner it builds, and each rebind ends the previous banner's
 * observer before adding new content.
 */
package com.welmenia.media.news.ui.adapter.layout.component

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.takeCompat
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.setPaddingStartCompat
import com.welmenia.media.extensions.setPaddingEndCompat
import com.welmenia.media.extensions.layoutInflater
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsBannerSliderHolderBinding
import com.welmenia.media.news.ui.RectangleIndicator
import com.welmenia.media.news.ui.adapter.layout.BannerSlideAdapter
import com.welmenia.media.news.ui.adapter.layout.HorizontalKingKongAdapter
import com.welmenia.media.news.ui.adapter.layout.VerticalKingKongAdapter
import com.welmenia.media.news.ui.intro
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.news.startKingKongMore
import com.welmenia.media.style.databinding.AppItemKingKongBinding
import com.welmenia.media.style.extensions.componentDrawCardBg
import com.welmenia.media.style.extensions.dynamicKingKongDivider
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.widget.decoration.SpaceItemDecoration
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import kotlin.jvm.internal.Ref

class ComponentKingKongProvider(
    private val lifecycleOwner: LifecycleOwner,
    private val columnId: String?,
    private val columnName: String?
) :
    BaseComponentItemProvider<ComponentStyleModel, AppItemKingKongBinding>() {
    override fun convert(
        binding: AppItemKingKongBinding,
        position: Int,
        item: ComponentStyleModel
    ) {
        // columnCount sets the span of both adapters, the page size and the "more" action.
        // rowCount stays a string defaulting to "1", and toInt runs only when the banner or grid
        // is built, so a non-numeric value throws there.
        val columnCount = item.propValue.styleType(3)
        val rowCount = item.propValue.rowCount ?: "1"
        binding.includeRoot.apply {

            // Only the top padding changes with the UI style: 14dp when uiStyle is 2, otherwise
            // 18dp.
            setPadding(
                0,
                (if (MMKVTenantOwner.uiStyle == 2) {
                    14f
                } else {
                    18f
                }).dp2px().toInt(),
                0,
                0
            )
            // The card background is drawn only in style 2; other styles keep the root's
            // background as is.
            if (MMKVTenantOwner.uiStyle == 2) {
                binding.root.componentDrawCardBg(binding.componentDivider)
            }
            // Hiding includeRoot hides the whole header, but the "more" link and title below are
            // still set up, so they are correct if a later bind shows it.
            visibility = if (item.isShowTitleLine()) View.VISIBLE else View.GONE
            binding.itemInclude.tvMore.apply {
                visibility = if (item.propValue.showMore == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // The click uses the columnCount read for this bind, so the "more" page matches
                // the current column style.
                throttleClick {
                    startKingKong(item, columnCount)
                }
            }
            binding.itemInclude.tvTitle.apply {
                visibility =
                    if (item.propValue.showListTitle == true) View.VISIBLE else View.GONE
                binding.itemInclude.tvTitle.text = item.propValue.listTitle
                // Passing the view's current typeface keeps its font family and only adds bold.
                setTypeface(typeface, Typeface.BOLD)
            }
        }
        // The inner list is rebuilt on every bind, so the old child view is removed first to avoid
        // stacking views, and an old banner's lifecycle observer is ended and taken off the owner.
        binding.recContainer.children.forEach { it.endBannerObserver(lifecycleOwner) }
        binding.recContainer.removeAllViews()
        // slideSetting 1 gives the horizontal list and 2 the banner; any other value, null
        // included, falls to the plain grid.
        binding.recContainer.addView(
            when (item.propValue.slideSetting) {
                1 -> singleSlide(
                    binding.recContainer.context,
                    item,
                    columnCount
                )
                2 -> bannerSlide(
                    binding.recContainer.context,
                    item,
                    columnCount,
                    rowCount.toInt()
                )
                else -> noSlide(
                    binding.recContainer.context,
                    item,
                    columnCount,
                    rowCount.toInt()
                )
            }
        )
    }

    /**
     * Builds a horizontally scrolling list that holds every item in dataList, with no row limit.
     */
    private fun singleSlide(
        context: Context,
        item: ComponentStyleModel,
        columnCount: Int
    ): RecyclerView {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val kingKongAdapter = HorizontalKingKongAdapter(
            columnCount,
            item.propValue.showItemTitle,
            item.propValue.itemTitlePosition
        ).apply {
            setList(item.propValue.dataList)
            // The list holds the full dataList, so the click position indexes it directly; a null
            // list or entry makes the lookup skip the action.
            setOnItemClickListener { _, view, position ->
                item.propValue.dataList?.get(position)?.apply {
                    this.intro(view.context, columnId, columnName)
                    StatisticsManager.getInstance().trackerKeyPositionClick(
                        2,
                        jumpId,
                        title,
                        jumpType,
                        jumpContentType
                    )
                }
            }
        }
        recyclerView.apply {
            if (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
            // The decoration gets the adapter and the column count so it can space items by column
            // style.
            addItemDecoration(
                SingleSlideItemDecoration(
                    kingKongAdapter,
                    columnCount
                )
            )
            adapter = kingKongAdapter
        }
        return recyclerView
    }

    /**
     * Builds a grid with columnCount spans that shows at most rowCount × columnCount items; for
     * example, 5 columns and 2 rows show the first 10 entries and drop the rest.
     */
    private fun noSlide(
        context: Context,
        item: ComponentStyleModel,
        columnCount: Int,
        rowCount: Int
    ): RecyclerView {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager =
            GridLayoutManager(context, columnCount)
        val kingKongAdapter = VerticalKingKongAdapter(
            columnCount,
            item.propValue.showItemTitle,
            item.propValue.itemTitlePosition
        ).apply {
            setList(item.propValue.dataList?.takeCompat(rowCount * columnCount))
            // Shown items are a prefix of dataList, so a grid position maps to the same index in
            // the full list.
            setOnItemClickListener { _, view, position ->
                item.propValue.dataList?.get(position)?.apply {
                    this.intro(view.context, columnId, columnName)
                    StatisticsManager.getInstance().trackerKeyPositionClick(
                        2,
                        jumpId,
                        title,
                        jumpType,
                        jumpContentType
                    )
                }
            }
        }
        recyclerView.apply {
            adapter = kingKongAdapter
            // The RecyclerView was just created, so it has no decorations yet; 16dp start and end
            // padding is set before the spacing decoration is added.
            if (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            } else {
                setPaddingStartCompat(16f.dp2px().toInt())
                setPaddingEndCompat(16f.dp2px().toInt())
            }
            addItemDecoration(
                SpaceItemDecoration(
                    columnCount,
                    dynamicKingKongDivider(columnCount),
                    16f.dp2px().toInt(),
                    false
                )
            )
        }
        return recyclerView
    }

    /**
     * Inflates a fresh holder each call and splits dataList into pages of columnCount × rowCount.
     * For example, 12 items with 4 columns and 2 rows give pages of 8 and 4.
     */
    private fun bannerSlide(
        context: Context,
        item: ComponentStyleModel,
        columnCount: Int,
        rowCount: Int
    ): View {
        val itemOfImgRoot = context.layoutInflater(R.layout.news_banner_slider_holder)

        var bannerHeight = 0

        val binding = NewsBannerSliderHolderBinding.bind(itemOfImgRoot)

        binding.holder.removeAllViews()

        // With a null or empty list, the empty holder is returned and no banner is created or
        // observed.
        if (item.propValue.dataList.isNullOrEmpty()) return itemOfImgRoot

        val chunked = item.propValue.dataList!!.chunked(columnCount * rowCount)

        var indicator: RectangleIndicator? = null

        // An indicator is made only when there are at least two pages; with one page it stays
        // null.
        if (chunked.size > 1) {
            indicator = RectangleIndicator(context)

            indicator.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = 8f.dp2px().toInt()
            }

            // The indicator has one mark per page, centred, 2dp tall with 4dp gaps. Unselected
            // marks are 4dp wide in a grey colour resource, and the selected one is 12dp wide in
            // the theme's primary colour.
            indicator.setIndConfig(IndicatorConfig().apply {
                setIndicatorSize(chunked.size)
                setGravity(IndicatorConfig.Direction.CENTER)//设置居中
                setHeight(2f.dp2px().toInt())
                setIndicatorSpace(4f.dp2px().toInt())//每个page间的间距
                setNormalColor(R.color.color_D7D7D7.toColorInt())
                setNormalWidth(4f.dp2px().toInt())//未选中宽度
                setSelectedColor(SkinTheme.colorPrimary())
                setSelectedWidth(12f.dp2px().toInt())//选中宽度
            })
        }

        val banner = Banner<List<DataListModel>, BannerSlideAdapter>(context)

        if (bannerHeight != 0) {
            banner.layoutParams = banner.layoutParams.apply {
                height = bannerHeight
            }
        }

        // The false argument turns off the banner library's infinite looping, so paging stops at
        // the first and last chunk.
        banner.setAdapter(
            BannerSlideAdapter(
                context,
                item,
                chunked,
                columnId,
                columnName,
                columnCount
            ),
            false
        )

        // Auto-loop is off as well, so pages change only when the user swipes.
        banner.isAutoLoop(false)

        // Ties the banner to the lifecycle owner given to the provider, so the banner can follow
        // that owner's lifecycle events. The observer is kept on the returned view so the next bind
        // can end it.
        banner.observeLifecycleOn(lifecycleOwner, itemOfImgRoot)

        // The indicator and the height are passed in Ref holders; the indicator may be null for a
        // single page.
        banner.addOnPageChangeListener(BannerPageChangeListener(banner, Ref.ObjectRef<RectangleIndicator>().apply {
            element = indicator
        }, Ref.IntRef().apply {
            element = bannerHeight
        }))

        binding.holder.addView(banner)

        // The indicator is added after the banner, so it follows the banner in the holder.
        indicator?.let { binding.holder.addView(it) }

        return itemOfImgRoot
    }

    /**
     * Only the FOUR_LAYOUT and FIVE_LAYOUT column styles build a start action; for any other value
     * the when has no matching branch.
     */
    private fun startKingKong(item: ComponentStyleModel, columnType: Int) {
        startKingKongMore {
            when (columnType) {
                KingKongLayoutStyle.FOUR_LAYOUT ->
                    KingKongStartAction(KingKongStartType.FOUR_TYPE, item, this@ComponentKingKongProvider)
                KingKongLayoutStyle.FIVE_LAYOUT ->
                    KingKongStartAction(KingKongStartType.FIVE_TYPE, item, this@ComponentKingKongProvider)
            }
        }
    }

    /**
     * Returning true makes this component take the full row width in the outer list's span layout.
     */
    override fun isFullSpanItem(): Boolean {
        return true
    }
}
