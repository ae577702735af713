/*
 * Reads the kept UserInfo again on every access. Every member is therefore current after sign-in
 * or sign-out without any refresh. The JvmName annotations keep the property getters from clashing
 * with the same-named getter functions on the JVM.
 */
package com.welmenia.media.utils

import com.welmenia.media.model.UserInfo
import com.welmenia.media.persistence.MMKVTenantOwner

/**
 * The signed-in user of the current tenant, as kept in MMKVTenantOwner.user_info. Signed out,
 * the text members read "" and the *OrNull ones null. Callers use both property and getter forms.
 */
object UserSaved {

    fun getUserInfo(): UserInfo? = MMKVTenantOwner.user_info

    /**
     * Signed in means the kept token is non-empty. A UserInfo without a token counts as signed
     * out.
     */
    val isLogin: Boolean @JvmName("login") get() = !getUserInfo()?.token.isNullOrEmpty()

    fun isLogin(): Boolean = isLogin

    val userId: String @JvmName("userId") get() = getUserIdOrNull() ?: ""

    fun getUserId(): String = userId

    /**
     * An empty id is treated the same as a missing one.
     */
    fun getUserIdOrNull(): String? = getUserInfo()?.userId?.takeUnless { it.isEmpty() }

    val phone: String @JvmName("phone") get() = getPhoneOrNull() ?: ""

    fun getPhone(): String = phone

    fun getPhoneOrNull(): String? = getUserInfo()?.phone?.takeUnless { it.isEmpty() }

    /**
     * Unlike the other members, the token is not filtered for emptiness.
     */
    val token: String @JvmName("token") get() = getUserInfo()?.token ?: ""

    fun getToken(): String = token

    val nickNameOrNull: String? get() = getUserInfo()?.nickName?.takeUnless { it.isEmpty() }

    val nickName: String @JvmName("nickName") get() = nickNameOrNull ?: ""

    fun getNickName(): String = nickName

    val avatarOrNull: String? @JvmName("avatarOrNull") get() = getUserInfo()?.avatar?.takeUnless { it.isEmpty() }

    fun getAvatarOrNull(): String? = avatarOrNull

    val avatar: String @JvmName("avatar") get() = avatarOrNull ?: ""

    fun getAvatar(): String = avatar

    /** Where the user's IP places them. */
    fun getAttribution(): String = getUserInfo()?.attribution ?: ""

    /** Whether the account of [openType] ("weixin", "weibo", "qq") is bound. */
    fun isThirdBind(openType: String): Boolean =
        getUserInfo()?.thirdPartyInfo?.any { it.openType == openType && it.isBindStatus } == true

    /** Signs out: drops the kept user. */
    fun clearData() {
        // Removes the "user_info" key directly, so getUserInfo returns null afterwards.
        MMKVTenantOwner.mmkv.removeValueForKey("user_info")
    }
}
