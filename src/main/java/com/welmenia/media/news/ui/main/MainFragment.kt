/*
 * Hosts one bottom tab of the news section. On first lazy display it requests hot words, starts
 * collecting the newspaper and hot-word state flows, and puts a child fragment built from the tab
 * model into the container. The tab model decides the header: either a visible title bar wired to
 * search, account, newspaper, location, weather, publish, scan, language and template callbacks,
 * or a plain colored bar. A sticky EventBus subscription, registered in init, applies background
 * and logo updates from column tab events whose id matches this tab's jumpId. Scan results come
 * back through an activity result launcher and open a web page when they are a URL.
 */
package com.welmenia.media.news.ui.main

import android.app.Activity.RESULT_OK
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.extensions.getStatusTitleBarHeight
import com.welmenia.media.extensions.setSystemPadding
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentMainBinding
import com.welmenia.media.news.model.ColumnTabEvent
import com.welmenia.media.news.ui.generateTypeFragment
import com.welmenia.media.news.viewmodels.MainViewModel
import com.welmenia.media.style.common.startCommonWebActivity
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist
import com.welmenia.media.style.widget.titlebar.bindLayout
import com.welmenia.media.style.widget.titlebar.topStyleToLayout
import com.welmenia.media.style.widget.titlebar.updateLogo
import com.welmenia.media.theme.SkinTheme
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description  新闻页
 */
@PageTypeWhitelist
@ColumnWhitelist
class MainFragment : BaseLazyFragment(R.layout.news_fragment_main) {
    private val binding by viewBinding<NewsFragmentMainBinding>()
    private val viewModel by viewModels<MainViewModel>()

    /**
     * Read in lazyInit and onSwitchTabNavBg. When null, the child container gets subtype "1" with
     * no jump target and no top search, and the header setup block is skipped.
     */
    @JvmField
    var tabModel: BottomTabModel? = null

    /**
     * Registering here, before lazyInit, means a sticky ColumnTabEvent that was posted earlier is
     * delivered as soon as registration happens.
     */
    override fun init() {
        EventBus.getDefault().register(this)
    }

    override fun lazyInit() {
        viewModel.getHotWord()
        initData()
        //子容器
        val container = generateTypeFragment(
            tabModel?.subType ?: "1",
            tabModel?.jumpId,
            tabModel?.jumpUrl,
            tabModel?.title,
            SkinTheme.isImmersionBackground,
            tabModel?.isTopSearch ?: false
        )

        // Using childFragmentManager keeps the container in the manager that onBackClick
        // dispatches back presses to.
        FragmentUtils.replace(childFragmentManager, container, R.id.container)

        binding.barLayout.setSystemPadding()

        tabModel?.apply {
            // Posting with this tab's own jumpId also reaches onSwitchTabNavBg in this fragment,
            // because it is already registered. Subtype "6" skips the post.
            if (subType != "6") {
                EventBus.getDefault().post(ColumnTabEvent(jumpId))
            }
            if (isTopSearch) {

                if (SkinTheme.isImmersionBackground) {
                    binding.topImage.isVisible = false
                    binding.ivBackgroundImage.isVisible = true
                } else {
                    binding.topImage.isVisible = true
                    // The height is mutated and then the params are reassigned, so the view lays
                    // out again at the status plus title bar height.
                    binding.topImage.layoutParams =
                        binding.topImage.layoutParams.also { it.height = getStatusTitleBarHeight() }
                    binding.ivBackgroundImage.isVisible = false
                    SkinTheme.setLayoutTopImage(binding.topImage, binding.barLayout)
                }
                binding.titleBar.isVisible = true
                binding.titleBar.view = topStyleToLayout(topStyle)
                binding.titleBar.bindLayout(this@MainFragment, customStyle, customEntity) {
                    onSearch(searchCallback)
                    onAccount(accountCallback)
                    onNewsPaper(newsPaperCallback())
                    onLocation(locationCallback)
                    onWeather(weatherCallback())
                    onPublish(publishCallback())
                    onScan(scanCallback())
                    onLanguageChange(languageChangeCallback)
                    onChangeTemplate(changeTemplateCallback)
                }
            } else {
                binding.titleBar.isVisible = false
                binding.topImage.isVisible = false
                // The resource id is converted to a color int, because setBackgroundColor takes a
                // color value, not an id.
                binding.barLayout.setBackgroundColor(R.color.app_def_main_color.toColorInt())
                binding.ivBackgroundImage.isVisible = false
            }
        }
    }


    private fun initData() {

        // collectLatest suspends until its flow completes, so each flow gets its own coroutine;
        // otherwise the second collection would wait behind the first.
        lifecycleScope.launch {
            viewModel.newsPaperStateFlow.collectLatest(newsPaperStateCollector())
        }

        lifecycleScope.launch {
            viewModel.hotWordStateFlow.collectLatest(hotWordStateCollector())
        }

    }

    private fun weatherCallback() = {
        startDetails(requireActivity(), "3", "http://weather.example/weather")
    }

    /**
     * A non-numeric jump URL is treated like a null one. A null jump URL selects publish type 3.
     */
    private fun publishCallback() = { jumpUrl: String?, _: Any? ->
        startPublish(jumpUrl?.toIntOrNull() ?: 3)
    }

    private fun scanCallback() = {
        StartManager.handleScan(this, mScanActivityLauncher)
    }

    /**
     * Only types 1 to 3 open the publish details. For example, a jump URL of "7" parses to 7 and
     * nothing happens.
     */
    private fun startPublish(type: Int) {
        when (type) {
            1 -> startDetails(requireActivity(), "5", "1")
            2 -> startDetails(requireActivity(), "5", "2")
            3 -> startDetails(requireActivity(), "5", "3")
        }
    }


    /**
     * Registered as a field initializer, so the registration happens during fragment creation,
     * before the fragment is started.
     */
    private val mScanActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            handleScanResult(activityResult)
        }

    /**
     * Only RESULT_OK is handled, so a cancelled scan does nothing. Text that is not a URL shows
     * the "unable to resolve" toast.
     */
    private fun handleScanResult(it: ActivityResult) {
        if (it.resultCode == RESULT_OK) {
            val result = it.data?.getStringExtra("result_data")
            if (RegexUtils.isURL(result)) {
                result.startCommonWebActivity()
            } else {
                ToastUtils.showLong(R.string.str_scan_result_unable_resolve)
            }
        }
    }

    /**
     * The back press is passed to the child fragments, and the return value comes from
     * FragmentUtils.
     */
    override fun onBackClick() = FragmentUtils.dispatchBackPress(childFragmentManager)


    /**
     * Delivered on the main thread because the handler changes views. Being sticky, the last
     * posted event still reaches this fragment when it registers late.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSwitchTabNavBg(event: ColumnTabEvent) {
        try {
            // Events with a null or empty tab id are ignored, and so are events for other tabs.
            if (!event.bottomTabId.isNullOrEmpty()) {
                if (event.bottomTabId == tabModel?.jumpId) {
                    binding.ivBackgroundImage.adjustViewBounds = true
                    //沉浸式背景
                    if (tabModel?.isTopSearch == true && SkinTheme.isImmersionBackground) {
                        // The immersion background is set only when top search and immersion mode
                        // are both on, while the logo update below needs top search alone.
                        SkinTheme.setImmersionBackgroundImage(
                            binding.ivBackgroundImage,
                            event.columnNavBg
                        )
                    }
                    //LogoImage
                    if (tabModel?.isTopSearch == true) {
                        binding.titleBar.view?.updateLogo(event.columnLogoImg)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // Any exception from updating the views is printed and swallowed, so the header keeps
            // its previous look.
            e.printStackTrace()
        }
    }

}
