/*
 * Holds one search or feed result as deserialized by Gson, where the title can arrive under any of
 * three JSON keys and two fields are read from differently named keys. Implementing
 * ExpandableStatusFix lets the record carry its own expand/collapse state. Several computed
 * properties turn raw nullable fields into ready-to-use values, and the nested Accessory type
 * exposes attachments as ViewerPhoto entries.
 */
package com.welmenia.media.news.model

import com.google.gson.annotations.SerializedName
import com.welmenia.media.expandabletextview.model.ExpandableStatusFix
import com.welmenia.media.expandabletextview.model.StatusType
import com.welmenia.media.extensions.toText
import com.welmenia.media.model.ViewerPhoto
import com.welmenia.media.news.R

data class SearchItemModel(
        val type: Int,
        var itemType: Int,
        val jumpContentType: String?,
        val jumpType: String?, //1：原生H5，2：轻应用
        val jumpId: String?, //跳转ID
        val jumpUrl: String?, //跳转url（不能直接打开的情况）
        val id: String,

        @SerializedName("length")
        val adLength: String?,
        @SerializedName("imgUrl")
        val adImgUrl: String?,
        val form: String?, //1：图文，2：视频
        val redirectProgramId: String?, //folkTag为6或者7(高职生赛道)时用,
        val redirectType: Int, //0普通新闻 1扩展新闻 2全媒体新闻
        val redirectUrl: String?, //其他各视频赛道跳转URL,

        @SerializedName(value = "title", alternate = arrayOf("name", "institutionName"))
        val title: String?, //其他各视频赛道名称

        val videoUrl: String?,
        val audioUrl: String?,

        val coverImg: String?,
        val publishTime: String?,
        val videoLength: String?,
        val audioLength: String?,
        val viewCount: String?,
        val liveStatus: String?,

        val accessoryList: List<Accessory>?,
        val commentCount: Int,
        val content: String?,
        val createTime: String?,
        val groupId: String?,
        val groupName: String?,
        val handleStatus: String?,
        val horizontalOrVertical: Int,
        val isComment: Int,
        val isLike: Boolean,
        val label: String?,
        val labelId: String?,
        val location: String?,
        val shotImageUrl: String?,
        val userHeaderImage: String,
        val userName: String?,
        val showStatus: Int,
        val checkStatus: Int,
        val isAnonymous: Int,
        val phone: String?,
        val attribution: String?,
        val imageUrl: String?,
        val isFans: Boolean,
        val remark: String?,

        val coverUrl: String?,//新闻：封面
        val batchCode: String?,//志愿服务：类型 高职生：版别
        val author: String?, //新闻：作者
        val likeCount: String?, //点赞数
        val channelId: String?,
) : ExpandableStatusFix {
    // Declared in the body, so it is not part of equals, hashCode or copy; a copied item starts
    // over with no status.
    private var mStatus: StatusType? = null

    // Reports expanded until setStatus is first called.
    override fun getStatus(): StatusType {
        return mStatus ?: StatusType.STATUS_EXPAND
    }

    override fun setStatus(status: StatusType) {
        mStatus = status
    }

    // Elvis binds tighter than ==, so a null form compares "" and yields false.
    val isVideo: Boolean get() {
        return "2" == form ?: ""
    }

    // A null list gives an empty list, and an attachment with a null url contributes "".
    val accessoryUrls: List<String> get() {
        return (accessoryList ?: listOf()).map {
            it.url()
        }
    }

    // Falls back to a string resource when attribution is null.
    val attr: String get() = attribution ?: toText(R.string.str_unknown_text)

    // Only the value 2 maps to 1; every other value, including 0 or 1, maps to 2.
    val platformThumbDisplayMode: Int get() {
        if (horizontalOrVertical == 2)
            return 1 //横
        else return 2 //竖

    }

    data class Accessory(
            val id: String,
            val url: String?
    ) : ViewerPhoto {
        override fun url(): String = url ?: ""

        /**
         * Throws NumberFormatException if the id string is not a valid long, such as "abc".
         */
        override fun id(): Long = id.toLong()

        /**
         * Every attachment reports the fixed item type 1.
         */
        override fun itemType(): Int {
            return 1
        }

        override fun videoCover(): String? {
            return null
        }
    }
}
