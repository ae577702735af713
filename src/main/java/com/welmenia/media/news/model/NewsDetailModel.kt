/*
 * Holds the detail data for one news article (author, media group, like, collect and comment
 * flags, media and share addresses, assigned jobs, attachments) and carries it between Android
 * components as a Parcelable. writeToParcel flattens the fields in declaration order, and the
 * secondary constructor reads them back in that same order; CREATOR builds instances through that
 * constructor. The nullable Boolean canLike and the two object lists are each preceded by a
 * presence int, where 0 means null. contentUrl, isMediaGroup and isCanLike derive display values
 * from the stored fields.
 */
package com.welmenia.media.news.model

import android.os.Parcel
import android.os.Parcelable
import com.welmenia.media.utils.PathUtils

data class NewsDetailModel(
        val author: String?,

        val check: String?,

        val commentCount: String?,
        val createTime: String?,
        // 自媒体号ID
        val groupId: String?,
        val groupImageUrl: String?,
        var groupIsFans: Boolean,
        val groupName: String?,

        // 自媒体号简介
        val groupRemark: String?,
        val id: String,

        // 是否收藏
        val isCollect: Boolean,

        // 是否可发表评论
        val isComment: Boolean,

        // 是否可点赞
        val canLike: Boolean? = true,

        // 是否点过赞
        val isLike: Boolean,
        val likeCount: String?,
        val newsImageUrls: List<String>?,
        val publishTime: String?,
        val shareImageUrl: String?,
        val shareTitle: String?,

        // H5地址 ,分享的时候用
        val shareUrl: String?,

        // html 地址,详情页面展示用, 可能会有 domain , 可用PathUtils转换
        val staticUrl: String?,
        val title: String,

        // 顶部 语音
        val topAudioUrl: String?,

        // 顶部播放的视频封面
        val topCover: String?,

        // 顶部 视频的标题
        val topVideoTitle: String?,

        // 顶部 视频
        val topVideoUrl: String?,

        // 详情 视频
        val videoUrl: String?,

        val viewCount: String?,

        // 资讯简介
        val shareDescription: String?,

        // 派发的任务
        val jobObject: List<EditorJobObject>?,

        // 派发的任务 批次号
        val batchCode: String?,

        // 附件对象
        val attachmentObject: List<Attachment>?,

        // 作者声明
        val copyrightNotice: String?,

        val digest: String?
) : Parcelable {

    /**
     * Passes staticUrl, which may be null or carry a domain, to PathUtils.absolutePath, so the
     * detail page gets a loadable address.
     */
    fun contentUrl() = PathUtils.absolutePath(staticUrl)

    /**
     * Only a groupId with at least one character counts, so both null and "" give false.
     */
    fun isMediaGroup(): Boolean {
        return groupId.isNullOrEmpty().not()
    }

    /**
     * A missing canLike counts as likeable: null gives true, false stays false.
     */
    val isCanLike: Boolean get() = canLike ?: true

    /**
     * Each read must match writeToParcel position for position, because a Parcel has no field
     * names. Adding, removing or moving a field means changing both methods, or every later field
     * is read from the wrong place. id and title are read with !!, so a parcel holding null for
     * either throws here.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.run {
                // Mirrors the two-int encoding in writeToParcel: the ints 0 give null, the ints
                // 1,0 give false and 1,1 give true.
                when (readInt()) {
                    0 -> null
                    else -> readInt() != 0
                }
            },
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.run {
                // A flag of 0 restores null, which stays distinct from an empty list. Otherwise
                // the next int is the element count, followed by that many serialized jobs.
                when (readInt()) {
                    0 -> null
                    else -> ArrayList<EditorJobObject>().apply {
                        // The count is read once, when the range is built, before any element is
                        // read from the same parcel.
                        for (i in 0 until readInt()) {
                            add(EditorJobObject.createFromParcel(parcel))
                        }
                    }
                }
            },
            parcel.readString(),
            parcel.run {
                // Same flag, count, elements layout as jobObject, applied to attachments.
                when (readInt()) {
                    0 -> null
                    else -> ArrayList<Attachment>().apply {
                        for (i in 0 until readInt()) {
                            add(Attachment.createFromParcel(parcel))
                        }
                    }
                }
            },
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * flags is passed on to each nested job and attachment so they write with the same context.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(author)
        parcel.writeString(check)
        parcel.writeString(commentCount)
        parcel.writeString(createTime)
        parcel.writeString(groupId)
        parcel.writeString(groupImageUrl)
        parcel.writeInt(if (groupIsFans) 1 else 0)
        parcel.writeString(groupName)
        parcel.writeString(groupRemark)
        parcel.writeString(id)
        parcel.writeInt(if (isCollect) 1 else 0)
        parcel.writeInt(if (isComment) 1 else 0)
        // A plain Boolean write cannot carry null, so a presence int comes first and the value
        // only follows when canLike is non-null.
        if (canLike == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canLike) 1 else 0)
        }
        parcel.writeInt(if (isLike) 1 else 0)
        parcel.writeString(likeCount)
        // A null list is written in a form that createStringArrayList reads back as null.
        parcel.writeStringList(newsImageUrls)
        parcel.writeString(publishTime)
        parcel.writeString(shareImageUrl)
        parcel.writeString(shareTitle)
        parcel.writeString(shareUrl)
        parcel.writeString(staticUrl)
        parcel.writeString(title)
        parcel.writeString(topAudioUrl)
        parcel.writeString(topCover)
        parcel.writeString(topVideoTitle)
        parcel.writeString(topVideoUrl)
        parcel.writeString(videoUrl)
        parcel.writeString(viewCount)
        parcel.writeString(shareDescription)
        // For example, two jobs are written as 1, 2 and then each job's own data. A null list is
        // written as the single int 0.
        if (jobObject == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(jobObject.size)
            for (ele in jobObject) ele.writeToParcel(parcel, flags)
        }
        parcel.writeString(batchCode)
        if (attachmentObject == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(attachmentObject.size)
            for (ele in attachmentObject) ele.writeToParcel(parcel, flags)
        }
        parcel.writeString(copyrightNotice)
        parcel.writeString(digest)
    }

    /**
     * 0 means no file descriptors are carried in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }


    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewsDetailModel> {
            override fun createFromParcel(parcel: Parcel): NewsDetailModel {
                return NewsDetailModel(parcel)
            }

            override fun newArray(size: Int): Array<NewsDetailModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
