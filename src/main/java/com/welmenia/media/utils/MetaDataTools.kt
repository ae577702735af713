/*
 * Reads third-party SDK keys and ids from the application meta-data through MetaDataUtils, and the
 * distribution channel through ChannelReaderUtil. Every getter reads again on each call, and
 * nothing is cached. Most values come back as stored. The voice id, tracker code and channel name
 * are reshaped first.
 */
package com.welmenia.media.utils

import com.blankj.utilcode.util.MetaDataUtils
import com.blankj.utilcode.util.Utils
import com.tencent.vasdolly.helper.ChannelReaderUtil

/**
 *
 * Description:解析androidManifest中的字段
 */
object MetaDataTools {
    /**
     * These keys must match the meta-data names declared in the manifest.
     */
    private const val UNIAPP_APPKEY = "dcloud_appkey"  //UniApp AppKey
    private const val KEY_XFYUN_VOICE_ID = "cn.xfyun.voiceid"  //讯飞语音ID
    private const val AUTO_TRACKER_APP_ID = "fc_auto_tracker_app_id" //统计APPId
    private const val YOUZAN_APP_KEY = "youzan_app_key" //有赞APPKey
    private const val YOUZAN_CLIENT_ID = "youzan_client_id" //有赞ClientId
    private const val KJ_APP_ID = "kj_app_id"           //KJ统计APPId
    private const val AMAP_APP_KEY = "com.amap.api.v2.apikey"//高德地图Key
    private const val TRACKER_CODE = "tracker_code" //埋点标识
    private const val BUGLY_APP_ID = "bugly_app_id"   //Bugly AppId

    /**获取VoiceId*/
    @JvmStatic
    fun getVoiceId(): String? {
        val voiceId = MetaDataUtils.getMetaDataInApp(KEY_XFYUN_VOICE_ID)
        // An empty or missing value gives null. Otherwise the value gets a prefix, so "abc"
        // becomes "appid=abc".
        return if (voiceId.isNullOrEmpty()) null else "appid=" + voiceId
    }

    /**
     * 获取当前渠道名称
     */
    @JvmStatic
    fun getChannelName(): String {
        val channelName: String? = ChannelReaderUtil.getChannel(Utils.getApp().applicationContext)
        // A null or empty channel falls back to "default".
        return if (channelName.isNullOrEmpty()) "default" else channelName
    }

    /**
     * 获取统计ID
     */
    @JvmStatic
    fun getTrackerAppId(): String {
        return MetaDataUtils.getMetaDataInApp(AUTO_TRACKER_APP_ID)
    }

    /**
     * 获取埋点标识
     */
    @JvmStatic
    fun getTrackerCode(): String {
        val metaDataInApp: String = MetaDataUtils.getMetaDataInApp(TRACKER_CODE)
        // Every "trackercode=" occurrence is removed. For example, "trackercode=xyz" becomes
        // "xyz".
        return if (metaDataInApp.isNotEmpty()) (metaDataInApp.replace("trackercode=", "")) else ""
    }

    /**
     * 获取有赞APPKey
     */
    val youZanAppKey: String get() {
        return MetaDataUtils.getMetaDataInApp(YOUZAN_APP_KEY)
    }

    /**
     * 获取有赞ClientId
     */
    val youZanClientId: String get() {
        return MetaDataUtils.getMetaDataInApp(YOUZAN_CLIENT_ID)
    }

    /**
     * 获取KJ统计APPId
     */
    fun getKJTrackerAppId(): String {
        return MetaDataUtils.getMetaDataInApp(KJ_APP_ID)
    }

    /**
     * The JvmName is needed because this property's default getter would be named
     * getKJTrackerAppId and clash with the function above.
     */
    val kJTrackerAppId: String @JvmName("kJTrackerAppId") get() = getKJTrackerAppId()

    /**
     * 获取高德地图Key
     */
    val mapAppKey: String get() {
        return MetaDataUtils.getMetaDataInApp(AMAP_APP_KEY)
    }

    /**
     * 获取Bugly AppId
     */
    val buglyAppId: String get() {
        return MetaDataUtils.getMetaDataInApp(BUGLY_APP_ID)
    }

    /**
     * 获取UniApp AppKey
     */
    val uniAppKey: String get() {
        return MetaDataUtils.getMetaDataInApp(UNIAPP_APPKEY)
    }

    /**
     * 获取微信信息配置
     * 返回：first:AppId,second:AppSecret
     */
    val wechatConfig: Pair<String, String> get() {
        // Both meta-data values are read on each access, with the AppId first.
        return Pair(
                MetaDataUtils.getMetaDataInApp("Wechat_AppId"),
                MetaDataUtils.getMetaDataInApp("Wechat_AppSecret")
        )
    }

    /**
     * 获取QQ信息配置
     * 返回:first:AppId,second:AppKey
     */
    val qqConfig: Pair<String, String> get() {
        return Pair(
                MetaDataUtils.getMetaDataInApp("QQ_AppId"),
                MetaDataUtils.getMetaDataInApp("QQ_AppKey")
        )
    }

    /**
     * 获取新浪微博信息配置
     * 返回:first:AppKey ,second:AppSecret,third:RedirectUrl
     */
    val sinaWeiboConfig: Triple<String, String, String> get() {
        // The order is AppKey, AppSecret, RedirectUrl.
        return Triple(
                MetaDataUtils.getMetaDataInApp("SinaWeibo_AppKey"),
                MetaDataUtils.getMetaDataInApp("SinaWeibo_AppSecret"),
                MetaDataUtils.getMetaDataInApp("SinaWeibo_RedirectUrl")
        )
    }

}
