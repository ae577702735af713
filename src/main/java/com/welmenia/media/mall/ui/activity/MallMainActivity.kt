/*
 * Shows a points mall screen with the user's current point total, buttons that lead to point tasks
 * and records, and a two-column list of goods paged by pull-to-refresh and load-more. onCreate
 * wires the title bar, styling, refresh listeners and LiveData observers to MainViewModel. The
 * view model sends goods pages, empty and error states, completion signals and the point total
 * back through those observers. The state layout starts in loading and switches to content when a
 * goods page arrives. The point total is fetched again on every resume and on each
 * pull-to-refresh.
 */
package com.welmenia.media.mall.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welmenia.media.extensions.onBack
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toIntColorDrawable
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.mall.R
import com.welmenia.media.mall.databinding.MallActivityMainBinding
import com.welmenia.media.mall.ui.adapter.MainListAdapter
import com.welmenia.media.mall.viewmodels.MainViewModel
import com.welmenia.media.provider.mall.startExchangeRecord
import com.welmenia.media.provider.mall.startGoodsDetail
import com.welmenia.media.provider.mall.startIntegralRecord
import com.welmenia.media.provider.mall.startIntegralTask
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.CornersRadius
import com.welmenia.media.style.extensions.divider
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.RefreshLayoutMediator
import com.welmenia.media.widget.toolbar.OnSimpleTitleBarListener

@PageTypeWhitelist
@PageWhitelist
class MallMainActivity : BaseActivity(R.layout.mall_activity_main) {

    /**
     * Nullable and created in onCreate; the item-click listener reads goods back from it by
     * position.
     */
    private var adapter: MainListAdapter? = null

    private val binding by viewBinding<MallActivityMainBinding>()

    private val viewModel by viewModels<MainViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarTransparentCompat(binding.titleBar)
        binding.titleBar.setOnTitleBarListener(object : OnSimpleTitleBarListener() {
            override fun onLeftClick(v: View) = onBack()
            override fun onRightClick(v: View) {
                withLogin { startExchangeRecord() }
            }
        })
        // Sets up the header stretch and title bar recolouring before the header and buttons are
        // styled.
        stretching()
        binding.apply {
            ivHeader.background = SkinTheme.colorPrimary().toIntColorDrawable()
            currentTv.setTextColor(SkinTheme.colorPrimary())
            currentIntegralTv.setTextColor(SkinTheme.colorPrimary())
            receiveIntegralBtn.drawableBackground(
                cornersRadius = CornersRadius(18f)
            )
            integralRecordBtn.drawableBackground(
                bgColor = R.color.white.toColorInt(),
                cornersRadius = CornersRadius(18f),
                strokeWidth = 1f,
                strokeColor = R.color.color_D9D9D9.toColorInt()
            )
            receiveIntegralBtn.throttleClick { startIntegralTask() }
            // Retry handler for the state layout: it re-enables load-more, which an earlier last
            // page may have turned off, and reloads from the start. showLoading then puts the
            // layout into its loading state.
            stateLayout.onRefresh {
                refreshLayout.setEnableLoadMore(true)
                viewModel.initialLoad()
            }.showLoading()
        }
        binding.refreshLayout.apply {
            // Load-more is re-enabled here for the same reason as the retry handler; the point
            // total is refreshed alongside the goods.
            setOnRefreshListener {
                setEnableLoadMore(true)
                viewModel.refresh()
                viewModel.updateMyIntegral()
            }
            setOnLoadMoreListener { viewModel.loadMore() }
        }
        viewModel.apply {
            emptyLiveData.observe(this@MallMainActivity) { binding.stateLayout.showEmpty() }
            errorLiveData.observe(this@MallMainActivity) { binding.stateLayout.showError() }
            // One signal ends both the refresh and the load-more animation, whichever one is
            // running.
            refreshCompleteLiveData.observe(this@MallMainActivity) {
                binding.refreshLayout.apply {
                    finishRefresh()
                    finishLoadMore()
                }
            }
            // The Boolean decides whether more pages can be requested; false stops load-more after
            // the last page.
            loadMoreCompleteLiveData.observe(this@MallMainActivity) {
                binding.refreshLayout.setEnableLoadMore(it)
            }
        }
        adapter = MainListAdapter()
        binding.recyclerView.apply {
            layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
            divider { setDivider(10, true) }
            adapter = this@MallMainActivity.adapter
        }
        // current is the page number: for example, current = 1 replaces the whole list, as after a
        // refresh, while current = 3 appends its records to the end.
        viewModel.goodsLiveData.observe(this) {
            binding.stateLayout.showContent()
            if (it.current == 1) {
                adapter?.setList(it.records)
            } else {
                adapter?.addData(it.records)
            }
        }
        // getItemOrNull skips positions no longer in the list; only the goods id is passed to the
        // detail screen.
        adapter?.setOnItemClickListener { _, _, position ->
            adapter?.getItemOrNull(position)?.let { goods ->
                startGoodsDetail { withString("goodsId", goods.id) }
            }
        }
        // Gated by withLogin, like the exchange record on the title bar's right button.
        binding.integralRecordBtn.setOnClickListener { withLogin { startIntegralRecord() } }
        viewModel.myIntegralLiveData.observe(this) {
            binding.currentIntegralTv.text = "$it"
        }
    }

    /**
     * The point total is read again each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        viewModel.updateMyIntegral()
    }

    /**
     * RefreshLayoutMediator links the refresh layout, scroll view, header image and title bar. Its
     * callback reports darkMode, and the title bar switches between white and dark icon and text
     * colours to match. showTitleBarTransparentCompat is called again with a different second
     * argument in each case.
     */
    private fun stretching() {
        RefreshLayoutMediator(
            binding.refreshLayout, binding.scrollView, binding.ivHeader,
            binding.titleBar,
            null, R.color.white.toColorInt()
        ).stretching { darkMode ->
            if (darkMode) {
                binding.titleBar.run {
                    setLeftIcon(R.mipmap.icon_com_return_white_24)
                    setTitleColor(R.color.white.toColorInt())
                    setRightColor(R.color.color_white_90.toColorInt())
                    showTitleBarTransparentCompat(binding.titleBar)
                }
            } else {
                binding.titleBar.run {
                    setLeftIcon(R.mipmap.icon_com_return_back_24)
                    setTitleColor(R.color.app_main_text_color_90.toColorInt())
                    setRightColor(R.color.app_main_text_color_60.toColorInt())
                    showTitleBarTransparentCompat(binding.titleBar, true)
                }
            }
        }
        // Runs after the mediator is created, so the title bar starts with a transparent
        // background over the header.
        binding.titleBar.setBackgroundColor(Color.TRANSPARENT)
    }

}
