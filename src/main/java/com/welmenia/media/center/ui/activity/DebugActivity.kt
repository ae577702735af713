/*
 * Fills a debug screen with read-only diagnostics: device id, screen metrics, package and version,
 * hardware and SDK details, signing certificate digests, and configuration values for tracking,
 * push, speech, store, map and mini-program services. onCreate sets up the title bar, writes
 * tenant code and channel directly, then calls one populate method per section, and each section
 * writes into its own bound view. Only the device id is computed off the main thread, in a
 * coroutine tied to the activity lifecycle. The three digest views start masked and share one
 * toggle pattern, each backed by its own boolean flag.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.helper.JCoreHelper
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityConfigBinding
import com.welmenia.media.extensions.getAppMD5
import com.welmenia.media.extensions.getAppSHA1
import com.welmenia.media.extensions.getAppSHA256
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.router.uniappService
import com.welmenia.media.utils.MetaDataTools
import com.welmenia.media.utils.SpeakUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DebugActivity : BaseActivity(R.layout.center_activity_config) {

    /**
     * Built from the layout passed to BaseActivity; every use of it below comes after
     * super.onCreate.
     */
    private val binding by viewBinding(CenterActivityConfigBinding::bind)

    /**
     * True means the view currently shows the mask; each click flips the flag and the text
     * together, so the two stay in step.
     */
    private var isHideMD5 = true
    private var isHideSHA1 = true
    private var isHideSHA256 = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, title = "调试")
        binding.tenantCode.setText(GlobalConfig.getTenantDecode())
        binding.textChannel.setText(MetaDataTools.getChannelName())

        // The sections are independent, so this order only sets the order of the setText calls;
        // the device code alone may appear later, once its background lookup finishes.
        debugDeviceCode()
        debugMD5()
        debugSHA256()
        debugSHA1()
        debugScreen()
        debugAppinfo()
        debugDevice()
        debugTracker()
        debugJPush()
        debugIFlytek()
        debugYouZan()
        debugMap()
        debugUniapp()
    }

    /**
     * 设备唯一标识码
     */
    private fun debugDeviceCode() {
        // lifecycleScope cancels the job if the activity is destroyed first, and it resumes on the
        // main thread, so setText runs on the UI thread while withContext moves only the id lookup
        // to the Default dispatcher.
        lifecycleScope.launch {
            binding.deviceCode.setText(withContext(Dispatchers.Default){
                DeviceUtils.getUniqueDeviceId()
            })
        }
    }

    /**
     * 屏幕信息
     */
    private fun debugScreen(){
        binding.screen.setText(buildString {
            append("分辨率: ${ScreenUtils.getScreenWidth()}x${ScreenUtils.getScreenHeight()}")
            append('\n')
            append("密度Density: ${ScreenUtils.getScreenDensity()}")
            append('\n')
            append("每英寸点数DensityDpi: ${ScreenUtils.getScreenDensityDpi()}")
        })
    }

    /**
     * 应用信息
     */
    private fun debugAppinfo(){
        binding.appInfo.setText(buildString {
            append("包名: ${AppUtils.getAppPackageName()}")
            append('\n')
            append("版本码: ${AppUtils.getAppVersionCode()}")
            append('\n')
            append("版本号: ${AppUtils.getAppVersionName()}")
        })
    }

    /**
     * 设备信息
     */
    private fun debugDevice(){
        binding.device.setText(buildString {
            append("制造商: ${DeviceUtils.getManufacturer()}")
            append('\n')
            append("型号: ${DeviceUtils.getModel()}")
            append('\n')
            append("是否是模拟器: ${DeviceUtils.isEmulator()}")
            append('\n')
            append("是否Root: ${DeviceUtils.isDeviceRooted()}")
            append('\n')
            // joinToString uses its default separator, so an array of "arm64-v8a" and
            // "armeabi-v7a" is shown as "arm64-v8a, armeabi-v7a".
            append("ABIs: ${DeviceUtils.getABIs().joinToString{ it }}")
            append('\n')
            append("SDK版本名称: ${DeviceUtils.getSDKVersionName()}")
            append('\n')
            append("SDK版本号: ${DeviceUtils.getSDKVersionCode()}")
        })
    }

    /**
     * 添加签名信息
     */
    private fun debugMD5() {
        binding.keystoreMd5.setText("**************")
        // Trace: on the first click the flag is true, so the real digest is shown and the flag
        // becomes false; the next click restores the mask and sets the flag back to true.
        binding.keystoreMd5.throttleClick {
            if (isHideMD5){
                binding.keystoreMd5.setText(getAppMD5())
                isHideMD5 = false
            }else{
                binding.keystoreMd5.setText("**************")
                isHideMD5 = true
            }
        }
    }

    /**
     * Same masked toggle as debugMD5, driven by isHideSHA1.
     */
    private fun debugSHA1() {
        binding.keystoreSha1.setText("**************")
        binding.keystoreSha1.throttleClick {
            if (isHideSHA1){
                binding.keystoreSha1.setText(getAppSHA1())
                isHideSHA1 = false
            }else{
                binding.keystoreSha1.setText("**************")
                isHideSHA1 = true
            }
        }
    }

    /**
     * Same masked toggle as debugMD5, driven by isHideSHA256.
     */
    private fun debugSHA256() {
        binding.keystoreSha256.setText("**************")
        binding.keystoreSha256.throttleClick {
            if (isHideSHA256){
                binding.keystoreSha256.setText(getAppSHA256())
                isHideSHA256 = false
            }else{
                binding.keystoreSha256.setText("**************")
                isHideSHA256 = true
            }
        }
    }

    /**
     * 添加track配置
     */
    private fun debugTracker() {
        // All values here are read once when the screen is created, so later changes to these
        // flags are not reflected until the activity is opened again.
        binding.textTrack.setText(buildString {
            append("索贝AppId: ${MetaDataTools.getTrackerAppId()}")
            append('\n')
            append("区域码: ${MetaDataTools.getTrackerCode()}")
            append('\n')
            append("空间视创是否开启: ${GlobalConfig.isV3TrackEnable}")
            append('\n')
            append("空间视创AppId: ${MetaDataTools.kJTrackerAppId}")
        })
    }

    /**
     * 极光推送
     */
    private fun debugJPush() {
        val registrationId = JPushInterface.getRegistrationID(this)
        binding.textJiguang.setText(
            buildString {
                // Inside buildString, this refers to the StringBuilder, so the activity must be
                // named explicitly to pass a Context.
                append("AppKey: ${JCoreHelper.getAppKey(this@DebugActivity)}")
                append('\n')
                append("RegistrationId: $registrationId")
            }
        )
    }

    /**
     * 添加科大讯飞 语音配置
     */
    private fun debugIFlytek() {
        binding.textKeda.setText(
            buildString {
                append("VoiceId: ${MetaDataTools.getVoiceId()}")
                append('\n')
                append("是否开启: ${SpeakUtils.isIFlytekEnable}")
            }
        )
    }


    /**
     * 添加有赞
     */
    private fun debugYouZan() {
        binding.textYouzan.setText(
            buildString {
                append("AppKey: ${MetaDataTools.youZanAppKey}")
                append('\n')
                append("ClientId: ${MetaDataTools.youZanClientId}")
            }
        )
    }

    /**
     * 显示高德地图配置
     */
    private fun debugMap() {
        binding.textAmap.setText(
            buildString {
                append("AppKey: ${MetaDataTools.mapAppKey}")
            }
        )
    }

    private fun debugUniapp() {
        binding.textUniapp.setText(buildString {
            append("AppKey: ${MetaDataTools.uniAppKey}")
            append('\n')
            // If uniappService is null, the safe call plus elvis shows false instead of throwing,
            // so the line reads as not initialized.
            append("是否初始化成功: ${uniappService?.isInitialize() ?: false}")
        })
    }
}
