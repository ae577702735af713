/*
 * Shows an in-app update dialog through UpdateAppUtils when the given UpgradeModel reports an
 * update. updateApk only forwards to internalUpdateApk. That method does nothing when isHasUpdate
 * is false. Otherwise it builds an UpdateConfig from the model and a custom UiConfig that uses
 * dialog_upgrade_layout. It chains these with the URL, title, content and an init-UI listener,
 * then calls update(). The listener runs once the dialog view exists and restyles its confirm
 * button.
 */
package com.welmenia.media.style.utils

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.R
import com.welmenia.media.style.extensions.drawablePressed
import com.welmenia.media.style.model.UpgradeModel
import com.welmenia.media.utils.PathUtils
import extension.getAppName
import listener.OnInitUiListener
import model.UiConfig
import model.UpdateConfig
import update.UpdateAppUtils
import android.view.View

object UpgradeCompat {
    /**
     * 版本更新
     */
    fun updateApk(activity: FragmentActivity, upgradeInfo: UpgradeModel) {
        internalUpdateApk(activity, upgradeInfo)
    }

    /**
     * 更新APK
     */
    private fun internalUpdateApk(activity: FragmentActivity, upgradeInfo: UpgradeModel) {
        if (upgradeInfo.isHasUpdate) {
            // The model's URL is resolved with PathUtils.absolutePath before it is handed to the
            // library.
            var apkUrl = PathUtils.absolutePath(upgradeInfo.apkUrl)
            var updateConfig = UpdateConfig()
                .apply {
                    // Whether the update is forced follows the model's flag directly.
                    force = upgradeInfo.isForcedUpgrade
                    debug = true
                    checkWifi = false//是否优先处理wifi下载
                    showNotification = false//是否显示下载通知框
                    // For example, app name "App" and version "1.2.3" give "App_1_2_3". A null
                    // version is written as "null" by the string template.
                    apkSaveName =
                        "${activity.getAppName()}_${upgradeInfo.version?.replace(".", "_")}"
                    alwaysShowDownLoadDialog = true
                    downloadBy = 257
                }

            // The "CUSTOM" type makes the library use this project's layout, which is why the
            // listener below can look up btn_update_sure.
            var uiConfig = UiConfig("CUSTOM", R.layout.dialog_upgrade_layout)

            UpdateAppUtils
                .getInstance()//使用框架默认的更新设置
                .apkUrl(apkUrl)
                .updateTitle(
                    "${
                        R.string.txt_new_vision.toText()
                    }V${upgradeInfo.version}"
                )
                .updateContent(upgradeInfo.content ?: "")
                .updateConfig(updateConfig)
                .uiConfig(uiConfig)
                .setOnInitUiListener(object : OnInitUiListener {
                    override fun onInitUpdateUi(
                        view: View?,
                        updateConfig: UpdateConfig,
                        uiConfig: UiConfig
                    ) {
                        // The button is styled only when it is found and is an AppCompatTextView.
                        // A missing view or any other type leaves it unchanged.
                        val btn = view?.findViewById<View>(R.id.btn_update_sure)
                        val tv = if (btn is AppCompatTextView) {
                            btn
                        } else {
                            null
                        }
                        tv?.drawablePressed()
                    }
                })
                .update()
        }
    }
}
