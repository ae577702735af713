/*
 * Shows a row of parent categories above a ViewPager2 that has one page per category, loaded
 * through MediaViewModel. When the list arrives, the entry matching jumpId is marked checked, the
 * same objects feed both the indicator adapter and the pager adapter, and the pager moves to that
 * page. Swiping is disabled, so pages change only when a category is tapped, which moves the
 * checked flag and the pager together.
 */
package com.welmenia.media.news.ui.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.welmenia.media.extensions.onBack
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityMediaBinding
import com.welmenia.media.news.model.MediaParentModel
import com.welmenia.media.news.ui.adapter.MediaParentAdapter
import com.welmenia.media.news.viewmodels.MediaViewModel
import com.welmenia.media.provider.news.startSearch
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.widget.toolbar.OnSimpleTitleBarListener

@PageWhitelist
class MediaActivity : BaseActivity(R.layout.news_activity_media) {
    private val binding by viewBinding<NewsActivityMediaBinding>()
    private val viewModel: MediaViewModel by viewModels()

    private lateinit var adapter: MediaParentAdapter

    var jumpId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)

        binding.titleBar.setOnTitleBarListener(object : OnSimpleTitleBarListener() {
            override fun onRightClick(v: View) {
                startSearch { }
            }

            override fun onLeftClick(v: View) {
                onBack()
            }
        })
        binding.stateLayout.onRefresh { viewModel.getMediaListParent() }.showLoading()

        adapter = MediaParentAdapter()

        viewModel.parentData.observe(this){ modelist->
            binding.stateLayout.showContent()

            binding.indicator.apply {
                // Inside apply, a plain adapter would resolve to the indicator's own property, so
                // the activity's field is named with a qualified this.
                adapter = this@MediaActivity.adapter


                val position = getPosition(modelist)

                // Sets checked in place on each model and keeps the same instances, so only the
                // entry at position is checked.
                val collection = modelist.mapIndexed { index, mediaParentModel ->
                    mediaParentModel.checked = index == position
                    mediaParentModel
                }

                this@MediaActivity.adapter.setList(collection)

                binding.viewPager2.offscreenPageLimit = 3

                binding.viewPager2.isUserInputEnabled = false

                binding.viewPager2.adapter = MediaPagerAdapter(activity = this@MediaActivity,collection)
                // The page switch is posted to run 200 ms later, without animation, instead of
                // right after the pager adapter is set.
                binding.root.postDelayed({
                    binding.viewPager2.setCurrentItem(position, false)
                },200)
            }

            Unit
        }

        viewModel.errorLiveData.observe(this){
            binding.stateLayout.showError()
        }

        viewModel.emptyLiveData.observe(this){
            binding.stateLayout.showEmpty()
        }

        // Here adapter is the lambda parameter, not the field. Its items are cast to
        // MediaParentModel, and every checked flag is rewritten so only the tapped one stays set.
        // The whole list is then redrawn before the pager moves to the same index.
        adapter.setOnItemClickListener { adapter, view, position ->
            adapter.data.forEachIndexed { index, any ->
                (any as MediaParentModel).checked = position == index
            }

            adapter.notifyDataSetChanged()

            binding.viewPager2.setCurrentItem(position, false)
        }
    }

    // Index of the last entry whose id matches jumpId, or 0 if none does.
    private fun getPosition(list : List<MediaParentModel>): Int {
        // For ids a, b, a with jumpId a, the matches are 0 and 2 and the result is 2; an empty
        // list also gives 0.
        return list.withIndex().mapNotNull { if (it.value.id == jumpId) it.index else null }.lastOrNull() ?: 0
    }
}
