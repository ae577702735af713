/*
 * Describes the configuration of one page component. ComponentStyleModel holds its identifiers,
 * its list view type and flags for its position in the list, and a PropValueModel with the display
 * settings and content lists. Both classes implement Parcelable by hand. The outer writer emits
 * its strings, then PropValueModel's fields inline, then its ints, and the outer CREATOR reads
 * them back in that order, so both sides must change together. PropValueModel also derives display
 * values from its raw strings: style type, title row limit, parsed colours with fallbacks, paging
 * and vote percentages. An expand or collapse status lives outside the constructor.
 */
package com.welmenia.media.style.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.welmenia.media.expandabletextview.model.ExpandableStatusFix
import com.welmenia.media.expandabletextview.model.StatusType
import com.welmenia.media.style.extensions.calculatePercentage

/**
 *============================================================
 * Description 新路由组件配置
 *============================================================
 */
data class ComponentStyleModel(
    val componentCode: String?,// 组件编码
    val nodeId: String?,// 组件ID
    val propValue: PropValueModel,
    val sortNum: String?,// 排序
    val nodeComponentId: String?,// 组件ID
    var itemViewType: Int, //默认ItemType
    var lastItem: Boolean = false,// 是否是最后一項
    var firstItem: Boolean = false,// 是否是第一項
    //是否需要移除卡片样式 用于嵌套组件
    var excludeCardStyle: Boolean = false
) : Parcelable,ExpandableStatusFix {
    // Component.kt's row copies name the view type viewType (and a full-span flag the grid's span lookup decides)
    fun copy(viewType: Int, propValue: PropValueModel = this.propValue, lastItem: Boolean = this.lastItem, firstItem: Boolean = this.firstItem, fullSpan: Boolean = false) =
        copy(itemViewType = viewType, propValue = propValue, lastItem = lastItem, firstItem = firstItem)

    // 取组件的第一条数据
    val singleModel: DataListModel? get() {
        // getOrNull returns null both when dataList is null and when it is empty, so callers get
        // null instead of an IndexOutOfBoundsException; only index 0 is ever looked at.
        return propValue.dataList?.getOrNull(0)
    }

    // 是否展示标题行：showMore为true，或showListTitle为true且列表标题不为空
    fun isShowTitleLine(): Boolean {
        // A null showMore counts as not shown, and a title of only spaces fails isNullOrBlank. So
        // showMore = null with showListTitle = true and listTitle = "  " yields false, while
        // showMore = true alone yields true whatever the title holds.
        return propValue.showMore == true || (propValue.showListTitle == true && !propValue.listTitle.isNullOrBlank())
    }

    /**
     * Holds every configurable property of one component plus its content lists; the four leader
     * fields bind to the JSON keys name, position, image and description through SerializedName.
     * Its Parcelable code is written field by field below, so adding, removing or reordering a
     * constructor parameter needs matching edits in createFromParcel and writeToParcel.
     */
    data class PropValueModel(
        val dataList: List<DataListModel>?,//组件数据
        val bindNewsList: List<DataListModel>?,// 编辑配置形象照的时候返回的数据
        val voteName: String?,//投票名称
        val nickName: String?,
        val showAuthor: Boolean,
        val showComments: Boolean,
        val showLikes: Boolean,
        val showPageViews: Boolean,
        val showPublishTime: Boolean,
        val showShare: Boolean,
        //判断是否展示"每行显示数量"和"是否展示发布时间"
        val showDate: Boolean,
        val styleType: String?,// 1是常规滑动 2是卡片滑动
        val fontColor: String?,
        val backgroundColor: String?,
        val switchInterval: Int?, //图片组件滑动间距
        val displayType: String?,
        val listTitle: String?,//组件标题
        val isSlide: Boolean,//是否开启组件下拉加载
        val slideSetting: Int?,// 组件下拉数量
        val rowCount: String?,// 每行显示数量
        val showListTitle: Boolean?,// 是否显示列表标题
        val showItemTitle: Boolean,// 是否显示条目标题
        val showMore: Boolean?, // 是否展示更多
        val children: List<LiveModel>?,// 直播列表
        val activeIdx: Int,
        val columns: List<Column>?,// 数据源(组件)
        val total: String?,// 总数量
        val limits: String?,// 每页展示数量
        val start: Int?,// 组件加载的分页数
        val styleList: List<Style>?,
        val settledImg: String?,// 宣传图的引用参考
        val settledImgConfig: DataListModel?, //宣传图鉴默认配置数据
        val totalPage: String?,// 总页数
        val showComponentTitle: Boolean?,// 是否展示组件标题
        val isSlideFollow: Boolean? = false,
        @SerializedName("name") val leaderName: String?,//领导名称
        @SerializedName("position") val leaderPosition: String?,//领导职务
        @SerializedName("image") val leaderImage: String?,//领导头像
        @SerializedName("description") val leaderDescription: String?,//领导描述
        val itemTitlePosition: String?, // 列表标题显示位置 top title显示在item上方  bottom title显示在item底部
        val imgRatio: String?, //图片资源的高宽比 如：1:1、9:16
        val itemTitleRowCountType: String?, //新规范组件标题显示行数类型
        val showLocation: Boolean, // 新闻编辑内容底部是否展示定位
        val showInteraction: Boolean, // 新闻编辑内容底部交互组件是否开启
        val labelList: List<LabelModel>?, // 标签列表  列表和详情标签
        val hotLabelList: List<LabelModel>?, // 热门搜索标签列表
        val isTopic: Boolean, // 是否是专题
        // 新版配置  字段 suspensionMode
        val suspensionMode: Int?,
        // 部署前状态图片
        val beforeDeploymentImage: String?,
        // 部署后状态图片
        val afterDeploymentImage: String?,
        val jumpType: String?, // 1代表小程序原生跳转 3代表h5
        val jumpId: String?, // 目标对象id
        val jumpContentType: String?, // 目标对象类型
        var applyMarquees: List<MarqueeModel>?, // 申请跑马灯列表(组件)
        // 我们应用申请跑马灯
        val showMarquee: Boolean,
        // 我们应用申请折线图或饼图
        var applyCharts: PieChartModel?,
        // 我们应用申请折线图或饼图
        val showPieChart: Boolean,
        // 我们申请的当前审批状态
        var curApplyHandleStatus: Int?,
        // 推荐类型  "1": 最新,"2": 原创,"3": 独家,"4": 精选,"5": 推荐
        val recommendTypes: List<String>?,
        // 作品号
        val batchCode: String?,
        // 应用申请入口图标是否显示
        val showEntry: Boolean?,
        // 应用申请入口文字是否显示
        val showEntryName: Boolean?,
        // 背景比例
        val backgroundList: List<BackgroundImageModel>?,
        // 滚动配置，单位：秒
        val scrollConfig: Int?,
        // 滚动动画 0垂直滚动 1水平滚动 2渐显渐隐
        val scrollAnimation: Int?,
        // 资源配置封面
        val coverConfig: DataListModel?,
        // 阅读量显示类型
        val displayCountType: Int?,
        val showDisplayCountType: Boolean?,
        // cleared on the list's row copies (Component.kt); the governance tab row's chosen state
        val bannerList: List<DataListModel>? = null, val topList: List<DataListModel>? = null, val applyHandleStatus: Int? = null,
    ) : Parcelable {

        // Parses the string property of the same name; inside the body the bare name refers to
        // that property. Null or blank gives defaultValue, so null gives 1 with the default
        // argument and "2" gives 2. A non-numeric value such as "a" makes toInt throw
        // NumberFormatException to the caller, since nothing here catches it.
        fun styleType(defaultValue: Int = 1): Int {
            return if (styleType.isNullOrBlank()) defaultValue else styleType.toInt()
        }

        // 获取标题最大行数
        fun getTitleRowCount(): Int {
            // Maps the row-count type to a maximum number of title lines: null or "2" gives 3, "1"
            // gives 2, and any other string, for example "5", also falls to 2.
            val limit = when (itemTitleRowCountType) {
                null, "2" -> 3
                "1" -> 2
                else -> 2
            }
            return limit
        }

        // Returns a colour int for the top message text; a null or blank fontColor, or one
        // Color.parseColor rejects, gives the same fallback constant used in each branch below.
        fun getTopMessageFontColor(): Int {
            val color = when {
                fontColor.isNullOrBlank() -> Color.parseColor("#E6000000")
                else -> fontColor?.let {
                    // runCatching turns the IllegalArgumentException that Color.parseColor raises
                    // for an unrecognised string into the fallback, so a value like "red1" does
                    // not crash rendering; the argument to getOrDefault is parsed on every call,
                    // even when it is not used.
                    kotlin.runCatching {
                        Color.parseColor(
                            it
                        )
                    }.getOrDefault(
                        Color.parseColor("#E6000000")
                    )
                }
            }

            // The let on a nullable receiver has a nullable type, so the elvis supplies the
            // fallback to satisfy the non-null Int return; given the when above, color is already
            // non-null in practice.
            return color ?: Color.parseColor("#E6000000")
        }

        // True for any non-blank string, even one getTopMessageBgColor cannot parse, so a caller
        // can see true and still get the fallback background colour.
        fun isBgColorSet(): Boolean {
            return backgroundColor.isNullOrBlank().not()
        }

        // Same scheme as the font colour with its own fallback: a null, blank or unparseable
        // backgroundColor gives the constant below, otherwise the parsed colour is returned.
        fun getTopMessageBgColor(): Int {
            val color = when {
                backgroundColor.isNullOrBlank() -> Color.parseColor("#FFFFFF")
                else -> backgroundColor?.let {
                    kotlin.runCatching {
                        Color.parseColor(
                            it
                        )
                    }.getOrDefault(
                        Color.parseColor("#FFFFFF")
                    )
                }
            }

            return color ?: Color.parseColor("#FFFFFF")
        }

        /**
         * 是否还有更多
         */
        fun hasMore(): Boolean {
            // Both counts arrive as strings; a null or non-numeric value becomes 0.
            val total = total?.toIntOrNull() ?: 0
            val limits = limits?.toIntOrNull() ?: 0
            // For example, total "25" and limits "10" give 25 > 10, so true; total "10" and limits
            // "10" give false; two unparseable values give 0 > 0, so false.
            return total > limits
        }

        // Only the first two dataList entries are consulted, treating the component as a
        // two-option vote; a null isLiked or an absent entry counts as not voted.
        fun isVoted(): Boolean {
            return dataList?.getOrNull(0)?.isLiked == true || dataList?.getOrNull(1)?.isLiked == true
        }

        // Builds the display strings for the two options' shares of all likes, in dataList order.
        fun getVotedPercent(): List<String> {
            val result = mutableListOf<String>()

            // likesCount is text; a missing entry, a null count or non-numeric text each count as
            // 0 votes.
            val percentage1 = dataList?.getOrNull(0)?.likesCount?.toIntOrNull() ?: 0
            val percentage2 = dataList?.getOrNull(1)?.likesCount?.toIntOrNull() ?: 0
            val total = percentage1 + percentage2
            // With a zero total, for example both counts "0", the list stays empty, so callers
            // must handle an empty result rather than expect two entries.
            if (total > 0) {
                val percent1 = calculatePercentage(percentage1, total)
                val percent2 = calculatePercentage(percentage2, total)
                // When the two values from calculatePercentage add up to more than 100, the second
                // is lowered by 0.1 before formatting, while the first is shown as returned.
                if ((percent1 + percent2) > 100) {
                    result.add("$percent1%")
                    result.add("${percent2 - 0.1}%")
                } else {
                    result.add("$percent1%")
                    result.add("$percent2%")
                }

            }
            // Holds either no entries or exactly two, each ending with "%".
            return result
        }

        // Rebuilds an instance positionally. Every read below must come in the same order, and
        // with the same encoding, as the matching write in writeToParcel; otherwise every later
        // field is taken from the wrong bytes.
        companion object CREATOR : Parcelable.Creator<PropValueModel> {
            override fun createFromParcel(parcel: Parcel): PropValueModel {
                // bannerList, topList and applyHandleStatus are not read here and writeToParcel
                // does not write them, so after a parcel round trip they hold their null defaults.
                return PropValueModel(
                    parcel.let {
                        // dataList: a leading int of 0 means null. Otherwise a size int follows,
                        // then that many parcelables, each loaded with PropValueModel's class
                        // loader.
                        if (it.readInt() == 0) null else {
                            val size = it.readInt()
                            // An empty list is written as flag 1 with size 0, so it comes back as
                            // an empty list, not null.
                            val list = ArrayList<DataListModel>(size)
                            for (i in 0 until size) {
                                list.add(it.readParcelable(PropValueModel::class.java.classLoader))
                            }
                            list
                        }

                    },
                    parcel.let {
                        // bindNewsList, in the same flag, size and items layout as dataList.
                        if (it.readInt() == 0) null else {
                            val size = it.readInt()
                            val list = ArrayList<DataListModel>(size)
                            for (i in 0 until size) {
                                list.add(it.readParcelable(PropValueModel::class.java.classLoader))
                            }
                            list
                        }

                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.let { if (it.readInt() == 0) null else it.readInt() },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.let { if (it.readInt() == 0) null else it.readInt() },
                    parcel.readString(),
                    parcel.let { if (it.readInt() == 0) null else it.readInt() != 0 },
                    parcel.readInt() != 0,
                    parcel.let { if (it.readInt() == 0) null else it.readInt() != 0 },
                    parcel.let {
                        // children come after the nullable booleans showListTitle and showMore.
                        // Each of those is a flag int followed, only when present, by a value int
                        // compared with zero.
                        if (it.readInt() == 0) null else {
                            val size = it.readInt()
                            val list = ArrayList<LiveModel>(size)
                            for (i in 0 until size) {
                                list.add(it.readParcelable(PropValueModel::class.java.classLoader))
                            }
                            list
                        }

                    },
                    parcel.readInt(),
                    parcel.let {
                        // columns, read right after the plain activeIdx int, which is always
                        // written.
                        if (it.readInt() == 0) null else {
                            val size = it.readInt()
                            val list = ArrayList<Column>(size)
                            for (i in 0 until size) {
                                list.add(it.readParcelable(PropValueModel::class.java.classLoader))
                            }
                            list
                        }
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.let { if (it.readInt() == 0) null else it.readInt() },
                    parcel.let {
                        // styleList, after the total and limits strings and the nullable start
                        // int.
                        if (it.readInt() == 0) null else {
                            val size = it.readInt()
                            val list = ArrayList<Style>(size)
                            for (i in 0 until size) {
                                list.add(it.readParcelable(PropValueModel::class.java.classLoader))
                            }
                            list
                        }
                    },
                    parcel.readString(),
                    parcel.readParcelable(PropValueModel::class.java.classLoader),
                    parcel.readString(),
                    parcel.let { if (it.readInt() == 0) null else it.readInt() != 0 },
                    parcel.let { if (it.readInt() == 0) null else it.readInt() != 0 },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.let {
                        // labelList follows the seven strings from leaderName through
                        // itemTitleRowCountType and the two plain booleans showLocation and
                        // showInteraction.
                        if (it.readInt() == 0) null else {
                            val size = it.readInt()
                            val list = ArrayList<LabelModel>(size)
                            for (i in 0 until size) {
                                list.add(it.readParcelable(PropValueModel::class.java.classLoader))
                            }
                            list
                        }
                    },
                    parcel.let {
                        // hotLabelList, written directly after labelList in the same layout.
                        if (it.readInt() == 0) null else {
                            val size = it.readInt()
                            val list = ArrayList<LabelModel>(size)
                            for (i in 0 until size) {
                                list.add(it.readParcelable(PropValueModel::class.java.classLoader))
                            }
                            list
                        }
                    },
                    parcel.readInt() != 0,
                    parcel.let { if (it.readInt() == 0) null else it.readInt() },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.let {
                        // applyMarquees, after isTopic, suspensionMode and the five strings from
                        // beforeDeploymentImage to jumpContentType.
                        if (it.readInt() == 0) null else {
                            val size = it.readInt()
                            val list = ArrayList<MarqueeModel>(size)
                            for (i in 0 until size) {
                                list.add(it.readParcelable(PropValueModel::class.java.classLoader))
                            }
                            list
                        }
                    },
                    parcel.readInt() != 0,
                    parcel.readParcelable(PropValueModel::class.java.classLoader),
                    parcel.readInt() != 0,
                    parcel.let { if (it.readInt() == 0) null else it.readInt() },
                    parcel.createStringArrayList(),
                    parcel.readString(),
                    parcel.let { if (it.readInt() == 0) null else it.readInt() != 0 },
                    parcel.let { if (it.readInt() == 0) null else it.readInt() != 0 },
                    (parcel.let {
                        // backgroundList. The slots after it are scrollConfig, scrollAnimation,
                        // coverConfig through readParcelable, displayCountType and
                        // showDisplayCountType.
                        if (it.readInt() == 0) null else {
                            val size = it.readInt()
                            val list = ArrayList<BackgroundImageModel>(size)
                            for (i in 0 until size) {
                                list.add(it.readParcelable(PropValueModel::class.java.classLoader))
                            }
                            list
                        }
                    }),
                    parcel.let { if (it.readInt() == 0) null else it.readInt() },
                    parcel.let { if (it.readInt() == 0) null else it.readInt() },
                    parcel.readParcelable(PropValueModel::class.java.classLoader),
                    parcel.let { if (it.readInt() == 0) null else it.readInt() },
                    parcel.let { if (it.readInt() == 0) null else it.readInt() != 0 },
                )
            }

            override fun newArray(size: Int): Array<PropValueModel?> {
                return arrayOfNulls(size)
            }
        }

        // Returns 0 because the parcelled contents carry no file descriptors.
        override fun describeContents(): Int {
            return 0
        }

        // Writes the fields in constructor order with three encodings: strings through
        // writeString; nullable Int and Boolean as a presence flag followed by the value only when
        // present; lists as a presence flag, a size and each element through writeParcelable.
        // Booleans pass through transC2I and are read back as a non-zero test.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt((dataList != null).transC2I())
            if (dataList != null) {
                // dataList is a val that was already checked, so the elvis never supplies 0 here;
                // the size written must equal the number of elements written after it.
                parcel.writeInt(dataList?.size ?: 0)
                dataList?.forEach {
                    parcel.writeParcelable(it, flags)
                }
            }
            parcel.writeInt((bindNewsList != null).transC2I())
            if (bindNewsList != null) {
                parcel.writeInt(bindNewsList?.size ?: 0)
                bindNewsList?.forEach {
                    parcel.writeParcelable(it, flags)
                }
            }
            parcel.writeString(voteName)
            parcel.writeString(nickName)
            parcel.writeInt(showAuthor.transC2I())
            parcel.writeInt(showComments.transC2I())
            parcel.writeInt(showLikes.transC2I())
            parcel.writeInt(showPageViews.transC2I())
            parcel.writeInt(showPublishTime.transC2I())
            parcel.writeInt(showShare.transC2I())
            parcel.writeInt(showDate.transC2I())
            parcel.writeString(styleType)
            parcel.writeString(fontColor)
            parcel.writeString(backgroundColor)
            // For null only the flag is written, matching the reader, which then skips the value
            // int.
            parcel.writeInt((switchInterval != null).transC2I())
            if (switchInterval != null) {
                parcel.writeInt(switchInterval)
            }
            parcel.writeString(displayType)
            parcel.writeString(listTitle)
            parcel.writeInt(isSlide.transC2I())
            parcel.writeInt((slideSetting != null).transC2I())
            if (slideSetting != null) {
                parcel.writeInt(slideSetting)
            }
            parcel.writeString(rowCount)
            parcel.writeInt((showListTitle != null).transC2I())
            if (showListTitle != null) {
                parcel.writeInt(showListTitle.transC2I())
            }
            parcel.writeInt(showItemTitle.transC2I())
            parcel.writeInt((showMore != null).transC2I())
            if (showMore != null) {
                parcel.writeInt(showMore.transC2I())
            }
            parcel.writeInt((children != null).transC2I())
            if (children != null) {
                parcel.writeInt(children?.size ?: 0)
                children?.forEach {
                    parcel.writeParcelable(it, flags)
                }
            }
            parcel.writeInt(activeIdx)
            parcel.writeInt((columns != null).transC2I())
            if (columns != null) {
                parcel.writeInt(columns?.size ?: 0)
                columns?.forEach {
                    parcel.writeParcelable(it, flags)
                }
            }
            parcel.writeString(total)
            parcel.writeString(limits)
            parcel.writeInt((start != null).transC2I())
            if (start != null) {
                parcel.writeInt(start)
            }
            parcel.writeInt((styleList != null).transC2I())
            if (styleList != null) {
                parcel.writeInt(styleList?.size ?: 0)
                styleList?.forEach {
                    parcel.writeParcelable(it, flags)
                }
            }
            parcel.writeString(settledImg)
            // writeParcelable records a null marker itself, so single nullable objects such as
            // settledImgConfig need no separate flag; the reader uses readParcelable for the same
            // slot.
            parcel.writeParcelable(settledImgConfig, flags)
            parcel.writeString(totalPage)
            parcel.writeInt((showComponentTitle != null).transC2I())
            if (showComponentTitle != null) {
                parcel.writeInt(showComponentTitle.transC2I())
            }
            parcel.writeInt((isSlideFollow != null).transC2I())
            if (isSlideFollow != null) {
                parcel.writeInt(isSlideFollow.transC2I())
            }
            parcel.writeString(leaderName)
            parcel.writeString(leaderPosition)
            parcel.writeString(leaderImage)
            parcel.writeString(leaderDescription)
            parcel.writeString(itemTitlePosition)
            parcel.writeString(imgRatio)
            parcel.writeString(itemTitleRowCountType)
            parcel.writeInt(showLocation.transC2I())
            parcel.writeInt(showInteraction.transC2I())
            parcel.writeInt((labelList != null).transC2I())
            if (labelList != null) {
                parcel.writeInt(labelList?.size ?: 0)
                labelList?.forEach {
                    parcel.writeParcelable(it, flags)
                }
            }
            parcel.writeInt((hotLabelList != null).transC2I())
            if (hotLabelList != null) {
                parcel.writeInt(hotLabelList?.size ?: 0)
                hotLabelList?.forEach {
                    parcel.writeParcelable(it, flags)
                }
            }
            parcel.writeInt(isTopic.transC2I())
            parcel.writeInt((suspensionMode != null).transC2I())
            if (suspensionMode != null) {
                parcel.writeInt(suspensionMode)
            }
            parcel.writeString(beforeDeploymentImage)
            parcel.writeString(afterDeploymentImage)
            parcel.writeString(jumpType)
            parcel.writeString(jumpId)
            parcel.writeString(jumpContentType)
            // applyMarquees is a var and cannot be smart-cast after the null check, so safe calls
            // are used; the size and the items come from the same property reads.
            parcel.writeInt((applyMarquees != null).transC2I())
            if (applyMarquees != null) {
                parcel.writeInt(applyMarquees?.size ?: 0)
                applyMarquees?.forEach {
                    parcel.writeParcelable(it, flags)
                }
            }
            parcel.writeInt(showMarquee.transC2I())
            parcel.writeParcelable(applyCharts, flags)
            parcel.writeInt(showPieChart.transC2I())
            parcel.writeInt((curApplyHandleStatus != null).transC2I())
            if (curApplyHandleStatus != null) {
                // curApplyHandleStatus is a var and cannot be smart-cast, hence the elvis; after
                // the check above it writes the stored value.
                parcel.writeInt(curApplyHandleStatus ?: 0)
            }
            // writeStringList accepts null, and createStringArrayList on the read side returns
            // null for it, so no separate flag is needed.
            parcel.writeStringList(recommendTypes)
            parcel.writeString(batchCode)
            parcel.writeInt((showEntry != null).transC2I())
            if (showEntry != null) {
                parcel.writeInt(showEntry.transC2I())
            }
            parcel.writeInt((showEntryName != null).transC2I())
            if (showEntryName != null) {
                parcel.writeInt(showEntryName.transC2I())
            }

            parcel.writeInt((backgroundList != null).transC2I())
            if (backgroundList != null) {
                parcel.writeInt(backgroundList?.size ?: 0)
                backgroundList?.forEach {
                    parcel.writeParcelable(it, flags)
                }
            }

            parcel.writeInt((scrollConfig != null).transC2I())
            if (scrollConfig != null) {
                parcel.writeInt(scrollConfig)
            }

            parcel.writeInt((scrollAnimation != null).transC2I())
            if (scrollAnimation != null) {
                parcel.writeInt(scrollAnimation)
            }
            // coverConfig uses the same self-describing null handling as settledImgConfig and
            // applyCharts.
            parcel.writeParcelable(coverConfig, flags)

            parcel.writeInt((displayCountType != null).transC2I())
            if (displayCountType != null) {
                parcel.writeInt(displayCountType)
            }

            // This is the last field written; nothing follows for bannerList, topList or
            // applyHandleStatus.
            parcel.writeInt((showDisplayCountType != null).transC2I())
            if (showDisplayCountType != null) {
                parcel.writeInt(showDisplayCountType.transC2I())
            }
        }

    }

    /**
     * Declared in the class body rather than the constructor, so it is left out of equals,
     * hashCode, toString and copy, and it is not written to the parcel. A copied or unparcelled
     * instance starts with null.
     */
    private var status: StatusType? = null
    override fun setStatus(status: StatusType?) {
        this.status = status
    }

    /**
     * An unset status reports STATUS_EXPAND, so items count as expanded until setStatus stores
     * another value; passing null resets to this default.
     */
    override fun getStatus() = status ?: StatusType.STATUS_EXPAND

    override fun describeContents(): Int {
        return 0
    }

    /**
     * propValue is written inline through its own writeToParcel rather than writeParcelable, so no
     * class name comes before it; createFromParcel must read it at the same position by calling
     * PropValueModel.createFromParcel directly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(componentCode)
        parcel.writeString(nodeId)
        propValue.writeToParcel(parcel, flags)
        parcel.writeString(sortNum)
        parcel.writeString(nodeComponentId)
        parcel.writeInt(itemViewType)
        // These three booleans go last and are read back in this order as non-zero tests.
        parcel.writeInt(lastItem.transC2I())
        parcel.writeInt(firstItem.transC2I())
        parcel.writeInt(excludeCardStyle.transC2I())
    }

    companion object CREATOR : Parcelable.Creator<ComponentStyleModel> {
        /**
         * Mirrors writeToParcel: two strings, the inline PropValueModel, two more strings,
         * itemViewType, then lastItem, firstItem and excludeCardStyle.
         */
        override fun createFromParcel(parcel: Parcel): ComponentStyleModel {
            return ComponentStyleModel(
                parcel.readString(),
                parcel.readString(),
                PropValueModel.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ComponentStyleModel?> {
            return arrayOfNulls(size)
        }

    }
}
