/*
 * Holds app-wide settings persisted in the MMKV file qx_tenant.mmkv. Each property is delegated,
 * so reading or assigning it goes through that store.
 */
package com.welmenia.media.persistence

import com.welmenia.media.extensions.IMMKVOwner
import com.welmenia.media.extensions.MMKVOwner
import com.welmenia.media.extensions.MMKVParcelableProperty
import com.welmenia.media.extensions.mmkvBool
import com.welmenia.media.extensions.mmkvFloat
import com.welmenia.media.extensions.mmkvInt
import com.welmenia.media.extensions.mmkvString
import com.welmenia.media.model.WeatherLiveModel

/**
 * 程序的设置相关配置
 */
object MMKVAppSettings : IMMKVOwner by MMKVOwner("qx_tenant.mmkv") {

    // 切换的租户名称
    var tenant by mmkvString()

    /**
     * Defaults to true, so a fresh store reports a first install until code sets it to false.
     */
    var isInitialInstall by mmkvBool(true)

    var isAgreement by mmkvBool(false)

    var guideState by mmkvBool(false)

    /**
     * Persists a Parcelable WeatherLiveModel, and the class argument names the type that is read
     * back.
     */
    var weather by MMKVParcelableProperty(WeatherLiveModel::class.java)

    var adCode by mmkvString()

    //字体大小
    var fontType by mmkvInt(1)

    var isAutoBackgroundPlay by mmkvBool(false)

    var isPromote by mmkvBool(false)

    //当前是否是自定义字体大小 默认不是
    var isUserSetFont by mmkvBool(false)

    //是否切换过租户
    var isSwitchTenant by mmkvBool(false)

    //APP当前的字体大小
    var privateFontScale by mmkvFloat(1.0f)

    //启动时是否播放声音，默认不播
    var launchSoundStatus by mmkvBool(false)
}
