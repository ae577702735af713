/*
 * Registers developer credentials for WeChat, QQ and Sina Weibo with ShareSDK. setPlatformDevInfos
 * fills one string map per platform. Each map takes its ids and secrets from the matching
 * MetaDataTools pair or triple, plus fixed flags. The map is passed to ShareSDK.setPlatformDevInfo
 * under the platform's NAME. This needs to run before any share to these platforms, or they have
 * no credentials.
 */
package com.welmenia.media.style.utils.sdk

import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.welmenia.media.utils.MetaDataTools

object ShareSdk {

    fun setPlatformDevInfos() {
        //设置微信配置参数
        setPlatformWechat()

        //设置qq配置参数
        setPlatformQQ()

        //设置新浪配置参数
        setPlatformSinaWeibo()
    }

    private fun setPlatformWechat() {
        //设置微信配置参数
        val wechat = HashMap<String, String>()
        // The Id and SortId values are 1 for WeChat, 3 for QQ and 4 for Weibo, and they set the
        // order of the three platforms. Every value in these maps is a string, so flags such as
        // true or 0 are passed as text.
        wechat["Id"]= "1"
        wechat["SortId"]= "1"
        // The first element of the wechatConfig pair is the app id and the second is the secret.
        wechat["AppId"]= MetaDataTools.wechatConfig.first
        wechat["AppSecret"]= MetaDataTools.wechatConfig.second
        wechat["userName"]= "gh_xxxxxxxxxxxx"         // 小程序原始ID
        wechat["path"]= "pages/index/index"           // 启动小程序再跳转的页面
        wechat["BypassApproval"]= "false"
        wechat["WithShareTicket"]= "true"
        wechat["MiniprogramType"]= "0"
        wechat["Enable"]= "true"
        ShareSDK.setPlatformDevInfo(Wechat.NAME, wechat)
    }

    private fun setPlatformQQ() {
        //设置qq配置参数
        val qq = HashMap<String, String>()
        qq["Id"]= "3"
        qq["SortId"]= "3"
        qq["AppId"]= MetaDataTools.qqConfig.first
        // QQ's second credential is stored under AppKey, not AppSecret as for WeChat.
        qq["AppKey"]= MetaDataTools.qqConfig.second
        qq["BypassApproval"]= "false"
        // ShareByAppClient set to true routes sharing through the installed client app.
        qq["ShareByAppClient"]= "true"
        qq["Enable"]= "true"
        ShareSDK.setPlatformDevInfo(QQ.NAME, qq)
    }

    private fun setPlatformSinaWeibo() {
        //设置新浪配置参数
        val weibo = HashMap<String, String>()
        weibo["Id"]= "4"
        weibo["SortId"]= "4"
        // Weibo uses a triple: the key, the secret, and a redirect URL as the third element.
        weibo["AppKey"]= MetaDataTools.sinaWeiboConfig.first
        weibo["AppSecret"]= MetaDataTools.sinaWeiboConfig.second
        weibo["RedirectUrl"]= MetaDataTools.sinaWeiboConfig.third
        weibo["ShareByAppClient"]= "true"
        weibo["Enable"]= "true"
        ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, weibo)
    }
}
