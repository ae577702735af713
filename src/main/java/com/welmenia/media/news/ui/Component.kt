/*
 * Converts a page's component list, where one component can hold many data items, into a flat list
 * of rows tagged with integer view types, and decides the list layout and loading layout from it.
 * filterPageList walks the components in input order: most list-like components become one copied
 * row per data item, with optional title, label, chart or "more" rows added around them. Flags set
 * while flattening (firstItem, lastItem, fullSpan) travel on those copies. hasPagedComponent and
 * hasLayerComponent pick out special components, and intro routes a tapped item either to the
 * video ad page or to the details screen.
 */
package com.welmenia.media.news.ui

import android.content.Context
import androidx.annotation.LayoutRes
import com.blankj.utilcode.util.SpanUtils
import com.welmenia.media.expandabletextview.SpannableTextView
import com.welmenia.media.extensions.toText
import com.welmenia.media.provider.platform.startPlatformApplyDetail
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.provider.video.startVideoAd
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.spannableViewClicked
import com.welmenia.media.style.extensions.spannableViewColor
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.theme.SkinTheme

/**
 * 判断类型有无分页组件（从后往前找）
 */
fun List<ComponentStyleModel>.hasPagedComponent(): ComponentStyleModel? {
    // The iterator starts after the last element, so hasPrevious walks backwards and the last
    // paged component in the list wins. Example: [component_video, component_infinity_content]
    // returns the component_infinity_content entry.
    val listIterator = listIterator(this.size)
    while (listIterator.hasPrevious()) {
        val cur = listIterator.previous()
        // Any code not listed below is skipped, and the matching component itself is returned so
        // the caller can read its props.
        when (cur.componentCode) {
            //无限瀑布流
            "component_infinite_waterfall_flow" -> {
                return cur
            }
            //无限流 信息流
            "component_infinity_content" -> {
                return cur
            }

            //直播
            "component_interaction_live" -> {
                return cur
            }

            //有限瀑布流 - 广播电台
            "component_social_contact" -> {
                return cur
            }

            //协商议事
            "component_consult_governance" -> {
                return cur
            }

            //新媒体短视频
            "component_video" -> {
                return cur
            }

            //无限流 带 banner 的组件
            "component_infinity_linkage_content" -> {
                return cur
            }
        }
    }
    // An empty list or a list with none of the seven codes gives null.
    return null
}

/**
 * 有无悬浮组件
 */
fun List<ComponentStyleModel>.hasLayerComponent(): ComponentStyleModel? {
    // Unlike hasPagedComponent this scans forwards, so the first suspended layer component is
    // returned.
    forEach {
        if (it.componentCode == "component_suspended_layer") {
            return it
        }
    }
    return null
}

/**
 * 列表布局类型
 */
fun List<ComponentStyleModel>.layoutType(): Int {
    // Each lookup takes the first component with its code, and the if chain gives video priority
    // over waterfall and waterfall over social, whatever their order in the list.
    val video = firstOrNull { it.componentCode == "component_video" }
    val waterfall = firstOrNull { it.componentCode == "component_infinite_waterfall_flow" }
    val social = firstOrNull { it.componentCode == "component_social_contact" }
    if (video != null) {
        val styleType = video.propValue.styleType
        // styleType "1" gives 1 and "3" gives 3; null or any other value gives 2.
        return when (styleType) {
            // 1 竖视频
            "1" -> 1
            // 3 横视频
            "3" -> 3
            else -> 2
        }
    } else if (waterfall != null) {
        val styleType = waterfall.propValue.styleType
        // Only "2" yields 4; every other styleType, null included, yields 3.
        return when (styleType) {
            "1" -> 3
            "2" -> 4
            "3" -> 3
            else -> 3
        }
    } else if (social != null) {
        val styleType = social.propValue.styleType
        // social contact with styleType "2" gives 3, anything else 2.
        return when (styleType) {
            "2" -> 3
            else -> 2
        }
    } else {
        // An empty list, or one without video, waterfall or social components, falls back to 2.
        return 2
    }
}

/**
 * 列表条目 viewType
 */
fun getListItemViewType(styleType: String?): Int {
    // Each known styleType n maps to 110 + n. Example: "10" gives 120. "6", null and unknown
    // values all give 117, the same code "7" would have.
    return when (styleType) {
        //1：左文字右图片
        "1" -> {
            111
        }
        //2：上下文字图片
        "2" -> {
            112
        }
        //3：组图
        "3" -> {
            113
        }
        //4：无图
        "4" -> {
            114
        }
        //5：纯视频
        "5" -> {
            115
        }

        //8：幻灯片
        "8" -> {
            118
        }
        //9：左顶格图片右文字
        "9" -> {
            119
        }
        //10：左文字右顶格图片
        "10" -> {
            120
        }
        //11：视频上下
        "11" -> {
            121
        }
        //12：视频上下
        "12" -> {
            122
        }
        //13：纯文字
        "13" -> {
            123
        }
        //14：幻灯片带描述
        "14" -> {
            124
        }
        //15：纯图片
        "15" -> {
            125
        }

        else -> {
            117
        }

    }
}

/**
 * 处理组件
 */
fun List<ComponentStyleModel>.filterPageList(
    pageFlags: Boolean = false,
    currentPage: Int = -1,
    applyHandleStatus: Int? = null
): List<ComponentStyleModel> {
    // Rows are collected in component order, and each component adds zero, one or many rows.
    // pageFlags false means the first page, which is the only case where header rows are added.
    // currentPage is read only for component_infinity_linkage_content, and applyHandleStatus only
    // by the consult status row.
    val list = arrayListOf<ComponentStyleModel>()
    forEach {
        when (it.componentCode) {
            //广告
            "component_banner" -> {
                // A banner with a null or empty dataList adds nothing; otherwise it becomes one
                // row with viewType 1.
                if (it.propValue.dataList.isNullOrEmpty()) {
                    list.addAll(emptyList())
                } else {
                    list.addAll(listOf(it.copy(viewType = 1)))
                }
            }

            //市县领导
            "component_waist_seal" -> {
                // Same rule as the banner: no data means no row, else one row with viewType 14.
                if (it.propValue.dataList.isNullOrEmpty()) {
                    list.addAll(emptyList())
                } else {
                    list.addAll(listOf(it.copy(viewType = 14)))
                }
            }

            //有限瀑布流
            "component_finite_waterfall_flow" -> {
                // Always one row with viewType 30, even when it has no data.
                list.addAll(listOf(it.copy(viewType = 30)))
            }

            //有限瀑布流 广播电台
            "component_social_contact" -> {
                // Splits the component into one row per data item.
                val mList = mutableListOf<ComponentStyleModel>()
                // Each data item is mutated in place, so the input component's items also get
                // these jump values and the share fields copied from shareInfo (null when
                // shareInfo is null).
                it.propValue.dataList?.forEach { data ->
                    data.jumpType = "2"
                    data.jumpContentType = "29"
                    data.shareDescription = data.shareInfo?.shareDescription
                    data.shareImageUrl = data.shareInfo?.shareImageUrl
                    data.shareTitle = data.shareInfo?.shareTitle
                    data.shareUrl = data.shareInfo?.shareUrl
                    // styleType "2" gives 29 and anything else 28. The value depends only on the
                    // component, so every row of one component shares it.
                    val viewType = if (it.propValue.styleType == "2") {
                        29
                    } else {
                        28
                    }
                    // Each row keeps only its own item and drops hotLabelList, so labels appear
                    // only in the header row.
                    val comp = it.copy(
                        viewType = viewType,
                        propValue = it.propValue.copy(
                            dataList = listOf(data),
                            hotLabelList = null
                        )
                    )
                    mList.add(comp)
                }
                // The label header row (2001) is put first only on the first page, and only when
                // there is at least one item and the label list is non-empty.
                if (!pageFlags && mList.isNotEmpty() && !it.propValue.hotLabelList.isNullOrEmpty()) {
                    mList.add(
                        0,
                        it.copy(
                            viewType = 2001,
                            propValue = it.propValue.copy(
                                dataList = null,
                                hotLabelList = it.propValue.hotLabelList
                            )
                        )
                    )
                }
                list.addAll(mList)
            }

            //无限瀑布流
            "component_infinite_waterfall_flow" -> {
                // One row per item, with 27 for styleType "2" and 26 otherwise, the same rule
                // transformStyleFormWaterfallFlow uses.
                val mList = mutableListOf<ComponentStyleModel>()
                it.propValue.dataList?.forEach { data ->
                    val viewType = if (it.propValue.styleType == "2") {
                        27
                    } else {
                        26
                    }
                    val outer = it.copy(
                        viewType = viewType,
                        propValue = it.propValue.copy(
                            dataList = listOf(data)
                        )
                    )
                    mList.add(outer)
                }
                // The title row (25) needs the first page, showListTitle true and a non-empty
                // listTitle. It is added even with no items and is marked fullSpan.
                if (!pageFlags) {
                    if (it.propValue.showListTitle == true) {
                        if (!it.propValue.listTitle.isNullOrEmpty()) {
                            mList.add(
                                0,
                                it.copy(
                                    viewType = 25,
                                    propValue = it.propValue.copy(
                                        dataList = null,
                                        bannerList = null,
                                        topList = null
                                    ),
                                    fullSpan = true
                                )
                            )
                        }
                    }
                }
                list.addAll(mList)
            }

            //选举
            "component_vote" -> {
                val viewType = if(it.propValue.styleType == "2"){
                    130
                } else {
                    129
                }
                //只需要一个数据
                list.addAll(listOf(it.copy(viewType = viewType)))
            }

            //增长流 下载类
            "component_finity_content" -> {
                // One row per item, with viewType chosen per item from its own styleType via
                // getListItemViewType.
                val mList = mutableListOf<ComponentStyleModel>()
                it.propValue.dataList?.forEach { data ->
                    val viewType = getListItemViewType(data.styleType)
                    mList.add(
                        it.copy(
                            viewType = viewType,
                            propValue = it.propValue.copy(
                                dataList = listOf(data)
                            )
                        )
                    )
                }
                //第一个为标题 增长流则有更多
                if (mList.isNotEmpty() && it.propValue.showListTitle == true) {
                    // With a title (2000) in front, the end gets either a "more" row (2002) when
                    // hasMore() is true or the lastItem flag on the last data row. Without a
                    // title, the first and last rows are flagged, and a single item gets both
                    // flags.
                    mList.add(
                        0, it.copy(
                            viewType = 2000,
                            propValue = it.propValue.copy(
                                dataList = null,
                                bannerList = null,
                                topList = null
                            )
                        )
                    )
                    if (it.propValue.hasMore()) {
                        val bottom = it.copy(
                            viewType = 2002,
                            propValue = it.propValue.copy(
                                dataList = null,
                                bannerList = null,
                                topList = null
                            )
                        )
                        mList.add(bottom)
                    } else {
                        // The title was inserted at index 0 of a non-empty list, so the last
                        // element here is still a data row.
                        mList.lastOrNull()?.lastItem = true
                    }
                } else {
                    // The flags are set on the fresh copies, not on the input component.
                    mList.firstOrNull()?.firstItem = true
                    mList.lastOrNull()?.lastItem = true
                }
                list.addAll(mList)
            }

            //增长流 带联动
            "component_finity_linkage_content" -> {
                // Same flattening as component_finity_content, but there is never a "more" row.
                val mList = mutableListOf<ComponentStyleModel>()
                it.propValue.dataList?.forEach { data ->
                    val viewType = getListItemViewType(data.styleType)
                    mList.add(
                        it.copy(
                            viewType = viewType,
                            propValue = it.propValue.copy(
                                dataList = listOf(data)
                            )
                        )
                    )
                }
                //第一个为标题
                if (mList.isNotEmpty() && it.propValue.showListTitle == true) {
                    mList.add(
                        0, it.copy(
                            viewType = 2000,
                            propValue = it.propValue.copy(
                                dataList = null,
                                bannerList = null,
                                topList = null
                            )
                        )
                    )
                    // When a title is present, the last data row is always flagged and no row gets
                    // firstItem.
                    mList.lastOrNull()?.lastItem = true
                } else {
                    mList.firstOrNull()?.firstItem = true
                    mList.lastOrNull()?.lastItem = true
                }
                list.addAll(mList)
            }

            //无限流 信息流
            "component_infinity_content" -> {
                // No title or boundary logic here: each row copies firstItem and lastItem from its
                // own data item.
                val mList: MutableList<ComponentStyleModel> = mutableListOf()
                it.propValue.dataList?.forEach { data ->
                    val viewType = getListItemViewType(data.styleType)
                    mList.add(
                        it.copy(
                            viewType = viewType,
                            propValue = it.propValue.copy(
                                dataList = listOf(data)
                            ),
                            lastItem = data.lastItem,
                            firstItem = data.firstItem
                        )
                    )
                }
                list.addAll(mList)
            }

            //无限流 带 banner 的组件
            "component_infinity_linkage_content" -> {
                // One row per item; header and last-row handling depend on the paging arguments
                // below.
                val mList = mutableListOf<ComponentStyleModel>()
                it.propValue.dataList?.forEach { data ->
                    val viewType = getListItemViewType(data.styleType)
                    mList.add(
                        it.copy(
                            viewType = viewType,
                            propValue = it.propValue.copy(
                                dataList = listOf(data)
                            )
                        )
                    )
                }
                // The title row (2000) is added only on the first page and only when items exist.
                if (mList.isNotEmpty() && !pageFlags) {
                    if (it.propValue.showListTitle == true) {
                        val title = it.copy(
                            viewType = 2000,
                            propValue = it.propValue.copy(
                                dataList = null,
                                bannerList = null,
                                topList = null
                            )
                        )
                        mList.add(0, title)
                    }
                }
                // On the first page the first row is flagged, which is the title row when one was
                // added.
                if (mList.isNotEmpty() && !pageFlags) {
                    mList.firstOrNull()?.firstItem = true
                }
                //最后一页时标记末尾条目
                var isLastPage = false
                it.propValue.totalPage?.toIntOrNull()?.run {
                    isLastPage = currentPage == this
                }
                if (isLastPage) {
                    mList.lastOrNull()?.lastItem = true
                }

                list.addAll(mList)
            }

            //增长流 banner 下沉 没有更多
            "component_finity_recommend" -> {
                // One row per item, per-item viewType, and no "more" row.
                val mList: MutableList<ComponentStyleModel> = mutableListOf()
                it.propValue.dataList?.forEach { data ->
                    val viewType = getListItemViewType(data.styleType)
                    mList.add(
                        it.copy(
                            viewType = viewType,
                            propValue = it.propValue.copy(
                                dataList = listOf(data)
                            )
                        )
                    )
                }
                //第一个为标题
                if (it.propValue.showListTitle == true) {
                    // Unlike the other title cases, this title row is added even with no items.
                    // The last row is then the title itself, so an empty dataList with
                    // showListTitle true gives a single title row flagged lastItem.
                    val title = it.copy(
                        viewType = 2000,
                        propValue = it.propValue.copy(
                            dataList = null,
                            bannerList = null,
                            topList = null
                        )
                    )
                    mList.add(0, title)
                    mList.lastOrNull()?.lastItem = true
                } else {
                    mList.firstOrNull()?.firstItem = true
                    mList.lastOrNull()?.lastItem = true
                }
                list.addAll(mList)
            }

            //专题 - 轮播
            "component_carousel_background" -> {
                // Each of these components is kept as exactly one row with a fixed viewType,
                // whatever its data.
                list.addAll(listOf(it.copy(viewType = 20)))
            }

            //专题 - 导航
            "component_king_kong_site" -> {
                list.addAll(listOf(it.copy(viewType = 2)))
            }
            //动态导航
            "component_dynamic_nav" -> {
                list.addAll(listOf(it.copy(viewType = 128)))
            }

            //专题 - 组件组
            "component_group" -> {
                list.addAll(listOf(it.copy(viewType = 12)))
            }

            //专题 - 跑马灯
            "component_marquee" -> {
                list.addAll(listOf(it.copy(viewType = 8)))
            }

            //政务之声
            "component_government_voice" -> {
                list.addAll(listOf(it.copy(viewType = 11)))
            }

            //头条
            "component_headline_news" -> {
                list.addAll(listOf(it.copy(viewType = 127)))
            }

            //热点视频
            "component_hot_video" -> {
                list.addAll(listOf(it.copy(viewType = 126)))
            }
            //置顶新闻组件 只保留有内容的数据
            "component_top_news" -> {
                // Keeps only entries whose contentList is non-empty, so the row is dropped when no
                // entry has content or dataList is null.
                val mList = listOf(
                    it.copy(
                        propValue = it.propValue.copy(
                            dataList = it.propValue.dataList?.filter { data -> !data.contentList.isNullOrEmpty() }
                        )
                    )
                )
                if (mList.isEmpty() || mList.first().propValue.dataList.isNullOrEmpty()) {
                    list.addAll(emptyList())
                } else {
                    // The remaining entries stay together in one row with viewType 24.
                    list.addAll(listOf(mList.first().copy(viewType = 24)))
                }
            }

            //新媒体短视频
            "component_video" -> {
                // One row per item: styleType "1" gives 1000, "3" gives 1002, and anything else,
                // null included, gives 1001.
                val mList: MutableList<ComponentStyleModel> = mutableListOf()
                it.propValue.dataList?.forEach { data ->
                    val viewType = when (it.propValue.styleType) {
                        "1" -> {
                            1000
                        }
                        "2" -> {
                            1001
                        }
                        "3" -> {
                            1002
                        }
                        else -> {
                            1001
                        }
                    }
                    mList.add(
                        it.copy(
                            viewType = viewType,
                            propValue = it.propValue.copy(
                                dataList = listOf(data)
                            )
                        )
                    )
                }
                list.addAll(mList)
            }

            //直播 焦点图
            "component_interaction_live" -> {
                // Each live item becomes its own row with viewType 5.
                val mList: MutableList<ComponentStyleModel> = mutableListOf()
                it.propValue.dataList?.forEach { data ->
                    mList.add(
                        it.copy(
                            viewType = 5,
                            propValue = it.propValue.copy(
                                dataList = listOf(data)
                            )
                        )
                    )
                }
                list.addAll(mList)
            }

            //协商议事
            "component_consult_governance" -> {
                val mList = mutableListOf<ComponentStyleModel>()
                it.propValue.dataList?.forEach { data ->
                    data.jumpType = "2"
                    data.jumpContentType = "25"
                    mList.add(
                        it.copy(
                            viewType = 19,
                            propValue = it.propValue.copy(
                                dataList = listOf(data),
                                applyMarquees = null,
                                applyCharts = null
                            )
                        )
                    )
                }
                //首页时在前面加上跑马灯、饼图、办理状态
                if (!pageFlags) {
                    // On the first page, the headers are inserted before the items in this order:
                    // marquee (2003), pie chart (2004), handling status (2005). They are added
                    // even when there are no items.
                    val headers = arrayListOf<ComponentStyleModel>()
                    // The marquee row needs showMarquee and a non-empty applyMarquees; the pie
                    // chart row needs only showPieChart.
                    if (it.propValue.showMarquee && !it.propValue.applyMarquees.isNullOrEmpty()) {
                        headers.add(
                            it.copy(
                                viewType = 2003,
                                propValue = it.propValue.copy(
                                    dataList = null,
                                    applyMarquees = it.propValue.applyMarquees,
                                    applyCharts = null
                                )
                            )
                        )
                    }
                    if (it.propValue.showPieChart) {
                        headers.add(
                            it.copy(
                                viewType = 2004,
                                propValue = it.propValue.copy(
                                    dataList = null,
                                    applyMarquees = null,
                                    applyCharts = it.propValue.applyCharts
                                )
                            )
                        )
                    }
                    // The status row is left out for styleType "2" and carries the
                    // applyHandleStatus argument passed to this function.
                    if (it.propValue.styleType != "2") {
                        headers.add(
                            it.copy(
                                viewType = 2005,
                                propValue = it.propValue.copy(
                                    dataList = null,
                                    applyMarquees = null,
                                    applyCharts = null,
                                    applyHandleStatus = applyHandleStatus
                                )
                            )
                        )
                    }
                    mList.addAll(0, headers)
                }
                list.addAll(mList)
            }

            //悬浮层
            "component_suspended_layer" -> {
            }
            //默认
            else -> {
                // Unknown codes are kept as a single row with viewType -1;
                // component_suspended_layer above adds no row at all, since hasLayerComponent
                // finds it separately.
                list.addAll(
                    listOf(
                        it.copy(
                            viewType = -1
                        )
                    )
                )
            }
        }
    }
    return list
}

/**
 * 根据栏目类型 判断显示 加载的loading图
 */
@LayoutRes
fun loadingType(columnType: String?): Int {
    // null and any columnType other than "2" or "3" use the news list loading layout.
    return when (columnType) {
        //双列
        "2" -> {
            R.layout.state_loading_video_s
        }
        //单列
        "3" -> {
            R.layout.state_loading_video_b
        }
        else -> R.layout.state_loading_new_list
    }
}

/**
 * 视频广告走广告页，其余跳转详情
 */
fun DataListModel?.intro(
    context: Context,
    columnId: String? = null,
    columnName: String? = null
) {
    // The ad page is used only when isAdvertisement is true and advertisementType is 2. A null
    // receiver goes to startDetails with every item field null.
    if (this?.isAdvertisement == true && this.advertisementType == 2) {
        startVideoAd {
            // this@intro is needed because inside the builder lambda plain this refers to the
            // builder receiver, not the data item; contentType is always sent as 9.
            withString("jumpType", this@intro.jumpType)
            withString("jumpContentType", this@intro.jumpContentType)
            withString("jumpId", this@intro.jumpId)
            withString("jumpUrl", this@intro.jumpUrl)
            withString("jumpTitle", this@intro.title)
            withString("adUrl", this@intro.mediaUrl)
            withInt("contentType", 9)
        }
    } else {
        context.startDetails(
            jumpType = this?.jumpType,
            jumpContentType = this?.jumpContentType,
            jumpId = this?.jumpId,
            jumpUrl = this?.jumpUrl,
            title = this?.title,
            columnId = columnId,
            columnName = columnName,
            batchCode = this?.batchCode
        )
    }
}

// the banner adapters call it with the item first
@JvmName("introOf")
fun intro(data: DataListModel?, context: Context, columnId: String? = null, columnName: String? = null) = data.intro(context, columnId, columnName)

/**
 * 设置标签、标题、正文 以及展开收起的点击
 */
fun SpannableTextView.setApplySpan(item: ComponentStyleModel) {
    // A null singleModel leaves the label and title out and uses empty content.
    val data = item.singleModel
    val spanTitle = SpanUtils()
    //#xxx#
    if (!data?.label.isNullOrEmpty()) {
        // The label is wrapped in # signs, tinted with colorPrimary, and opens the label page with
        // that label when tapped.
        spanTitle.append("#${data?.label}#")
        // SpanUtils styles the most recently appended segment, so each setter must come right
        // after its append.
        spanTitle.setClickSpan(SkinTheme.colorPrimary(), false) {
            startPlatformLabel {
                withString("label", data?.label)
            }
        }
    }

    //【xxx】
    if (!data?.title.isNullOrEmpty()) {
        // The title is wrapped in 【】 and bold; the content is appended last with no extra style.
        spanTitle.append("【${data?.title}】")
        spanTitle.setBold()
    }

    spanTitle.append(data?.content ?: "")
    bind(item)
    setContent(spanTitle.create())
    spannableViewColor()
    spannableViewClicked()
    // The expand text comes from a string resource, and the registered listener opens the apply
    // detail page with the item's jumpId.
    setExpandString(R.string.all_content.toText())
    setExpandOrContractClickListener({
        startPlatformApplyDetail {
            withString("id", data?.jumpId)
        }
    }, false)
}

/**
 * 瀑布流组件的数据 进行转换
 */
fun List<DataListModel>.transformStyleFormWaterfallFlow(component: ComponentStyleModel): List<ComponentStyleModel> {
    // Each data item becomes a copy of the component holding just that item. viewType is 27 for
    // styleType "2" and 26 otherwise, matching the rows filterPageList builds for
    // component_infinite_waterfall_flow, but with no title row.
    return this.map {
        component.copy(
            viewType = if(component.propValue.styleType == "2"){
                27
            }else{
                26
            },
            propValue = component.propValue.copy(
                dataList = listOf(it)
            ),
        )
    }
}
