/*
 * Shows a row of column tabs above a view pager of child pages and fills both whenever the view
 * model publishes a column list, switching the state layout to empty or error on the other two
 * signals. Tab colors and indicator depend on the immersion and top-search flags and on SkinTheme,
 * so those flags need to be set before lazyInit runs. Each time the selected tab changes, and once
 * after the first layout, an EventBus event with that column's background and logo is posted. A
 * "more" button opens a picker activity listing the columns and jumps to the index it returns.
 */
package com.welmenia.media.news.ui.main

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.FragmentUtils
import com.welmenia.media.background.drawable.DrawableCreator
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.extensions.applyAlpha
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.layoutInflater
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentColumnBinding
import com.welmenia.media.news.model.ColumnSelectModel
import com.welmenia.media.news.model.ColumnTabEvent
import com.welmenia.media.news.ui.getDefaultIndex
import com.welmenia.media.news.ui.adapter.ColumnTabAdapter
import com.welmenia.media.news.viewmodels.ColumnViewModel
import com.welmenia.media.style.model.Column
import com.welmenia.media.theme.SkinTheme
import com.tornerex.dsltablayout.DslTabLayout
import com.tornerex.dsltablayout.ViewPager1Delegate
import org.greenrobot.eventbus.EventBus

/**
 * 栏目Fragment
 */
class ColumnFragment : BaseLazyFragment(R.layout.news_fragment_column) {

    private val binding by viewBinding<NewsFragmentColumnBinding>()
    private val viewModel by viewModels<ColumnViewModel>()
    // 是否沉浸式
    @JvmField
    var isImmersion = false
    // 顶部是否为搜索栏
    @JvmField
    var isTopSearch = false
    /**
     * Passed to getStaticColumns when loading and carried in every ColumnTabEvent this fragment
     * posts.
     */
    @JvmField
    var jumpId: String? = null

    /**
     * Registered in a field initializer so registration happens before the fragment is started, as
     * the Activity Result API requires.
     */
    private val mColumnMoreActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // A missing intent or missing extra gives -1, which is passed on to setCurrentItem
                // unchanged.
                val index = result.data?.getIntExtra("key_result_index", -1) ?: -1
                binding.dslTabLayout.setCurrentItem(index, true, true)
            }
        }

    override fun lazyInit() {
        // The request only starts loading; its outcome arrives through the three LiveData observed
        // below, all tied to viewLifecycleOwner so they stop with the view.
        viewModel.getStaticColumns(jumpId)
        viewModel.columnTables.observe(viewLifecycleOwner) {
            // 展示内容页
            binding.stateLayout.showContent()
            // A null column list becomes empty, so the tabs and pager are rebuilt empty rather
            // than left with old content.
            val columns = it.columns ?: emptyList()
            val activeIdx = it.activeIdx
            setupTabLayout(columns, activeIdx)
            // Runs on every emission, replacing the click handler so it captures the latest column
            // list.
            setupColumnMore(columns)
        }

        viewModel.emptyLiveData.observe(viewLifecycleOwner) {
            // 展示空布局
            binding.stateLayout.showEmpty()
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            // 展示错误布局
            binding.stateLayout.showError()
        }
    }

    private fun setupTabLayout(columns: List<Column>, activeIdx: Int) {
        // Keeps every page alive: with 5 columns the limit is 4. With 0 or 1 columns -1 is
        // assigned instead.
        binding.viewPager.offscreenPageLimit = if (columns.size > 1) columns.size - 1 else -1
        // viewpager adapter
        binding.viewPager.setAdapter(
            ColumnTabAdapter(
                this@ColumnFragment,
                columns.map {
                    // Each emission builds fresh child fragments from the current flag values.
                    ChildrenColumnFragment.create(it, isImmersion, isTopSearch)
                }
            )
        )
        // Links pager and tab layout so swiping moves the tab and tapping a tab moves the pager.
        ViewPager1Delegate.install(binding.viewPager, binding.dslTabLayout)
        val defaultIndex = columns.getDefaultIndex(activeIdx)
        // tab layout
        binding.dslTabLayout.apply {
            // Tabs must exist before setCurrentItem, so the default index refers to a real tab
            // view.
            addAllColumnTabItem(this, columns)
            setCurrentItem(defaultIndex, true, true)
            configTabLayoutConfig {
                // Only this combination leaves the tab bar transparent (see below), so text,
                // indicator and more-icon colors follow whether the top area is dark.
                if (isImmersion && isTopSearch) {
                    tabSelectColor =
                        if (SkinTheme.isTopDark()) R.color.app_main_text_color_90.toColorInt() else R.color.app_def_main_color.toColorInt()
                    tabDeselectColor =
                        if (SkinTheme.isTopDark()) R.color.app_main_text_color_60.toColorInt() else R.color.color_white_90.toColorInt()

                    // 设置tab 指示器
                    tabIndicator.apply {
                        indicatorStyle = 2
                        indicatorWidth = 36f.dp2px().toInt()
                        indicatorHeight = 6f.dp2px().toInt()
                        indicatorYOffset = 7f.dp2px().toInt()
                        indicatorAnim = true
                        // The indicator fades from the full color to the same color at alpha 0.
                        val drawable = DrawableCreator.Builder().apply {
                            if (SkinTheme.isTopDark()) {
                                setGradientColor(
                                    SkinTheme.colorPrimary(),
                                    SkinTheme.colorPrimary().applyAlpha(0f)
                                )
                            } else {
                                setGradientColor(
                                    R.color.app_def_main_color.toColorInt(),
                                    R.color.app_def_main_color.toColorInt().applyAlpha(0f)
                                )
                            }
                            setGradientAngle(360)
                        }.build()
                        indicatorDrawable = drawable
                    }
                    // 点击更多，更多的图标
                    binding.ivMore.setImageResource(
                        if (SkinTheme.isTopDark()) R.mipmap.icon_nav_more_black else R.mipmap.icon_nav_more_white
                    )
                } else {
                    // 设置字体选中颜色
                    tabSelectColor = SkinTheme.colorPrimary()
                    // 设置字体默认颜色
                    tabDeselectColor = R.color.app_main_text_color_60.toColorInt()
                    // 设置tab 指示器
                    tabIndicator.apply {
                        indicatorStyle = 2
                        indicatorWidth = 14f.dp2px().toInt()
                        indicatorHeight = 2f.dp2px().toInt()
                        indicatorAnim = true
                        // The non-immersive indicator is a solid bar in the theme primary color
                        // with 2dp rounded corners.
                        val drawable = DrawableCreator.Builder().apply {
                            setSolidColor(SkinTheme.colorPrimary())
                            setCornersRadius(2f.dp2px())
                        }.build()
                        indicatorDrawable = drawable
                    }
                    // 点击更多，更多的图标
                    binding.ivMore.setImageResource(R.mipmap.icon_nav_more_black)
                }

                // 设置tab item 选择事件
                onSelectIndexChange = { _, _, _, _ ->
                    sendSwitchTabEvent(columns, this@apply.currentItemIndex)
                }
                // 设置tab item
                onStyleItemView = { itemView, index, select ->
                    this@configTabLayoutConfig.onUpdateItemStyle(itemView, index, select)
                }
                // 设置图标
                onGetIcoStyleView = { itemView, _ ->
                    itemView.findViewById<AppCompatImageView>(R.id.iv_image)
                }
                // 设置字体
                onGetTextStyleView = { itemView, _ ->
                    itemView.findViewById<AppCompatTextView>(R.id.tv_title)
                }
            }
        }
        // Immersion hides the divider; the background is transparent only when the top is also a
        // search bar.
        if (isImmersion) {
            binding.tabLayoutRoot.setBackgroundResource(if (isTopSearch) R.color.transparent else R.color.app_def_main_color)
            binding.divider.isGone = true
        } else {
            binding.tabLayoutRoot.setBackgroundResource(R.color.app_def_main_color)
            binding.divider.isVisible = true
        }
        // 布局完成后通知当前选中的栏目
        binding.dslTabLayout.post {
            // Posting defers the read until pending layout has run, so one event is sent for the
            // tab chosen by setCurrentItem above.
            sendSwitchTabEvent(columns, binding.dslTabLayout.currentItemIndex)
        }
    }

    private fun setupColumnMore(columns: List<Column>) {
        binding.ivMore.throttleClick {
            // Read at click time, so the picker marks the tab that is selected now, not the one
            // selected when the handler was set.
            val currentItemIndex = binding.dslTabLayout.currentItemIndex
            // 需要选中的tab
            val columnSelects = columns.mapIndexed { index, column ->
                ColumnSelectModel(
                    column.title,
                    column.jumpId,
                    index == currentItemIndex
                )
            }
            mColumnMoreActivityLauncher.launch(
                Intent(requireContext(), ColumnMoreActivity::class.java).apply {
                    // The picker gets title, jumpId and a selected flag per column; the index it
                    // returns is applied by mColumnMoreActivityLauncher.
                    putParcelableArrayListExtra("key_tab_list", ArrayList(columnSelects))
                }
            )
        }
    }

    /**
     * 切换导航栏，需要更新顶部图标
     */
    fun sendSwitchTabEvent(columns: List<Column>?, index: Int) {
        // getOrNull turns a null list or an out-of-range index into null, so the event is still
        // posted with null background and logo.
        val navBar = columns?.getOrNull(index)
        // 通知更新顶部导航背景和logo
        EventBus.getDefault()
            .post(
                ColumnTabEvent(
                    jumpId,
                    navBar?.navBg, navBar?.logoImage
                )
            )
    }

    /**
     * 添加所有栏目
     */
    private fun addAllColumnTabItem(dslTabLayout: DslTabLayout, tabList: List<Column>) {
        // 先清空所有
        dslTabLayout.removeAllViews()
        // 遍历所有栏目
        tabList.forEach { column ->
            val view = dslTabLayout.layoutInflater(R.layout.tablayout_text_image_item)
            // The safe casts give null if the layout lacks a view of that type, and the matching
            // step below is then skipped.
            val ivImg = view.findViewById<View>(R.id.iv_image) as? AppCompatImageView
            val tvTitle = view.findViewById<View>(R.id.tv_title) as? AppCompatTextView
            // A tab shows either its title or its icon, never both.
            if (!column.isIconVisible) {
                tvTitle?.text = column.title
            } else {
                ivImg?.loadImage(column.iconUrl)
            }
            // Tabs are added in list order, so tab index matches the pager page index built from
            // the same list.
            dslTabLayout.addView(view)
        }
    }

    override fun onBackClick(): Boolean {
        // Returns whether one of the child fragments handled the back press.
        return FragmentUtils.dispatchBackPress(childFragmentManager)
    }
}
