/*
 * Renders one navigation component as a row of tabs above a paging banner, with one tab and one
 * banner page for each entry of propValue.dataList; each page shows that entry's content list.
 * convert clears the reused container, builds the tab row, turns the same data into a list of
 * content lists for the banner adapter, and resizes the banner when the adapter reports an item
 * height. Tabs and banner stay in step through the mFromUser flag. A tab click moves the banner
 * and sets the flag so the next page change is not pushed back to the tabs. A page change that the
 * flag does not mark selects the matching tab.
 */
package com.welmenia.media.news.ui.adapter.layout.component

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.background.drawable.DrawableCreator
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.layoutInflater
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.factory.imageloader.loadGlide
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsItemDynamicNavigationBinding
import com.welmenia.media.news.databinding.NewsItemTablayoutDnBinding
import com.welmenia.media.news.ui.adapter.layout.BannerDyNavAdapter
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.extensions.componentDrawCardBg
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.theme.SkinTheme
import com.tornerex.dsltablayout.DslTabLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener

/**
 * owner only drives the banner lifecycle; columnId and columnName are passed unchanged to every
 * BannerDyNavAdapter this provider creates.
 */
class ComponentDynamicNavigationProvider(
    private val owner: LifecycleOwner,
    private val columnId: String?,
    private val columnName: String?
) : BaseComponentItemProvider<ComponentStyleModel, NewsItemDynamicNavigationBinding>() {
    /**
     * Shared by all binds and overwritten on each convert, so a height callback that runs after a
     * later bind uses the later bind's padding.
     */
    private var paddingH = 0
    private var paddingV = 0
    /**
     * Set from isClick on each tab selection change, read and then reset to false by the banner's
     * next onPageSelected.
     */
    private var mFromUser = false

    override fun convert(
        binding: NewsItemDynamicNavigationBinding,
        position: Int,
        item: ComponentStyleModel
    ) {
        // A fresh banner per bind is handed to both the tab and banner builders before it is added
        // to the container.
        val bannerDyNav = Banner<List<DataListModel>, BannerDyNavAdapter>(context)

        // UI style 2 adds the card background here and also uses the larger 8dp vertical and
        // smaller 14dp horizontal padding below.
        if (MMKVTenantOwner.getUiStyle() == 2) {
            with(binding) {
                root.componentDrawCardBg(componentDivider)
            }
        }
        // Bound views are reused, so old tab and banner views are cleared before this item's views
        // are added, tab first so it sits above the banner. The old banner's lifecycle observer is
        // ended too, which stops it and takes it off the owner.
        binding.container.children.forEach { it.endBannerObserver(owner) }
        binding.container.removeAllViews()
        //tab切换
        val columns: List<DataListModel>? = item.propValue.dataList
        // When dataList is null, nothing is added and the container stays empty after the clear
        // above.
        columns?.let {
            val tabLayout =
                getTabView(binding.container.context, it, bannerDyNav)
            tabLayout.layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(40f).toInt())
            val dslTabLayout = tabLayout.findViewById<View>(R.id.dslTabLayout)
            binding.container.addView(tabLayout)
            //获取二维数组
            val list = convertData(item)
            //获取当前模块下数量最多的栏目个数
            val maxColumn = list.map { trc -> trc.size }.maxOrNull()
            // Example: content lists of sizes 3, 8 and 5 with limits "6" give min(8, 6) = 6 rows;
            // with a largest size of 4, it gives 4. A missing or non-numeric limits value counts
            // as 6.
            val maxSize = maxColumn?.let { max ->
                //当前栏目过少的时候，不能按照 limits 指定的值来画，这里还是不能乱，有就画有，没有就不画，时刻记住每个模块是一个整体，单个栏目个数过多的时候按照limit来，过少按照有几个来
                val limits = item.propValue.limits?.toIntOrNull() ?: 6
                max.coerceAtMost(limits)
            }
            if (MMKVTenantOwner.getUiStyle() == 2) {
                paddingV = dp2px(8f).toInt()
                paddingH = dp2px(14f).toInt()
            } else {
                paddingV = dp2px(4f).toInt()
                paddingH = dp2px(20f).toInt()
            }
            // Banner height = itemHeight * rows + top and bottom padding; for example itemHeight
            // 100px, 6 rows and paddingV 24px give 648px.
            val bannerDynamicNavigationView = getBannerView(
                owner,
                item,
                list, dslTabLayout as DslTabLayout?, bannerDyNav
            ) { itemHeight ->
                // 按最多的行数调整 banner 高度
                maxSize?.let { size ->
                    bannerDyNav.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        itemHeight * size + paddingV * 2
                    )
                }
            }.apply {
                setPadding(paddingH, paddingV, paddingH, paddingV)
            }
            binding.container.addView(bannerDynamicNavigationView)
        }
    }


    //把tab和banner部分的view抽取出来
    private fun getTabView(
        context: Context,
        columns: List<DataListModel>,
        banner: Banner<List<DataListModel>, BannerDyNavAdapter>?
    ): View {
        // The inflated root is returned, not the tab layout, so convert looks dslTabLayout up
        // again by id.
        val parent = context.layoutInflater(R.layout.news_item_tablayout_dn)
        val tabViewBinding = NewsItemTablayoutDnBinding.bind(parent)
        val tabLayout = tabViewBinding.dslTabLayout
        // Clears any children from the layout so tab index i always matches columns[i], which both
        // the style callback and the banner mapping rely on.
        tabLayout.removeAllViews()
        columns.forEach { columnsDTO ->
            val tabView = tabLayout.layoutInflater(R.layout.tablayout_text_image_dy)
            //拿到图片的控件
            val imageView = tabView.findViewById<View>(R.id.iv_image) as? AppCompatImageView
            val titleView = tabView.findViewById<View>(R.id.tv_title) as? AppCompatTextView
            // Icon tabs get no title here; their image is loaded in onStyleItemView.
            if (columnsDTO.isIconVisible) {
                //图片栏目
            } else {
                // Titles longer than 10 characters are cut, for example "ABCDEFGHIJKL" becomes
                // "ABCDEFGHIJ...". A null title counts as length 0 and is set as is.
                if (titleView != null) {
                    titleView.text =
                        if ((columnsDTO.title?.length
                                ?: 0) > 10
                        ) "${columnsDTO.title?.substring(0, 10)}..." else columnsDTO.title
                }
            }
            tabLayout.addView(tabView)
        }
        tabLayout.configTabLayoutConfig {
            tabSelectColor = SkinTheme.colorPrimary()
            tabDeselectColor = R.color.app_main_text_color_60.toColorInt()
            tabLayout.tabIndicator.indicatorStyle = 2
            tabLayout.tabIndicator.indicatorWidth = dp2px(14f).toInt()
            tabLayout.tabIndicator.indicatorHeight = dp2px(2f).toInt()
            tabLayout.tabIndicator.indicatorAnim = true
            tabLayout.tabIndicator.indicatorDrawable = DrawableCreator.Builder().apply {
                setSolidColor(SkinTheme.colorPrimary())
                setCornersRadius(dp2px(2f))
            }.build()
            // Only clicks move the banner, and tab index i maps to banner item i + 1; tapping the
            // third tab (index 2) sets currentItem 3.
            onSelectIndexChange =
                { posTag: Int, selectIndexList: List<Int>, isSelect: Boolean, isClick: Boolean ->
                    mFromUser = isClick
                    if (isClick) {
                        banner?.currentItem = selectIndexList.last() + 1
                    }
                }
            onStyleItemView =
                { itemView: View, position: Int, isSelect: Boolean ->
                    val itemData = columns.getOrNull(position)
                    if (itemData?.isIconVisible == true) {
                        // Icon tabs load the image for the current selection state, at 18dp when
                        // selected and 16dp otherwise.
                        val imageTabView = (onGetIcoStyleView(itemView, position) as? ImageView)
                        imageTabView?.let { imageView ->
                            val imageUrl = itemData.getImageUrl(isSelect)
                            val size = (if (isSelect) dp2px(18f) else dp2px(16f)).toInt()
                            imageView.loadGlide(imageUrl) {
                                override(size, size)
                            }
                        }
                    } else {
                        // Text tabs use the library's own selected and deselected styling with the
                        // colors set above.
                        onUpdateItemStyle(itemView, position, isSelect)
                    }
                }
            //==设置图片
            onGetIcoStyleView = { itemView: View, position: Int ->
                itemView.findViewById<View>(R.id.iv_image)
            }
            //==设置文字
            onGetTextStyleView = { itemView: View, position: Int ->
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)
            }
        }
        return parent
    }

    private fun getBannerView(
        owner: LifecycleOwner,
        item: ComponentStyleModel,
        dataList: List<List<DataListModel>>,
        tabLayout: DslTabLayout?,
        banner: Banner<List<DataListModel>, BannerDyNavAdapter>,
        action: (Int) -> Unit
    ): Banner<List<DataListModel>, BannerDyNavAdapter> {
        banner.run {
            // An interval of 0 turns auto-loop off. A null interval leaves it on with a 3-second
            // loop; 5 gives 5000 ms.
            isAutoLoop(item.propValue.switchInterval != 0)
            setLoopTime((item.propValue.switchInterval ?: 3) * 1000L)
            setAdapter(
                BannerDyNavAdapter(
                    banner.context,
                    item,
                    dataList,
                    columnId,
                    columnName
                ) { action(it) }
            )
            // Ties the banner's looping to the owner's lifecycle. The observer is kept on the banner
            // so the next bind can end it.
            observeLifecycleOn(owner, keeper = this)
            addOnPageChangeListener(
                object : OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {

                    }

                    // A page change caused by a tab click is not passed back to the tabs. The flag
                    // is cleared either way, so later swipes and auto-loop pages update the tab
                    // again.
                    override fun onPageSelected(position: Int) {
                        if (!mFromUser) {
                            tabLayout?.setCurrentItem(position)
                        }
                        mFromUser = false
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                }
            )
        }
        return banner
    }


    //转换为二维列表
    private fun convertData(item: ComponentStyleModel): ArrayList<List<DataListModel>> {
        // Each dataList entry gives one inner list, in order, and a null contentList gives an
        // empty list. This keeps page indices aligned with tabs, and an empty list adds 0 to the
        // row count.
        val list = ArrayList<List<DataListModel>>()
        item.propValue.dataList?.forEach {
            list.add(it.contentList?.toMutableList() ?: ArrayList())
        }
        return list
    }

    /**
     * The component takes the full width of the grid instead of a single span.
     */
    override fun isFullSpanItem(): Boolean {
        return true
    }

}
