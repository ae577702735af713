/*
 * Shows the earn-points page: a state layout, a pull-to-refresh list of earning rules and the
 * current points. Reloads go through viewModel.initialLoad from the state layout's retry, the pull
 * refresh and a sign-in success event. LiveData results switch the layout to content or error and
 * end the refresh, while the points text updates from myIntegralLiveData.
 */
package com.welmenia.media.mall.ui.activity

import android.content.res.ColorStateList
import android.os.Bundle
import androidx.activity.viewModels
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.mall.R
import com.welmenia.media.mall.databinding.MallActivityEarnIntegralBinding
import com.welmenia.media.mall.ui.adapter.EarnIntegralAdapter
import com.welmenia.media.mall.viewmodels.EarnIntegralViewModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.theme.SkinTheme

@PageTypeWhitelist
@PageWhitelist
class EarnIntegralActivity : BaseActivity(R.layout.mall_activity_earn_integral) {

    private val viewModel: EarnIntegralViewModel by viewModels()
    private val binding: MallActivityEarnIntegralBinding by viewBinding()
    private var adapter: EarnIntegralAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        binding.integralScreenImage.imageTintList =
            ColorStateList.valueOf(SkinTheme.colorPrimary())
        binding.stateLayout.onRefresh { viewModel.initialLoad() }.showLoading()
        binding.refreshLayout.setOnRefreshListener {
            viewModel.initialLoad()
        }
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        viewModel.refreshCompleteLiveData.observe(this) {
            binding.refreshLayout.finishRefresh()
        }
        // Shows the cached value until myIntegralLiveData delivers a fresh one.
        binding.currentIntegralTv.text = MMKVTenantOwner.my_integral.toString()
        viewModel.integralLiveData.observe(this) {
            binding.stateLayout.showContent()
            // A new adapter is built per emission because the sign-in flag is fixed at
            // construction.
            adapter = EarnIntegralAdapter(it.hasSignIn)
            binding.recyclerView.adapter = adapter
            adapter?.setList(it.convertData())
        }

        // Only a true payload reloads rules and points; false is ignored.
        LiveEventBus.get("sign_in_success", Boolean::class.java).observe(this) { isSign ->
            if (isSign) {
                viewModel.initialLoad()
                viewModel.updateMyIntegral()
            }
        }

        viewModel.myIntegralLiveData.observe(this) {
            binding.currentIntegralTv.text = it.toString()
        }

    }

    /**
     * Refreshes the points each time the page comes to the foreground.
     */
    override fun onResume() {
        super.onResume()
        viewModel.updateMyIntegral()
    }
}
