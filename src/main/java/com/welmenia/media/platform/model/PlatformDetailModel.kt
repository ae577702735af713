/*
 * Holds one post's detail data and derives display flags, picture URLs and a view-type code from
 * its raw string and integer fields. The view-type code is worked out from the video URL, the
 * attachment count and the orientation mode. The expand/collapse status required by
 * ExpandableStatusFix lives in private mutable state. The like fields and the first/last item
 * markers are mutable, so they can be changed in place after the object is built.
 */
package com.welmenia.media.platform.model

import com.welmenia.media.basiclib.R
import com.welmenia.media.expandabletextview.model.ExpandableStatusFix
import com.welmenia.media.expandabletextview.model.StatusType
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.model.CommentList

class PlatformDetailModel(
     var isLike:Boolean,
     var likeCount:String?,
     val accessoryList: List<Accessory>?,
     val commentCount: String?,
     val commentList: List<CommentList>?,
     val content: String?,
     val createTime: String?,
     val groupName: String?,
     val handleStatus: String?,
     val id: String,
     val isAnonymous: String?,
     val location: String?,
     val phone: String?,
     val title: String?,
     val type: String?,
     val userId: String,
     val userName: String?,
     val userScore: String?,
     val videoLength: String?,
     val videoUrl: String?,
     val shotImageUrl: String?,
     val groupId: String?,
     val horizontalOrVertical: String?,
     val isComment: Int,
     val label: String?,
     val labelId: String?,
     val userHeaderImage: String?,
     val shareInfo: ShareInfo?,
     val showStatus:Int,
     val attribution: String?,
    val canLike: Int?,
    var lastItem:Boolean = false,
    var firstItem:Boolean = false,
) :ExpandableStatusFix {

    /**
     * Null until setStatus is called, and getStatus reports STATUS_EXPAND while it stays null.
     */
    private var mStatus: StatusType? = null

    val anonymous: Boolean
        get() = isAnonymous == "1"

    val isCanComment: Boolean
        get() = isComment == 1

    /**
     * Maps each accessory through url(). A null accessory list yields an empty list rather than
     * null.
     */
    val pictures: List<String>
        get() {
            return accessoryList?.map {
                it.url()
            } ?: emptyList()
        }

    /**
     * Falls back to the unknown-text string resource, resolved through toText, when attribution is
     * null.
     */
    val attr: String
        get() = this.attribution ?: R.string.str_unknown_text.toText()

    // 判断动弹是否可以点赞
    val isCanLike: Boolean
        get() = canLike == null || canLike != 0

    // "2" maps to 1; "1" and any other value map to 2
    val platformThumbDisplayMode: Int
        get() = when {
            horizontalOrVertical == "1" -> 2
            horizontalOrVertical == "2" -> 1
            else -> 2
        }

    /**
     * The checks run in order, so a non-empty video URL wins over any attachments. With no video,
     * one accessory and horizontalOrVertical "2", the mode is 1 and the type is 3. Two or more
     * accessories give 5 whatever the mode, and no video with no accessories gives 4.
     */
    val itemType: Int
        get() {
            return when {
                !videoUrl.isNullOrEmpty() -> 1
                !accessoryList.isNullOrEmpty() && accessoryList.size == 1 && platformThumbDisplayMode == 2 -> 2
                !accessoryList.isNullOrEmpty() && accessoryList.size == 1 && platformThumbDisplayMode == 1 -> 3
                !accessoryList.isNullOrEmpty() && accessoryList.size > 1 -> 5
                else -> 4
            }
        }

    data class ShareInfo(
        val shareTitle: String?,
        val shareDescription: String?,
        val shareUrl: String?,
        val shareImageUrl: String?
    )

    override fun getStatus(): StatusType = mStatus ?: StatusType.STATUS_EXPAND
    /**
     * Passing null brings back the expanded default on the next getStatus.
     */
    override fun setStatus(statusType: StatusType?) {
            mStatus = statusType
        }
}
