/*
 * Shows a live broadcast detail page whose state layout stays in loading, error or empty until the
 * view model emits a LiveDetailModel. Each emission shows the content, builds a three-tab pager
 * and selects the starting tab from defaultPage. It also wires the title-bar popup and the
 * collect, share and comment actions. Retry asks the view model again for mJumpId, and the pause
 * and resume callbacks post socket events carrying that same id.
 */
package com.welmenia.media.news.ui.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.Configuration
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityGraphicLivingDetailBinding
import com.welmenia.media.news.model.LiveDetailModel
import com.welmenia.media.news.ui.fragment.ChatRoomFragment
import com.welmenia.media.news.ui.fragment.LiveRoomFragment
import com.welmenia.media.news.ui.fragment.MoreLiveFragment
import com.welmenia.media.news.viewmodels.LiveDetailViewModel
import com.welmenia.media.style.api.DefaultApiRepository
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.isCommentTextColor
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.style.ui.popup.LivePopup
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.theme.SkinTheme
import kotlinx.coroutines.launch

@DetailsWhitelist
@PageWhitelist
class GraphicLivingDetailActivity : BaseActivity(R.layout.news_activity_graphic_living_detail) {

    val binding: NewsActivityGraphicLivingDetailBinding by viewBinding()
    val viewModel by viewModels<LiveDetailViewModel>()

    /**
     * The order must match createFragment: index 0 is the live room, 1 the chat room and 2 more
     * live, and the array's size also sets the page count.
     */
    private val titles = arrayOf(
        toText(R.string.news_str_living_detail_room),
        toText(R.string.news_str_living_detail_chat_room),
        toText(R.string.news_str_living_detail_more_live)
    )

    @JvmField
    var mJumpId: String? = null   //  详情id
    var isCollected = false   //  是否收藏
    @JvmField
    var batchCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        // Retry from the state layout reloads the detail for mJumpId, whose result arrives through
        // liveDetailLiveData below.
        binding.stateLayout.onRefresh { _ ->
            viewModel.liveDetailInfo(mJumpId)
        }.showLoading()

        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }

        viewModel.liveDetailLiveData.observe(this) { model ->
            binding.stateLayout.showContent()
            binding.topImage.loadImage(model.picWordTopImage)
            // A fresh adapter is built on every emission, so all pages are recreated with the
            // latest model's id, title, description and groupId.
            binding.viewPager2.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int = titles.size

                override fun createFragment(position: Int): Fragment = when (position) {
                    1 -> ChatRoomFragment.create(model.id, model.title)
                    2 -> MoreLiveFragment.create(model.id, model.groupId)
                    else -> LiveRoomFragment.create(model.id, model.description)
                }
            }
            binding.viewPager2.registerOnPageChangeCallback(pageChangeCallback(this))
            binding.tabLayout.setViewPager(binding.viewPager2, titles)
            binding.tabLayout.setIndicatorColor(SkinTheme.colorPrimary())
            binding.tabLayout.setTextSelectColor(SkinTheme.colorPrimary())
            switchTabByDefault(model.defaultPage)
            initViews(model)
        }

    }


    /**
     * defaultPage 2 opens the chat room with the bottom bar shown. A value of 3 opens more live,
     * and any other value, null included, opens the live room; the bottom bar is hidden in both of
     * these cases.
     */
    private fun switchTabByDefault(index: Int?) {
        if (index == 2) {
            binding.tabLayout.setInitCurrentTab(1)
            binding.bottomRoot.visibility = View.VISIBLE
        } else if (index == 3) {
            binding.tabLayout.setInitCurrentTab(2)
            binding.bottomRoot.visibility = View.GONE
        } else {
            binding.tabLayout.setInitCurrentTab(0)
            binding.bottomRoot.visibility = View.GONE
        }
    }


    private fun initViews(model: LiveDetailModel) {
        setTitleCompat(binding.titleBar, title = model.title)

        //右按钮
        binding.titleBar.setOnRightListener {
            // The popup is anchored to the right title-bar view, shifted 10 dp, and destroyed on
            // dismiss, so each tap builds a new one.
            XPopup.Builder(this)
                .atView(binding.titleBar.rightView)
                .offsetX(dp2px(10f).toInt())
                .hasShadowBg(false)
                .isDestroyOnDismiss(true)
                .asCustom(LivePopup(this, model.id, model.title, livePopupCallback(this, model)))
                .show()
        }

        // Runs in lifecycleScope, so the work is cancelled when the activity is destroyed.
        lifecycleScope.launch { loadDetail(model, this@GraphicLivingDetailActivity) }

        //收藏
        binding.inBottom.ivCollect.throttleClick {
            // Sends the current isCollected value with content type 3, the same type used for
            // sharing.
            DefaultApiRepository.getInstance().updateCollectStatus(
                this@GraphicLivingDetailActivity,
                contentId = model.id,
                sourceName = model.title,
                contentType = 3,
                isCollect = isCollected,
                action = updateCollectCallback(context = this@GraphicLivingDetailActivity)
            )
        }
        //分享
        binding.inBottom.llShare.throttleClick { callShare(model) }

        //评论
        val isComment = model.isComment && Configuration.instance.globalCanComment()
        binding.inBottom.comment.isCommentTextColor(isComment)
        binding.inBottom.comment.throttleClick {
            commentClick(
                isComment = isComment,
                activity = this@GraphicLivingDetailActivity,
                model = model
            )
        }
        //评论提交成功
        viewModel.commentLiveData.removeObservers(this)
        // Follows removeObservers because initViews runs on every detail emission, so only one
        // observer awards points per successful comment.
        viewModel.commentLiveData.observe(this) {
            IntegralManager().addIntegralComment(mJumpId)
        }

    }


    //分享
    fun callShare(model: LiveDetailModel) {
        // Maps the model's share fields into a ShareModel and uses content type 3, matching the
        // collect request.
        shareContent(
            this, contentId = model.id,
            contentType = 3,
            shareData = ShareModel(
                shareUrl = model.shareUrl,
                shareTitle = model.shareTitle,
                shareImageUrl = model.shareImageUrl,
                shareDescription = model.shareDescription,
            )
        )
    }


    //暂停时关闭socket，恢复时重新打开socket
    override fun onPause() {
        super.onPause()
        // onResume also runs on first start, so an open event is posted before any detail data
        // arrives; both events carry mJumpId as their payload.
        LiveEventBus.get("close_socket", String::class.java).post(mJumpId)
    }

    override fun onResume() {
        super.onResume()
        LiveEventBus.get("open_socket", String::class.java).post(mJumpId)
    }


}
