/*
 * Holds the signed-in user's profile, tokens and third-party bindings. Gson writes the nested
 * binding list into the same JSON string when the model is parcelled.
 */
package com.welmenia.media.model

/** The signed-in user as the login answers give it, with the session's tokens. */
data class UserInfo(
    val userId: String? = null,
    val phone: String? = null,
    val nickName: String? = null,
    val avatar: String? = null,
    val sexDesc: String? = null,
    val attribution: String? = null,
    val token: String? = null,
    val refreshToken: String? = null,
    val tenant: String? = null,
    val thirdPartyInfo: List<ThirdPartyInfo>? = null,
) : JsonParcelable() {

    /** A third-party account (openType "weixin", "qq" or "weibo") and whether it is bound. */
    data class ThirdPartyInfo(
        val openType: String? = null,
        val isBindStatus: Boolean = false,
    )

    /**
     * The creator rebuilds the nested ThirdPartyInfo entries too, since Gson parses the whole
     * tree.
     */
    companion object {
        @JvmField
        val CREATOR = jsonCreator<UserInfo>()
    }
}
