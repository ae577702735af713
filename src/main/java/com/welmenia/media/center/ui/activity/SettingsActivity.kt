/*
 * Builds the account and app settings screen. It shows rows that depend on login, opens
 * sub-screens for account tasks, binds or unbinds WeChat, QQ and Weibo through the view model,
 * clears image caches and offers an app update. onCreate calls initViews once to set visibility
 * and attach click handlers. onResume refreshes the logout and cancellation rows and the bind
 * labels from UserSaved, because that state can change on other screens. The view model runs the
 * update check and the bind calls, and the bind calls receive this activity.
 */
package com.welmenia.media.center.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SpanUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.tools.PictureFileUtils
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivitySettingsBinding
import com.welmenia.media.center.viewmodels.SettingsViewModel
import com.welmenia.media.center.viewmodels.bindThirdAccount
import com.welmenia.media.center.viewmodels.thirdLogin
import com.welmenia.media.center.viewmodels.unBindThirdAccount
import com.welmenia.media.coroutines.onClick
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.longToast
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.global.RouterConstants
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.share.thirdLoginWithName
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.RouterPageUtil
import com.welmenia.media.style.utils.UpgradeCompat
import com.welmenia.media.style.utils.sobey.TrackerManager
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.utils.FileSizeUtils
import com.welmenia.media.utils.StorageUtils
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.launch

@PageTypeWhitelist
@PageWhitelist
class SettingsActivity : BaseActivity(R.layout.center_activity_settings) {

    private val binding by viewBinding<CenterActivitySettingsBinding>()
    /**
     * Activity-scoped view model whose checkUpdateLiveData holds the latest update result, read by
     * both the version label observer and the update click.
     */
    private val viewModel: SettingsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so the bind labels and the logout and cancellation
        // rows follow changes made elsewhere, such as logging in or cancelling the account.
        checkThirdStatus()
        binding.logout.visibility = if (UserSaved.isLogin()) View.VISIBLE else View.GONE
        binding.cancellation.visibility = if (UserSaved.isLogin()) View.VISIBLE else View.GONE
    }

    private fun initViews() {
        //退出登录
        binding.logout.apply {
            visibility = if (UserSaved.isLogin()) View.VISIBLE else View.GONE
            throttleClick {
                // On confirm, stored tenant data is cleared first, then the logout event is posted
                // after 50 ms and tracked. The screen closes after 200 ms, so the delayed event
                // goes out before the activity is popped.
                DialogManager.showMessageDialog(this@SettingsActivity,
                    R.string.center_logout_confirm.toText(),
                    onConfirm = {
                        MMKVTenantOwner.clear()
                        LiveEventBus.get("event_key_logout", String::class.java).postDelay("", 50)
                        TrackerManager.getInstance().trackerLogout()
                        binding.logout.postDelayed({
                            onBackPressed()
                        }, 200)
                    }
                )
            }
        }

        binding.cancellation.apply {
            visibility = if (UserSaved.isLogin()) View.VISIBLE else View.GONE
            throttleClick {
                // withLogin wraps each account sub-screen launch, while the font, about and web
                // rows open without it.
                withLogin {
                    startActivity(Intent(this@SettingsActivity,CancelAccountActivity::class.java))
                }
            }
        }

        binding.accountSettingsRoot.throttleClick {
            withLogin {
                startActivity(Intent(this@SettingsActivity,AccountSafeActivity::class.java))
            }
        }

        //第三方账号绑定
        bindWeChat()
        bindQQ()
        bindWeibo()

        binding.groupSettingsRoot.throttleClick {
            withLogin {
                startActivity(Intent(this@SettingsActivity, GroupAccelerateActivity::class.java))
            }
        }

        binding.promoteSettingsRoot.throttleClick {
            RouterPageUtil.toWebViewPage(RouterConstants.URL_AGRI_SERVICE,"")
        }

       binding.typeSettingsRoot.throttleClick {
           RouterPageUtil.toWebViewPage(RouterConstants.URL_PRODUCT_TYPE_MANAGER,"")
       }

        //换绑手机号
        binding.changePhoneSettingsRoot.throttleClick {
            withLogin {
                startActivity(Intent(this@SettingsActivity, ChangePhoneActivity::class.java))
            }
        }
        //修改登录密码
        binding.passwordSettingsRoot.throttleClick {
            withLogin {
                startActivity(Intent(this@SettingsActivity, UpdatePasswordActivity::class.java))
            }
        }
        //清理缓存
        deleteCache()

        //关于我们
        binding.aboutSettingsRoot.onClick {
            startActivity(Intent(this@SettingsActivity, AboutActivity::class.java))
        }

        //更新
        appUpdate()

        // 字体设置
        binding.fontSettingsRoot.throttleClick {
            startActivity(Intent(this@SettingsActivity, FontActivity::class.java))
        }

        // 性能管理（入口隐藏）
        binding.rootOptimize.isVisible = false
        // The handler stays attached although the row is hidden just above, so making the row
        // visible is enough to enable this entry.
        binding.rootOptimize.throttleClick {
            RouterPageUtil.toWebViewPage(RouterConstants.URL_PERFORMANCE_CONTROL, "")
        }
    }

    /**
     * 绑定微信
     */
    private fun bindWeChat() {
        // Each bind row branches on the stored state. A bound account asks for confirmation, then
        // unbinds by its key. Otherwise the platform authorization runs with its result arguments
        // ignored, and the thirdLogin block then calls bindThirdAccount.
        binding.wxSettingsRoot.throttleClick {
            // The key "weixin" must match the one read in checkThirdStatus, or the row label and
            // this click branch disagree about whether the account is bound.
            if (UserSaved.isThirdBind("weixin")) {
                DialogManager.showMessageDialog(this@SettingsActivity,
                    R.string.center_unbind_wechat_confirm.toText(),
                    onConfirm = { viewModel.unBindThirdAccount(this@SettingsActivity, "weixin") })
            } else {
                Wechat.NAME.thirdLoginWithName { _, _ ->
                    viewModel.thirdLogin {
                        viewModel.bindThirdAccount(this@SettingsActivity)
                    }
                }
            }
        }
    }

    /**
     * 绑定QQ
     */
    private fun bindQQ() {
        // Unlike the WeChat row, the QQ and Weibo rows are shown only when GlobalConfig enables
        // that platform. The click handler is attached either way.
        binding.qqSettingsRoot.visibility = if (GlobalConfig.isAuthQQ()) View.VISIBLE else View.GONE
        binding.qqSettingsRoot.throttleClick {
            if (UserSaved.isThirdBind("qq")) {
                DialogManager.showMessageDialog(this@SettingsActivity,
                    R.string.center_unbind_qq_confirm.toText(),
                    onConfirm = { viewModel.unBindThirdAccount(this@SettingsActivity, "qq") })
            } else {
                QQ.NAME.thirdLoginWithName { _, _ ->
                    viewModel.thirdLogin {
                        viewModel.bindThirdAccount(this@SettingsActivity)
                    }
                }
            }
        }
    }

    /**
     * 绑定微博
     */
    private fun bindWeibo() {
        binding.wbSettingsRoot.visibility = if (GlobalConfig.isAuthWeibo()) View.VISIBLE else View.GONE
        binding.wbSettingsRoot.throttleClick {
            if (UserSaved.isThirdBind("weibo")) {
                DialogManager.showMessageDialog(this@SettingsActivity,
                    R.string.center_unbind_weibo_confirm.toText(),
                    onConfirm = { viewModel.unBindThirdAccount(this@SettingsActivity, "weibo") })
            } else {
                SinaWeibo.NAME.thirdLoginWithName { _, _ ->
                    viewModel.thirdLogin {
                        viewModel.bindThirdAccount(this@SettingsActivity)
                    }
                }
            }
        }
    }

    /**
     * 删除本地缓存
     */
    private fun deleteCache() {
        // The size of the three cache directories is summed once, at setup. The label is not
        // recomputed on resume and is only reset to 0B after a full clear.
        val cacheSize = FileSizeUtils.getMultipleDirSize(StorageUtils.getDataImageCachePath(), StorageUtils.getDataImageManagerDiskCachePath(), StorageUtils.getPrivateCachePath())
        binding.cacheSizeTv.text = cacheSize
        binding.cacheSettingsRoot.throttleClick {
            // 前一个目录清理失败时不再清理后续目录
            if (FileUtils.deleteAllInDir(StorageUtils.getPrivateCachePath())
                && FileUtils.deleteAllInDir(StorageUtils.getDataImageCachePath())
                && FileUtils.deleteAllInDir(StorageUtils.getDataImageManagerDiskCachePath())) {
                // Reached only when all three directories were emptied, after which the picture
                // library's own cache directories are cleared too. A failed directory leaves the
                // old size label in place and shows no toast.
                PictureFileUtils.deleteAllCacheDirFile(this@SettingsActivity)
                binding.cacheSizeTv.text = "0B"
                R.string.center_clear_success.toText().longToast()
            }
        }
    }

    /**
     * 检查更新
     */
    private fun appUpdate() {
        viewModel.checkUpdate()
        // Each emitted result relabels the row as the new-version text plus "V" and the version,
        // prefixed by a red bullet of radius 14 px with a 14 px gap.
        viewModel.checkUpdateLiveData.observe(this) {
            binding.tvUpdateVersion.text = SpanUtils()
                .append("${getString(R.string.center_update_new_version)}V${it?.version}")
                .setBullet(Color.RED, 14, 14)
                .create()
        }
        binding.updateSettingsRoot.throttleClick {
            // The click does nothing until an update result exists. The coroutine runs in
            // lifecycleScope, so it is cancelled if the activity is destroyed.
            lifecycleScope.launch {
                viewModel.checkUpdateLiveData.value?.let { UpgradeCompat.updateApk(this@SettingsActivity, it) }
            }
        }
    }

    /**
     * Labels each third-party row bound or unbound as the kept user holds it; the view model calls
     * it again after a bind or an unbind.
     */
    fun checkThirdStatus() {
        // A bound platform shows center_bind and an unbound one shows center_unbind. The keys are
        // the same strings passed to unBindThirdAccount in the bind handlers.
        binding.bindQQ.text = getString(if (UserSaved.isThirdBind("qq")) R.string.center_bind else R.string.center_unbind)
        binding.bindWX.text = getString(if (UserSaved.isThirdBind("weixin")) R.string.center_bind else R.string.center_unbind)
        binding.bindWB.text = getString(if (UserSaved.isThirdBind("weibo")) R.string.center_bind else R.string.center_unbind)
    }


}
