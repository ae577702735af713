package com.welmenia.media.center.model

/** One entry of the personal centre (shortcut, menu row or top button), by its code (CenterType). */
data class PersonalCenterModel(
    val id: String? = null,
    val code: String = "",
    val introName: String? = null,
    val isEnable: Boolean = true,
)

/** The personal centre's page: its entries and the service phone the phone row dials. */
data class MinePageModel(
    val phone: String? = null,
    val personalFunctionList: List<PersonalCenterModel> = emptyList(),
)

/** The unread count of the user's messages. */
data class MessageUnreadCount(val count: Int = 0)
