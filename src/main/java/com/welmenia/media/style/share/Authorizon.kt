/*
 * Builds the login-platform choices, shows them in a RecyclerView through ThirdPartyBuilder, and
 * runs a ShareSDK authorization for a chosen platform name. getLoginItems is the single source of
 * entries: the two filtered views split it on the "Account" type, and each click position is
 * looked up in a freshly rebuilt filtered list. thirdLoginWithName calls back only on completion,
 * and mapToServiceType turns a platform name into a short service string.
 */
package com.welmenia.media.style.share

import androidx.recyclerview.widget.RecyclerView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toText
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.style.R

/**
 * The order is fixed: WeChat first, then Weibo and QQ only when GlobalConfig allows them, then the
 * phone entry typed "Account". With both flags off, the list is WeChat then Account.
 */
private fun getLoginItems(): List<SharePlatform> {
    val items = arrayListOf<SharePlatform>()
    items.addItem(
        R.mipmap.pic_login_wx,
        toText(R.string.txt_wx),
        Wechat.NAME
    )

    if (GlobalConfig.isAuthWeibo()) {
        items.addItem(
            R.mipmap.pic_login_wb,
            toText(R.string.txt_wb),
            SinaWeibo.NAME
        )
    }

    if (GlobalConfig.isAuthQQ()) {
        items.addItem(
            R.mipmap.pic_login_qq,
            toText(R.string.qq_friends),
            QQ.NAME
        )
    }
    items.addItem(
        R.mipmap.pic_login_phone,
        toText(R.string.other_phone_num),
        "Account"
    )
    return items
}

/**
 * Holds every entry except the phone one, while getFastLoginItems holds only that one, so the two
 * lists never overlap.
 */
private fun getLoginCommonItems(): List<SharePlatform> =
    getLoginItems().filter { it.type != "Account" }

private fun getFastLoginItems(): List<SharePlatform> =
    getLoginItems().filter { it.type == "Account" }

/**
 * 第三方登录
 */
fun thirdLogin(recyclerView: RecyclerView, action: (item: SharePlatform) -> Unit) {

    // Items are shown in getLoginCommonItems order, and the click handler rebuilds that list and
    // indexes it by the clicked position to find the matching SharePlatform.
    ThirdPartyBuilder.Builder()
        .add(
            getLoginCommonItems().map {
                ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title)
            }
        )
        .drawablePadding(6f.dp2px().toInt())
        .textSize(14)
        .build()
        .buildInPageRecyclerView(recyclerView) { position ->
            action(getLoginCommonItems()[position])
        }
}

/**
 * 第三方登录
 */
fun thirdLoginWithFast(recyclerView: RecyclerView, action: (item: SharePlatform) -> Unit) {

    ThirdPartyBuilder.Builder()
        .add(
            getFastLoginItems().map {
                ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title)
            }
        )
        .drawablePadding(6f.dp2px().toInt())
        .textSize(14)
        .build()
        .buildInPageRecyclerView(recyclerView) { position ->
            action(getFastLoginItems()[position])
        }
}

/**
 * 三方登录
 */
fun thirdLoginWithName(name: String, action: (isComplete: Boolean, platform: Platform) -> Unit) {
    val authorize = ShareSDK.getPlatform(name)
    // Drops any stored authorization first, so each call asks the user to authorize again.
    authorize.removeAccount(true)
    authorize.SSOSetting(false)
    //添加状态监听
    authorize.platformActionListener = object : PlatformActionListener {
        override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
            // Only completion reaches the caller, always with true, because onError and onCancel
            // invoke nothing.
            action(true, platform)
        }

        override fun onError(platform: Platform, i: Int, throwable: Throwable) {
        }

        override fun onCancel(platform: Platform, i: Int) {
        }
    }
    // Passing null to showUser asks ShareSDK for the current user's own info, which starts the
    // authorization flow.
    authorize.showUser(null)
}

//微信：weixin；qq：qq；微博：weibo
fun SharePlatform.mapToServiceType(): String = when (this.type) {
    // Any other type, including "Account", falls through to the else branch.
    Wechat.NAME -> "weixin"
    QQ.NAME -> "qq"
    SinaWeibo.NAME -> "weibo"
    else -> ""
}

/** The platform login of this platform name, as the settings call it. */
@JvmName("thirdLoginOf")
fun String.thirdLoginWithName(action: (isComplete: Boolean, platform: Platform) -> Unit) = thirdLoginWithName(this, action)
