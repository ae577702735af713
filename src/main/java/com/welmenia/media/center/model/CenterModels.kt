/*
 * Plain data holders for the user centre: PageModel carries one page of a paged answer, each named
 * subclass fixes its record type, and the Param classes and BlockIdModel are request bodies. The
 * answer classes give every field a default, so each can be built with no arguments; the request
 * bodies ParamHistoryModel, ParamCollectionModel, ParamAppointmentModel and BlockIdModel require
 * their type and userId.
 */
package com.welmenia.media.center.model

// The user centre's answers and request bodies (CenterService), the smallest their users read.

/** One page of a list: its number, the number of pages, and its records. */
open class PageModel<T>(
    val current: Int = 1,
    val pages: Int = 1,
    val total: Int = 0,
    val records: List<T>? = null,
)

/** A page of collected or read items, as the content lists show them. */
class RecordModel : PageModel<com.welmenia.media.style.model.DataListModel>()

/** One of the user's comments. */
data class MyCommentItem(
    val id: String? = null,
    val contentId: String? = null,
    val content: String? = null,
    val contentTitle: String? = null,
    val createTime: String? = null,
    var isChecked: Boolean = false,
    var isEdit: Boolean = false,
)

/**
 * Adds no members: a PageModel whose records are MyCommentItem, whose isChecked and isEdit are var
 * so a list can toggle them in place.
 */
class MyCommentModel : PageModel<MyCommentItem>()

/** A followed media group. */
data class MyFocusItem(
    val id: String? = null,
    val name: String? = null,
    val logo: String? = null,
    var isFollow: Boolean = true,
)

/**
 * A PageModel of MyFocusItem; isFollow defaults to true, as in a list of followed groups, and is
 * var so a row can flip it in place.
 */
class MyFocusModel : PageModel<MyFocusItem>()

/** A help question and its answer. */
data class HelpItem(val id: String? = null, val title: String? = null, val content: String? = null)

/**
 * A PageModel of HelpItem, with no members of its own.
 */
class HelpCenterModel : PageModel<HelpItem>()

/** A live the user booked. */
data class AppointmentItem(
    val id: String? = null,
    val title: String? = null,
    val thumbnailUrl: String? = null,
    val startTime: String? = null,
    val jumpId: String? = null,
)

/**
 * A PageModel of AppointmentItem; AppointmentAdapter shows startTime exactly as the answer's
 * string, with no parsing.
 */
class AppointmentModel : PageModel<AppointmentItem>()

/** A blocked user or source. */
data class BlockItem(val id: String? = null, val name: String? = null, val avatar: String? = null)

/**
 * A PageModel of BlockItem, the record type BlockAdapter binds in BlockActivity's paged list.
 */
class BlockModel : PageModel<BlockItem>()

/** A message of the user's inbox. */
data class MessageItem(val id: String? = null, val title: String? = null, val content: String? = null, val isRead: Boolean = false)

/**
 * A PageModel of MessageItem; isRead is false when the answer leaves it out.
 */
class MessageModel : PageModel<MessageItem>()

/** The invitation posters and the user's own invite code. */
data class InviteCodeModel(val urls: List<String>? = null, val inviteCode: String? = null)

/** The invite group the user is in. */
data class InvitedGroupModel(val code: String? = null, val name: String? = null)

/** A report/feedback option of the centre's configuration. */
data class ReportConfigModel(val id: String? = null, val name: String? = null, val sort: Int = 0, val question: String? = null, val answer: String? = null)

/** The paged history's filter. */
data class ParamHistoryModel(val type: Int, val userId: String)

/** Empties the user's collection of one type. */
data class ParamCollectionModel(val type: Int, val userId: String)

/** Removes read items from the history. */
data class ParamDeleteHistoryModel(val ids: List<String> = emptyList(), val type: Int = 0, val userId: String = "")

/** The appointments' filter. */
data class ParamAppointmentModel(val type: Int, val userId: String)

/** The block list's filter. */
data class BlockIdModel(val type: String, val userId: String)
