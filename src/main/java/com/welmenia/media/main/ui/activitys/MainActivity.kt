/*
 * MainActivity hosts the app's bottom-tab screens and ties together tabs, templates, tenants and
 * app-wide services. onCreate styles the system bars, wires views and observers, then starts the
 * background setup. Bottom tabs are read from cached JSON and passed to MainViewModel; when
 * columnsLiveData emits, the activity builds the ViewPager2 adapter and navigation controller,
 * picks the starting tab and starts location. Template and tenant changes arrive through
 * LiveEventBus events or the template dialog; loading a new template stores its id, reloads config
 * without cache and restarts the main screen. onDestroy undoes the registrations made in
 * initPrepare and startLocation.
 */
package com.welmenia.media.main.ui.activitys

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.activity.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.callback.IListContainer
import com.welmenia.media.callback.IListController
import com.welmenia.media.extensions.longToast
import com.welmenia.media.extensions.runOnUIThread
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toArrayList
import com.welmenia.media.extensions.toast
import com.welmenia.media.global.GlobalLifecycleObserver
import com.welmenia.media.global.addAppLifecycleMonitor
import com.welmenia.media.global.removeAppLifecycleMonitor
import com.welmenia.media.main.R
import com.welmenia.media.main.SwitchTenantHelper
import com.welmenia.media.main.databinding.MainActivityPageBinding
import com.welmenia.media.main.ui.adapter.BottomFragmentStateAdapter
import com.welmenia.media.main.ui.tab.customBuild
import com.welmenia.media.main.viewmodels.ConfigPreload
import com.welmenia.media.main.viewmodels.MainViewModel
import com.welmenia.media.main.worker.AdWorkerUtils
import com.welmenia.media.model.TemplateModel
import com.welmenia.media.model.Tenant
import com.welmenia.media.navigation.NavigationController
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.main.startMain
import com.welmenia.media.provider.music.startPlayMusic
import com.welmenia.media.provider.music.startRadioStation
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.extensions.injectItemViewHeight
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.style.music.MusicPlayerManager
import com.welmenia.media.style.router.uniappService
import com.welmenia.media.style.ui.dialog.ChooseTemplateDialog
import com.welmenia.media.style.ui.dialog.ColumnAdDialog
import com.welmenia.media.style.utils.location.LocationChangeListener
import com.welmenia.media.style.utils.location.LocationManager
import com.welmenia.media.style.utils.sdk.PushSDK
import com.welmenia.media.style.utils.sobey.TrackerManager
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.welmenia.media.style.widget.gsyvideo.manager.CustomVideoManager
import com.welmenia.media.utils.FontTypefaceUtils
import com.welmenia.media.utils.FragmentBackPressUtils
import com.welmenia.media.utils.NavigationIndexHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode

/**首页*/
class MainActivity : BaseActivity(R.layout.main_activity_page), IListContainer, LocationChangeListener {

    /** Activity实现controller接口 */
    override var controller: IListController? = null

    /** 是否指定跳转 */
    var isAssignIndex = false

    /** 是否打开app 网络异常*/
    var mIsNetError = false

    /** 底部参数id */
    var jumpId: String? = null

    /** 底部参数类型 */
    var jumpContentType: String? = null

    /**进入应用底部切换标志*/
    var bottomIdChangeEnter = false

    /**
     * Binds to the first child of android.R.id.content, so it must not be read before the content
     * view exists.
     */
    private val binding: MainActivityPageBinding by lazy(LazyThreadSafetyMode.NONE) {
        MainActivityPageBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }
    private val viewModel: MainViewModel by viewModels()
    /**
     * Forwards app foreground and background changes to uniappService. It is registered in
     * initPrepare and removed in onDestroy.
     */
    private val globalObserver = object : GlobalLifecycleObserver() {
        override fun onStart(owner: LifecycleOwner) {
            uniappService?.sendAppForegroundEvent()
        }

        override fun onStop(owner: LifecycleOwner) {
            uniappService?.sendAppBackgroundEvent()
        }
    }
    var mNavigationController: NavigationController? = null
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * can only show the hint.
     */
    private var mBackPressed: Long = 0
    private var mBottomAdapter: BottomFragmentStateAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts with the light bar style; the columns observer may switch it to dark later.
        immersionBar(false)
        injectItemViewHeight()
        initViews()
        initPrepare()
        setJPushTag()
    }

    override fun onLocationChange(location: AMapLocation) {
        // 切租户逻辑
        SwitchTenantHelper.locationChange(this, this, location)
    }

    /** 基础信息加载 初始化数据 */
    private fun initPrepare() {
        viewModel.getUserInfo()
        TrackerManager.getInstance().trackerForeground()
        TrackerManager.getInstance().registerAppLifeCycle()
        viewModel.getUpdateProtocol()
        // The background setup runs after the user info, tracker and protocol requests have been
        // started.
        lifecycleScope.launchWhenCreated(PrepareCoroutine())
        // 注册Uniapp接收消息监听
        uniappService?.apply {
            receiveUniMPMessage(this@MainActivity)
            setCapsuleCloseButtonClickCallBack()
        }
        addAppLifecycleMonitor(globalObserver)
        // 分享配置获取
        viewModel.updateShareConfig()
        viewModel.previewAdvertisement(this)
        AdWorkerUtils.observe(this)
    }

    private fun startLocation() {
        // Location only starts if permission is already granted; nothing here asks for it. Updates
        // then reach onLocationChange, which hands tenant switching to SwitchTenantHelper.
        if (LocationManager.getInstance().isGrantedLocation()) {
            LocationManager.getInstance().startLocation(this)
            LocationManager.getInstance()
                .setLocationChangeListener(this)
        }
    }

    private fun initViews() {
        // When mIsNetError is set, the cached tab list decides the path: if it is null or empty,
        // the error state with a retry button is shown; otherwise setup continues from the cache.
        if (mIsNetError) {
            val list =  getBottomTab()
            if (list.isNullOrEmpty()) {
                viewModel.showError()
                showLauncherError()
            } else {
                // 兼容网络异常,但是获取到了缓存的底部数据
                initData()
            }
        } else {
            initData()
        }
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }
        viewModel.columnsLiveData.observe(this) {
            binding.stateLayout.showContent()
            mBottomAdapter = BottomFragmentStateAdapter(this@MainActivity, it)
            val viewPager2 = binding.viewPager2
            viewPager2.isUserInputEnabled = false // 禁止ViewPager2滑动
            // Keeps every tab page alive, for example 4 off-screen pages for 5 tabs. It is skipped
            // for a single tab because ViewPager2 rejects a limit of 0.
            if (it.size > 1) {
                viewPager2.offscreenPageLimit = it.size - 1 // 预加载全部底部页面
            }
            viewPager2.adapter = mBottomAdapter

            // A click on the disabled tab position opens the radio station when playType is 2 and
            // the music player otherwise.
            binding.navigation.setOnDisableAtPositionClickListener {
                if (MMKVTenantOwner.playType == 2) {
                    startRadioStation(RadioStationCallback)
                } else {
                    startPlayMusic(PlayMusicCallback)
                }
            }
            mNavigationController = binding.navigation.customBuild(this, it)
            mNavigationController?.setupWithViewPager(binding.viewPager2)
            binding.navigation.setTabSelectedListener(TabSelectedListener(it, this))
            // A first column with jumpContentType "3" switches the system bars to the dark style.
            if (it[0].jumpContentType == "3") {
                immersionBar(true) // 首个底部栏目为暗色样式
            }
            // The starting tab is chosen in this order: an explicit jump target resolved by
            // NavigationIndexHelper through its callback, then a stored selection of 0 or more,
            // then tab 0.
            if (isAssignIndex) {
                // 指定跳转
                NavigationIndexHelper.obtainIndex(jumpId, jumpContentType) { index ->
                    mNavigationController?.setSelect(index, true)
                }
            } else {
                if (NavigationIndexHelper.getSelected() > -1) {
                    NavigationIndexHelper.getSelected().apply {
                        mNavigationController?.setSelect(this, true)
                    }
                } else {
                    mNavigationController?.setSelect(0, true)
                }
            }
            startLocation()
        }
        // Parses the cached template list. Malformed JSON gives null, so no dialog appears. Unlike
        // shouldShowTemplateDialog, this path shows the dialog even when the list holds a single
        // template.
        LiveEventBus.get("event_change_template", Boolean::class.javaObjectType).observe(this) {
            MMKVTenantOwner.templateModel?.let { templateModel ->
                try {
                    GsonBuilder().serializeNulls()
                        .create()
                        .fromJson<MutableList<TemplateModel>?>(
                            templateModel,
                            GsonUtils.getListType(TemplateModel::class.java)
                        )
                } catch (e: JsonSyntaxException) {
                    null
                }
            }?.let { templateList ->
                showTemplateDialog(templateList)
            }
        }
        // 切换语言命令
        LiveEventBus.get("event_switch_language", Tenant::class.java).observe(this) {
            SwitchTenantHelper.changeTenant(this, this, it)
        }
        // 切换模版命令
        LiveEventBus.get("key_change_template_by_setting", String::class.java).observe(this) {
            loadNewTemplate(it)
        }
    }

    /** 展示启动错误情况 */
    private fun showLauncherError() {
        // 标记为非首次安装
        markAppInitialInstalled()
        // 延时展示，防止展示太快，闪烁
        runOnUIThread(200) {
            // The retry action is wired only if the view is a CheckedTextView. Retrying reloads
            // the config without cache: on success initData runs again, and on failure the message
            // is toasted and the error state is shown.
            findViewById<View?>(R.id.custom_retry_view).apply {
                if (this is CheckedTextView) {
                    drawableBackground()
                    throttleClick {
                        binding.stateLayout.showLoading()
                        // 底部数据加载失败重试使用不缓存的方式
                        ConfigPreload.loadNotUseCache({
                            // success 重新初始化数据
                            initData()
                        }, {
                            // failure 获取底部数据异常逻辑
                            toast(it.message)
                            viewModel.showError()
                        })
                    }
                }
            }
        }
    }

    /** 获取底部数组材料 */
    private fun getBottomTab(): MutableList<BottomTabModel>? {
        // A JsonSyntaxException from a corrupt cache is turned into null, which the callers treat
        // the same as having no tabs.
        return try {
            // 从缓存加载
            GsonBuilder()
                .serializeNulls()
                .create()
                .fromJson<MutableList<BottomTabModel>>(
                    MMKVTenantOwner.preferences_bottom,
                    GsonUtils.getListType(BottomTabModel::class.java)
                )
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    /** 初始化底部的相关数据 */
    private fun initData() {

        // Sends the cached tabs to the view model only if parsing succeeded. The version check
        // runs in either case.
        getBottomTab()?.let {
            viewModel.sendBottomTabModel(it.toArrayList())
        }
        getVersionData()
    }

    /** 当前模版可用时不弹框 */
    internal fun shouldShowTemplateDialog() {
        // The template dialog is skipped only when the app is past first install, no tenant switch
        // is pending, and the current bottom_navigate_id has status 1 in the list. For example, on
        // a later launch with the current template at status 1 it returns at once; on first
        // install with 3 templates the dialog opens. A null or unparsable list shows nothing but
        // still clears both flags.
        MMKVTenantOwner.templateModel?.let {
            try {
                // 解析模版列表
                GsonBuilder().serializeNulls()
                    .create()
                    .fromJson<MutableList<TemplateModel>?>(
                        it,
                        GsonUtils.getListType(TemplateModel::class.java)
                    )
            } catch (e: JsonSyntaxException) {
                null
            }
        }?.apply {
            // 第一次进入不弹框 or 切换租户 不弹出
            if (!MMKVAppSettings.isInitialInstall && !MMKVAppSettings.isSwitchTenant) {
                if (this.find { it.id == MMKVTenantOwner.bottom_navigate_id }
                        ?.status == 1) {
                    MMKVAppSettings.isSwitchTenant = false
                    // 标记为非首次安装
                    markAppInitialInstalled()
                    return
                }
            }
            // 模版数量大于1时弹框
            if (this.size > 1) {
                showTemplateDialog(this)
            }
        }
        // 切换租户 移除标志位 Boolean=false
        MMKVAppSettings.isSwitchTenant = false
        // 标记为非首次安装
        markAppInitialInstalled()
    }

    /** 选中模版回调 */
    private fun showTemplateDialog(templateList: MutableList<TemplateModel>) {
        // Choosing the template already in use only dismisses the dialog. Any other choice loads
        // that template and passes the dismiss action as the success block.
        ChooseTemplateDialog.show(this, templateList) { templateId, dialog ->
            // 选中的模版与当前不同时加载新模版
            if (MMKVTenantOwner.bottom_navigate_id != templateId.id) {
                loadNewTemplate(templateId.id, TemplateDialogDismiss(dialog))
            } else {
                dialog.dismiss()
            }
        }
    }

    /** 切换模版拉取新模版数据 */
    private fun loadNewTemplate(templateId: String?, block: (() -> Unit)? = null) {
        // 记录之前模版ID
        val previousTemplateId = MMKVTenantOwner.bottom_navigate_id
        // 存储新的模版ID
        MMKVTenantOwner.bottom_navigate_id = templateId
        // 记录用户 字体选择标记去掉
        FontTypefaceUtils.isUserSetFont = false
        // 模版数据不能使用缓存
        ConfigPreload.loadNotUseCache({
            // On success the order is: run the caller's block, stop music and its notification,
            // then restart the main screen.
            block?.invoke()
            // 释放播放器资源
            switchTemplateReleaseConfig()
            // 重新启动首页
            startMain(StartMainCallback)
        }, LoadTemplateFailure(previousTemplateId, block))
    }


    /** 获取版本号数据 */
    private fun getVersionData() {
        // The upgrade check catches errors, sends an empty flow to its own handler and drops null
        // items before collecting. Because it runs in lifecycleScope, it is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch {
            DefaultApi.getAppUpgrade()
                .catch(VersionErrorHandler(this@MainActivity))
                .onEmpty(VersionEmptyHandler(this@MainActivity))
                .filterNotNull()
                .collectLatest(VersionCollector(this@MainActivity))
        }
    }

    /** 标记App为非首次安装 */
    private fun markAppInitialInstalled() {
        // 标记为非首次安装
        MMKVAppSettings.isInitialInstall = false
    }

    /**
     * 沉浸式状态栏
     * @param isDark 是否黑暗模式
     */
    internal fun immersionBar(isDark: Boolean) {
        // When isDark is true, the navigation bar uses the dark color with light icons and a light
        // status-bar font. When false, it is white with dark icons and font. The status bar is
        // transparent in both cases.
        ImmersionBar.with(this).apply {
            navigationBarColor(if (isDark) R.color.color_tiktok_navigation else R.color.white)
            navigationBarDarkIcon(!isDark)
            transparentStatusBar()
            statusBarDarkFont(!isDark)
        }.init()
    }

    /**
     * 延时设置极光推送tag
     */
    private fun setJPushTag() {
        lifecycleScope.launch {
            // The push tag is set after 5 seconds. If the activity is destroyed first,
            // lifecycleScope cancels the coroutine and no tag is set.
            delay(5000L)
            PushSDK.setTag(application)
        }
    }

    override fun onBackPressed() {
        val fragments = mBottomAdapter?.fragments
        // The double-press exit logic runs only when dispatchBackPress returns true;
        // super.onBackPressed is never called. For example, a press at 10000 ms shows the hint, a
        // second press at 11500 exits because 12000 > 11500, and a press at 12500 would instead
        // show the hint again and reset the timestamp.
        if (FragmentBackPressUtils.dispatchBackPress(fragments)) {
            if (mBackPressed + 2000 > System.currentTimeMillis()) {
                StatisticsManager.getInstance().trackerStop()
                AppUtils.exitApp()
                return
            } else {
                longToast(getString(R.string.main_exit_app))
            }
            mBackPressed = System.currentTimeMillis()
        }
    }

    /**
     * 外部跳转（从启动页跳转到主页）
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Storing the new intent lets later getIntent calls see it. The saved tab is reselected
        // only if it is valid (0 or more) and differs from the current page.
        setIntent(intent)
        intent ?: return
        val selected = NavigationIndexHelper.getSelected()
        if (binding.viewPager2.currentItem != selected && selected >= 0) {
            mNavigationController?.setSelect(selected, true)
        }
    }

    /** 切换模版 释放音频音乐播放器 */
    private fun switchTemplateReleaseConfig() {
        MusicPlayerManager.closeNotification()
        MusicPlayerManager.stopMusic()
    }

    override fun onDestroy() {
        // Tears down the location, tracking, navigation index, video manager, ad and lifecycle
        // registrations that this activity set up.
        super.onDestroy()
        // 停止定位服务
        LocationManager.getInstance().stopLocation()
        TrackerManager.getInstance().release()
        // 注销生命周期监听
        StatisticsManager.getInstance().unregisterAppLifeCycle()
        // 清理底部导航选中索引
        NavigationIndexHelper.clear()
        // 清除视频Manager管理
        CustomVideoManager.clearManager()
        // 清除栏目id
        ColumnAdDialog.columnIds.clear()
        // 清除广告显示任务管理
        AdWorkerUtils.cancel(this)
        // 移除生命周期监听
        removeAppLifecycleMonitor(globalObserver)
    }

}
