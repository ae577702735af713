package com.welmenia.media.news.model

/** A media account's home: its header, counts, whether the user follows it, and its content groups (the tabs). */
class MediaMainInfoModel(
    val id: String? = null,
    val institutionName: String? = null,
    val imageUrl: String? = null,
    val bgImageUrl: String? = null,
    val remark: String? = null,
    val att: String? = null,
    val shareUrl: String? = null,
    val exposureCount: Long? = null,
    val fansCount: Long = 0,
    val likeCount: Long = 0,
    var isFans: Boolean = false,
    val isAnchorHomepage: Boolean = false,
    val listGroupNode: List<GroupNode>? = null,
) {
    /** One tab of the home: a group of the account's contents. */
    class GroupNode(val id: String? = null, val name: String? = null)
}
