/*
 * Runs the app's launch sequence: a one-pass GIF with an optional launch sound, a privacy-consent
 * gate, a first-run guide, a config preload, a splash image or video ad, and a token refresh
 * before the main screen opens. Control moves through callbacks and coroutines. The GIF finishing,
 * or failing to load, calls showPrivacySentry. Consent leads to loadConfigAndAd, which reaches
 * showSplashAd on both success and failure, and each ad callback here ends in jumpMain. The flags
 * isForeground and shouldStartMain are shared with an app-wide lifecycle observer, so navigation
 * can be repeated when the app returns from the background.
 */
package com.welmenia.media.main.ui.activitys

import android.media.MediaPlayer
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.jiguang.api.utils.JCollectionAuth
import com.gyf.immersionbar.ImmersionBar
import com.welmenia.media.extensions.runOnUIThread
import com.welmenia.media.extensions.setSystemPadding
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.global.GlobalLifecycleObserver
import com.welmenia.media.global.addAppLifecycleMonitor
import com.welmenia.media.global.removeAppLifecycleMonitor
import com.welmenia.media.main.R
import com.welmenia.media.main.databinding.MainActivityLauncherBinding
import com.welmenia.media.main.model.AdItem
import com.welmenia.media.main.ui.dialog.PrivacyConfirmDialog
import com.welmenia.media.main.ui.dialog.PrivacyDialog
import com.welmenia.media.main.ui.launcher.SplashAdListener
import com.welmenia.media.main.ui.launcher.SplashGuide
import com.welmenia.media.main.ui.launcher.SplashImageAd
import com.welmenia.media.main.ui.launcher.SplashVideoAd
import com.welmenia.media.main.ui.launcher.TokenTask
import com.welmenia.media.main.viewmodels.ConfigPreload
import com.welmenia.media.main.viewmodels.LauncherViewModel
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.main.startMain
import com.welmenia.media.provider.main.startMainIndex
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.utils.Protocol
import com.welmenia.media.utils.NetworkTools
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable
import kotlin.system.exitProcess

class LauncherActivity : BaseActivity(R.layout.main_activity_launcher),
    AnimationListener,
    SplashAdListener {

    private val binding: MainActivityLauncherBinding by viewBinding()
    private val viewModel: LauncherViewModel by viewModels()

    /**
     * isForeground is cleared by the observer's onStop. shouldStartMain is set once the token
     * refresh completes. The observer's onStart needs both before it repeats jumpMain.
     */
    private var isForeground: Boolean = true
    private var shouldStartMain = false

    /**
     * Records whether ConfigPreload took its error branch. It is passed to startMainIndex when an
     * ad targets the home page.
     */
    private var isConfigLoadError = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).run {
            transparentStatusBar()
            init()
        }
        binding.controlView.setSystemPadding()
        // Registered here and removed in onDestroy, so the observer lives exactly as long as this
        // activity.
        addAppLifecycleMonitor(globalObserver)
        // The player must exist before showGifAnimation, which starts it. If the order were
        // reversed, player would still be null and no sound would play.
        initMediaPlayer()
        showGifAnimation()
    }

    private var player: MediaPlayer? = null

    private fun initMediaPlayer() {
        // Sound plays only when the setting is on. A creation failure leaves player null, and the
        // animation then runs silently.
        if (MMKVAppSettings.launchSoundStatus) {
            try {
                player = MediaPlayer.create(this, R.raw.launcher_sound).apply {
                    isLooping = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun releaseMediaPlayer() {
        player?.release()
        player = null
    }

    private var mGifDrawable: GifDrawable? = null

    private fun showGifAnimation() {
        try {
            mGifDrawable = GifDrawable(resources, R.drawable.ic_launch_anim).apply {
                binding.gifImageView.setImageDrawable(this)
                player?.start()
                // With one loop, onAnimationCompleted fires once after a single pass, and that
                // callback drives the next launch step.
                loopCount = 1
                addAnimationListener(this@LauncherActivity)
            }
        } catch (e: Exception) {
            // If the GIF cannot be loaded, the flow goes straight to the consent check so launch
            // does not stall.
            releaseMediaPlayer()
            showPrivacySentry()
        }
    }

    /**
     * Advances to the consent check, then detaches the listener and frees the sound player, whose
     * work is done.
     */
    override fun onAnimationCompleted(loopNumber: Int) {
        showPrivacySentry()
        mGifDrawable?.removeAnimationListener(this)
        releaseMediaPlayer()
    }

    private val appName: String
        get() = applicationInfo.loadLabel(packageManager).toString()

    private fun showPrivacySentry() {
        lifecycleScope.launch {
            // Not yet agreed: data collection auth is switched off before the first-install
            // consent loop.
            if (!MMKVAppSettings.isAgreement) {
                JCollectionAuth.setAuth(this@LauncherActivity, false)
                showInstallPrivacyLoop()
            } else {
                // Already agreed: asks whether the protocol has changed. If it has, the updated
                // protocol's url and name (empty when absent) are shown for re-consent.
                val protocol = viewModel.protocolUpdate()
                if (!protocol.needUpgrade) {
                    loadConfigAndAd()
                } else {
                    val url = protocol.protocol?.url ?: ""
                    val name = protocol.protocol?.name ?: ""
                    val isOk = PrivacyDialog.show(
                        context = this@LauncherActivity,
                        url = url,
                        name = name,
                    )
                    if (isOk) {
                        MMKVAppSettings.isAgreement = true
                        // Stores the accepted protocol version alongside the agreement flag.
                        MMKVTenantOwner.agreementVersion = protocol.protocol?.version!!
                        loadConfigAndAd()
                    } else {
                        MMKVAppSettings.isAgreement = false
                        // Declining the updated protocol clears agreement and ends the process.
                        exitApp()
                    }
                }
            }
        }
    }

    /**
     * On refusal, a confirm dialog follows. If the user chooses to reconsider, this function calls
     * itself and shows the dialog again; otherwise the app exits. Acceptance initialises the
     * deferred SDKs and shows the guide, so the guide only appears on this first-agreement path.
     */
    private suspend fun showInstallPrivacyLoop() {
        when (
            PrivacyDialog.show(
                this@LauncherActivity,
                Protocol.getUrlByType(4),
                R.string.txt_welcome.toText() + appName
            )
        ) {
            true -> {
                MMKVAppSettings.isAgreement = true
                initSdkPrivacyShown()
                showGuide()
            }

            false -> {
                val isShowSentry =
                    PrivacyConfirmDialog.show(this@LauncherActivity)
                if (isShowSentry) {
                    showInstallPrivacyLoop()
                } else {
                    MMKVAppSettings.isAgreement = false
                    exitApp()
                }
            }
        }
    }

    private var mSplashGuide: SplashGuide? = null

    private fun showGuide() {
        // onGuideShown reveals the banner, and onGuideNext continues to config loading and ads.
        mSplashGuide = SplashGuide(binding.banner, object : SplashGuide.GuideListener {

            override fun onGuideShown() {
                binding.banner.visibility = View.VISIBLE
            }

            override fun onGuideNext() {
                loadConfigAndAd()
            }
        }).apply {
            start()
        }
    }

    private fun loadConfigAndAd() {
        // Success and failure both continue to the splash ad; only isConfigLoadError differs.
        ConfigPreload.loadNotNull({
            isConfigLoadError = false
            showSplashAd()
        }, {
            isConfigLoadError = true
            showSplashAd()
        })
    }

    private var mSplashImageAd: SplashImageAd? = null
    private var mSplashVideoAd: SplashVideoAd? = null

    private fun showSplashAd() {
        lifecycleScope.launch {
            // A first install or a missing network skips the ad entirely.
            if (MMKVAppSettings.isInitialInstall || !NetworkTools.isConnected) {
                jumpMain()
                return@launch
            }
            // collectLatest cancels handling of an earlier emission when a newer one arrives. A
            // flow error, a null model or an empty voList all go straight to main; otherwise
            // isVideoAd picks the video or image splash.
            viewModel.advertisementList.catch {
                jumpMain()
            }.collectLatest { adModel ->
                when {
                    adModel == null -> {
                        jumpMain()
                    }

                    adModel.voList.isNullOrEmpty() -> {
                        jumpMain()
                    }

                    adModel.isVideoAd -> {
                        mSplashVideoAd = SplashVideoAd(
                            adModel,
                            binding
                        )
                        mSplashVideoAd?.setListener(this@LauncherActivity)
                        mSplashVideoAd?.start()
                    }

                    else -> {
                        mSplashImageAd = SplashImageAd(
                            this@LauncherActivity,
                            adModel,
                            binding
                        )
                        mSplashImageAd?.setListener(this@LauncherActivity)
                        mSplashImageAd?.start()
                    }
                }
            }
        }
    }

    /**
     * A closed ad opens the main screen with no target.
     */
    override fun onSplashAdClosed() {
        jumpMain()
    }

    /**
     * A clicked ad passes its item on so jumpMain can route to the ad's destination.
     */
    override fun onSplashAdClicked(ad: AdItem) {
        jumpMain(ad)
    }

    /**
     * If agreement is no longer stored, the consent flow runs again instead of navigating.
     * Otherwise the token is refreshed first. Its callback sets shouldStartMain before navigating
     * so the observer can retry after backgrounding. No ad opens main, jumpType "1" opens the home
     * index with the ad's ids, and any other type opens main and then details.
     */
    private fun jumpMain(ad: AdItem? = null) {
        if (MMKVAppSettings.isAgreement) {
            TokenTask().refreshToken(lifecycleScope) {
                shouldStartMain = true
                when {
                    ad == null -> {
                        startMain { it.navigation(this@LauncherActivity) }
                        finishLauncher()
                    }

                    ad.jumpType == "1" -> {
                        // 首页跳转
                        startMainIndex(
                            ad.jumpId,
                            ad.jumpContentType,
                            isConfigLoadError
                        )
                        finishLauncher()
                    }

                    else -> {
                        startMain { it.navigation(this@LauncherActivity) }
                        // Details are started 50 ms after main, and the launcher finishes only
                        // after that call.
                        runOnUIThread(50) {
                            startDetails(
                                context = this@LauncherActivity,
                                jumpType = ad.jumpType,
                                jumpContentType = ad.jumpContentType,
                                jumpId = ad.jumpId,
                                jumpUrl = ad.jumpUrl,
                                title = ad.name,
                                isAdJump = true
                            )
                            finishLauncher()
                        }
                    }
                }
            }
        } else {
            showPrivacySentry()
        }

    }

    private fun finishLauncher() {
        finish()
        // No enter animation; the launcher fades out.
        overridePendingTransition(0, R.anim.activity_fade_out)
    }

    private fun initSdkPrivacyShown() {
        LazyInitializer.initAfterAgreePrivacy(application)
    }

    private fun exitApp() {
        // The process is killed with status 0 after a 500 ms delay.
        runOnUIThread(500) {
            exitProcess(0)
        }
    }

    private val globalObserver = object : GlobalLifecycleObserver() {
        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            // Navigation is repeated only when returning from the background after the token
            // refresh has completed. Resetting isForeground means it happens once per return.
            if (!isForeground) {
                if (shouldStartMain) {
                    isForeground = true
                    jumpMain()
                }
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            isForeground = false
        }
    }

    override fun onResume() {
        super.onResume()
        //设置 resume
        if (binding.videoPlayer.visibility == View.VISIBLE) {
            binding.videoPlayer.onVideoResume()
        }
    }

    override fun onPause() {
        super.onPause()
        //设置 pause
        if (binding.videoPlayer.visibility == View.VISIBLE) {
            binding.videoPlayer.onVideoPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        removeAppLifecycleMonitor(globalObserver)
        releaseMediaPlayer()
        mSplashImageAd = null
        mSplashGuide = null
        // Releases the video player and drops the ad and guide references so they are not kept
        // past the activity.
        binding.videoPlayer.release()
        mSplashVideoAd = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Home and back are consumed, so the launch flow cannot be left by these keys. All
            // other keys get the default handling.
            KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_BACK -> {
                return true
            }

            else -> return super.onKeyDown(keyCode, event)
        }
    }

}
