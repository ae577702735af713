/*
 * Extension functions on SettingsViewModel that run their requests in its viewModelScope. A bind
 * finishes by calling next. An unbind finishes with bindThirdAccount, which stores the fresh user
 * and asks SettingsActivity to redraw its rows.
 */
package com.welmenia.media.center.viewmodels

import android.content.Context
import androidx.lifecycle.viewModelScope
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.welmenia.media.center.api.Api
import com.welmenia.media.center.ui.activity.SettingsActivity
import com.welmenia.media.extensions.toast
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.share.SharePlatform
import com.welmenia.media.style.share.mapToServiceType
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

// The settings' third-party accounts: the platform login (thirdLoginWithName) authorizes the
// account, which is bound; after a bind or an unbind the user is read again and the settings rows
// redrawn to show what the backend keeps bound.

/**
 * After the platform's authorization: binds the account of the platform just authorized (the latest
 * valid authorization), then goes on with [next].
 */
fun SettingsViewModel.thirdLogin(next: () -> Unit) {
    // Only platforms with a valid authorization count, and the one whose authorization expires
    // last wins; with none authorized the function returns and next is never called.
    val platform = listOf(Wechat.NAME, QQ.NAME, SinaWeibo.NAME).map { ShareSDK.getPlatform(it) }
        .filter { it.isAuthValid }.maxByOrNull { it.db.expiresTime } ?: return
    viewModelScope.launch {
        // The platform's own user id is sent with the service type that SharePlatform maps its
        // name to. next runs for each value the bind emits, and a failure is not caught here.
        DefaultApi.bindThirdPartyInfo(platform.db.userId, SharePlatform(0, "", platform.name).mapToServiceType())
            .collectLatest { next() }
    }
}

/** Reads the signed-in user again, with its third-party accounts. */
fun SettingsViewModel.bindThirdAccount(context: Context) {
    viewModelScope.launch {
        // The stored copy keeps the token UserSaved already holds. The rows are redrawn only when
        // the context is a SettingsActivity.
        Api.userDetail.generateDataFlow().catch { toast(it.message) }
            .collectLatest { user ->
                MMKVTenantOwner.user_info = user.copy(token = UserSaved.token)
                (context as? SettingsActivity)?.checkThirdStatus()
            }
    }
}

/** Unbinds the account of [openType], then reads the user again. */
fun SettingsViewModel.unBindThirdAccount(context: Context, openType: String) {
    viewModelScope.launch {
        // Each value the unbind emits starts a fresh read of the user.
        DefaultApi.unBindThirdPartyInfo(openType).collectLatest { bindThirdAccount(context) }
    }
}
