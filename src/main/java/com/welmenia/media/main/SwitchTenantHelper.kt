/*
 * Switches the active tenant, either when the device's area code changes or on request. The switch
 * writes the new tenant, clears tenant-scoped storage and playback state, stops music, and shows a
 * wait dialog. It then reloads configuration without cache and, 500 ms after the reload succeeds,
 * relaunches the app in the tenant's language.
 */
package com.welmenia.media.main

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.amap.api.location.AMapLocation
import com.welmenia.media.extensions.runOnUIThread
import com.welmenia.media.main.viewmodels.ConfigPreload
import com.welmenia.media.model.Tenant
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.music.MusicPlayerManager
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.utils.UserSaved

import java.util.Locale

import kotlinx.coroutines.launch

object SwitchTenantHelper {

    fun locationChange(context: Context, lifecycleOwner: LifecycleOwner, location: AMapLocation) {
        // Fixes with an empty adCode, or with the same adCode already stored, do nothing, so
        // repeated fixes inside one area never start a switch.
        if (location.adCode.isNotEmpty()) {
            if (MMKVAppSettings.adCode != location.adCode) {
                lifecycleOwner.lifecycleScope.launch {
                    locationChangeTask(location, context, lifecycleOwner)
                }
            }
        }
    }

    /**
     * The default "-1" is stored as the area code when the switch is not driven by a location.
     */
    fun changeTenant(context: Context, lifecycleOwner: LifecycleOwner, newTenant: Tenant, adCode: String = "-1") {
        MMKVAppSettings.adCode = adCode
        // Both branches run the same three steps. For a logged-in user they run later inside a
        // lifecycleScope coroutine, otherwise synchronously on the calling thread.
        if (UserSaved.isLogin()) {
            lifecycleOwner.lifecycleScope.launch {
                MMKVAppSettings.tenant = newTenant.tenant
                MMKVTenantOwner.clear()
                doNext(context, lifecycleOwner, newTenant)
            }
        } else {
            MMKVAppSettings.tenant = newTenant.tenant
            MMKVTenantOwner.clear()
            doNext(context, lifecycleOwner, newTenant)
        }
    }

    private fun doNext(context: Context, lifecycleOwner: LifecycleOwner, newTenant: Tenant) {
        MMKVAppSettings.isUserSetFont = false
        MMKVTenantOwner.playingAtMusicId = null
        MMKVTenantOwner.clearReplayInfo()
        MMKVTenantOwner.clearReplayId()
        MMKVTenantOwner.playType = 0  // 清除上次播放模式
        // doNextTask is launched and not awaited, so it runs alongside the music stop and the
        // config reload below.
        lifecycleOwner.lifecycleScope.launch {
            doNextTask()
        }
        MusicPlayerManager.closeNotification()
        MusicPlayerManager.stopMusic()
        // The wait dialog is shown before the uncached reload. preloadFailed is passed as the
        // failure callback.
        DialogManager.wait(context)
        // 配置重新加载完成后延迟切换语言
        ConfigPreload.loadNotUseCache({ runOnUIThread(500) { applyLanguage(newTenant) } }, preloadFailed)
    }

    private fun applyLanguage(newTenant: Tenant) {
        //1是中文，2是藏文，3是英文，其余为中文
        val locale = when (newTenant.language) {
            1 -> {
                Locale.CHINESE
            }
            2 -> {
                Locale("bo", "CN")
            }
            3 -> {
                Locale.ENGLISH
            }
            else -> {
                Locale.CHINESE
            }
        }
        // Relaunch is what applies the new locale to the app.
        LazyInitializer.relaunch(locale)
    }

}
