/*
 * Settings screen made of toggle switches. The notification switch mirrors the system permission
 * and is read again on every resume, while the background-play, promote and launch-sound switches
 * write straight to MMKVAppSettings. The launch-sound row stays visible only when the raw sound
 * resource can be opened; otherwise the row is hidden and the stored flag is forced off. Tapping
 * the notification switch opens a SettingDialog, which either resyncs the switch or sends the user
 * to the system notification settings.
 */
package com.welmenia.media.center.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.app.NotificationManagerCompat
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivitySwitchBinding
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.ui.dialog.SettingDialog
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.theme.SkinTheme

@PageTypeWhitelist
@PageWhitelist
class SwitchActivity : BaseActivity(R.layout.center_activity_switch) {
    private val binding: CenterActivitySwitchBinding by viewBinding()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // The user can change the permission in system settings and then return, so the switch is
        // re-read here instead of relying on the value set in initView.
        binding.switchNotification.isChecked = NotificationManagerCompat.from(this).areNotificationsEnabled()
    }

    private fun initView() {
        // 通知设置
        binding.switchNotification.apply {
            isChecked = NotificationManagerCompat.from(this@SwitchActivity).areNotificationsEnabled()
            setCheckedColor(SkinTheme.colorPrimary())
            // A click listener is used instead of a checked-change listener because the app stores
            // nothing for this switch; its state always comes from the system.
            setOnClickListener {
                // The first lambda resets the switch to the system's current value. The second
                // lambda opens the system settings page.
                SettingDialog.showDialog(this@SwitchActivity,
                    {
                        isChecked = NotificationManagerCompat.from(context).areNotificationsEnabled()
                    },
                    {
                        goNotificationSetting()
                    }
                )
            }
        }
        // 锁屏后台播放设置
        binding.switchPlay.apply {
            isChecked = MMKVAppSettings.isAutoBackgroundPlay
            setCheckedColor(SkinTheme.colorPrimary())
            // Each toggle is persisted immediately, with no confirmation step.
            setOnCheckedChangeListener { _, isChecked -> MMKVAppSettings.isAutoBackgroundPlay = isChecked }
        }
        binding.switchPromote.apply {
            isChecked = MMKVAppSettings.isPromote
            setCheckedColor(SkinTheme.colorPrimary())
            setOnCheckedChangeListener { _, isChecked -> MMKVAppSettings.isPromote = isChecked }
        }
        // 开机音设置
        runCatching{
            resources.openRawResource(R.raw.launcher_sound)
        }.apply {
            when{
                isSuccess -> {
                    getOrNull()?.let {
                        binding.clSwitchLaunchSound.visibility = View.VISIBLE
                    }
                    binding.switchLaunchSound.apply {
                        isChecked = MMKVAppSettings.launchSoundStatus
                        setCheckedColor(SkinTheme.colorPrimary())
                        setOnCheckedChangeListener { _, isChecked -> MMKVAppSettings.launchSoundStatus = isChecked }
                    }
                }
                // Any failure to open the resource hides the row and writes false, so a previously
                // stored true cannot stay active with no sound to play.
                exceptionOrNull() != null -> {
                    binding.clSwitchLaunchSound.visibility = View.GONE
                    MMKVAppSettings.launchSoundStatus = false
                }
            }
        }
    }

    internal fun goNotificationSetting() {
        // 直接跳到应用通知设置的代码：
        val intent: Intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent().apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            }
        } else {
            Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.parse("package:$packageName")
            }
        }
        startActivity(intent)
    }
}
