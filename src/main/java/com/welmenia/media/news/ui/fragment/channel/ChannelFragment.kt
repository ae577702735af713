/*
 * Runs a live TV and radio channel page: TvViewModel loads the columns, each column gets a tab
 * with a radio or TV child fragment in channel_container, and one shared player plays the chosen
 * channel. Child fragments talk back over LiveEventBus keys scoped by mJumpId, to select a
 * channel, select a program, or open and close the program list. startPlayer records the channel
 * and its type, then starts video or audio mode 100 ms later. The player overrides build the
 * stream for mCurChannel and report start and stop statistics, stopping the previous channel held
 * in mLastChannel once the new stream is prepared.
 */
package com.welmenia.media.news.ui.fragment.channel

import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import by.kirich1409.viewbindingdelegate.viewBinding
import com.blankj.utilcode.util.FragmentUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.callback.SampleOnTabSelectListener
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.toArrayList
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.Configuration
import com.welmenia.media.news.R
import com.welmenia.media.news.channelKey
import com.welmenia.media.news.databinding.NewsFragmentChannelBinding
import com.welmenia.media.news.model.ChannelTabModel
import com.welmenia.media.news.viewmodels.TvViewModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.video.BaseTelecastFullFragment
import com.welmenia.media.style.extensions.firstAndRetry
import com.welmenia.media.style.model.ChannelModel
import com.welmenia.media.style.model.LiveModel
import com.welmenia.media.style.ui.dialog.ColumnAdDialog
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.TVPlayer
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.GrayManager
import com.welmenia.media.utils.PathUtils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

@PageTypeWhitelist
@ColumnWhitelist
class ChannelFragment : BaseTelecastFullFragment(R.layout.news_fragment_channel) {

    /**
     * Column id this page is opened for; it tags the player, scopes every event key and is passed
     * to each child fragment, so it must be set before init and lazyInit run.
     */
    var mJumpId: String? = null

    // 1 = TV, 2 = radio
    private var mCurrentType = 1

    /**
     * Channel now playing; the option builder reads its thumbnail, stream and title, and
     * statistics are reported against it.
     */
    private var mCurChannel: ChannelModel? = null

    /**
     * Channel that played before the latest event-driven switch; its statistics are stopped once
     * the next stream is prepared.
     */
    private var mLastChannel: ChannelModel? = null

    /**
     * Last channel handed to startPlayer, copied into mLastChannel when a channel or program event
     * arrives.
     */
    private var mCacheChannel : ChannelModel? = null

    /**
     * Program id from the last program-selected event, passed on to ChannelProgramFragment;
     * cleared whenever a whole channel or tab is picked.
     */
    private var mCurrentTempProgramId: String? = null

    private val binding by viewBinding<NewsFragmentChannelBinding>()

    private val viewModel by viewModels<TvViewModel>()

    override fun init() {

        binding.player.setPlayTag(mJumpId)

        val uiStyle: Int = MMKVTenantOwner.getUiStyle()
        // With tenant UI style 2, the container gets -6dp horizontal padding and an 8dp margin on
        // every side.
        if (uiStyle == 2) {
            binding.liAll.apply {
                val value = -6f.dp2px().toInt()
                updatePadding(left = value, right = value, bottom = 0, top = 0)
                (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    leftMargin = 8f.dp2px().toInt()
                    rightMargin = 8f.dp2px().toInt()
                    bottomMargin = 8f.dp2px().toInt()
                    topMargin = 8f.dp2px().toInt()
                }
            }
        }

        binding.tabLayout.setTextSelectColor(SkinTheme.colorPrimary())

        val ashNodeId = Configuration.instance.getAshNodeId()
        // The page is greyed when this column's id is one of the configured ash node ids.
        if (!ashNodeId.isNullOrEmpty() && ashNodeId?.contains(mJumpId) == true) {
            GrayManager.setLayerGrayType(binding.root)
        }

    }

    override fun lazyInit() {

        // The view model needs the jump id before initialLoad runs.
        viewModel.setJumpId(mJumpId)

        val jumpId = mJumpId
        if (!jumpId.isNullOrEmpty()) {
            ColumnAdDialog.show(this, jumpId)
        }

        // initialLoad is wired to the state layout through firstAndRetry, and its outcome arrives
        // through the three LiveData observed below.
        binding.stateLayout.firstAndRetry {
            viewModel.initialLoad()
        }

        viewModel.emptyLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showEmpty()
        }

        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showError()
        }

        // Every result rebuilds the tabs and child fragments through handleChannel.
        viewModel.resultLiveData.observe(viewLifecycleOwner, Observer {
            binding.stateLayout.showContent()
            handleChannel(it)
        })

        // The event observers are tied to viewLifecycleOwner, so they stop with the view.
        notifyEvent()

    }

    private fun handleChannel(columns: List<LiveModel>?) {

        // Copies each column's componentType onto every channel it holds, because startPlayer
        // picks video or audio from the channel's own type; a column of type 2 makes all its
        // channels play in audio mode.
        val columnData = columns?.map { column -> column.copy(dataList = column.dataList.map { data -> data.copy(componentType = column.componentType) }) }

        // Tabs and fragments come from columnData in the same order, so tab i shows column i; type
        // 2 gives a broadcast-icon tab with ChannelRadioFragment, and any other type gives a TV
        // tab with ChannelTvFragment.
        binding.tabLayout.setTabData(
                columnData?.map {
                    if (it.componentType == 2) {
                        ChannelTabModel(it.name, R.mipmap.icon_tv_broadcast_sel, R.mipmap.icon_tv_broadcast_unsel)
                    } else {
                        ChannelTabModel(it.name, R.mipmap.icon_tv_tv_sel, R.mipmap.icon_tv_tv_unsel)
                    }
                }?.toArrayList(),
                childFragmentManager, R.id.channel_container,
                columnData?.map {
                    if (it.componentType == 2) {
                        ChannelRadioFragment.create(it, mJumpId)
                    } else {
                        ChannelTvFragment.create(it, mJumpId)
                    }
                }?.toArrayList()
        )

        // The tab strip is hidden when there are zero columns or one column, leaving only that
        // column's fragment.
        binding.tabLayout.isVisible = !(columnData.isNullOrEmpty() || columnData.size == 1)

        //默认播放频道下的第一个节目
        columnData?.getOrNull(binding.tabLayout.currentTab)?.dataList?.getOrNull(0)?.run {
            startPlayer(this)
            mCacheChannel = this
        }

        binding.tabLayout.setOnTabSelectListener(object : SampleOnTabSelectListener() {

            override fun onTabSelect(position: Int) {
                // A tab change clears the program choice, posts a reset to the children and plays
                // the new column's first channel; mLastChannel is left unchanged here.
                mCurrentTempProgramId = null
                LiveEventBus.get<Boolean>(channelKey("event_key_channel_tab_reset", mJumpId)).post(true)

                columnData?.getOrNull(position)?.dataList?.getOrNull(0)?.run {
                    startPlayer(this)
                    mCacheChannel = this
                }
            }
        })

    }

    private fun notifyEvent() {

        val KEY_EVENT_CHANNEL_SELECTED = channelKey("event_key_channel_selected", mJumpId)
        // The previously cached channel becomes mLastChannel, so its statistics stop once the new
        // stream is prepared.
        LiveEventBus.get(KEY_EVENT_CHANNEL_SELECTED, ChannelModel::class.java).observe(viewLifecycleOwner, Observer {
            mLastChannel = mCacheChannel
            startPlayer(it)
            mCacheChannel = it
            mCurrentTempProgramId = null
        })

        val KEY_EVENT_PROGRAM_SELECTED = channelKey("event_key_program_selected", mJumpId)
        LiveEventBus.get(KEY_EVENT_PROGRAM_SELECTED, Map::class.java).observe(viewLifecycleOwner, Observer {
            if (it.isNotEmpty()) {
                // The map goes from program id to channel, and the first non-empty key is used;
                // for {"": a, "p7": b} it picks "p7" and plays b, while with no non-empty key the
                // id becomes null and nothing plays.
                val programId = it.keys.firstOrNull { key -> (key as String).isNotEmpty() } as String?
                this.mCurrentTempProgramId = programId
                val channelModel = it[programId] as ChannelModel?
                channelModel?.let { model ->
                    mLastChannel = mCacheChannel
                    startPlayer(model)
                    mCacheChannel = model
                }
            }
        })

        val KEY_EVENT_OPEN_PROGRAM_LIST = channelKey("event_key_open_program_list", mJumpId)
        LiveEventBus.get(KEY_EVENT_OPEN_PROGRAM_LIST, ChannelModel::class.java).observe(viewLifecycleOwner, Observer {
            // Both containers stretch to MATCH_PARENT so the program list can fill the page;
            // reassigning layoutParams makes the view lay itself out again.
            binding.liAll.run {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams = layoutParams
            }
            binding.frBottom.run {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams = layoutParams
            }
            // The last argument tells ChannelProgramFragment whether the listed channel is the one
            // now playing, comparing jumpId values.
            FragmentUtils.replace(childFragmentManager, ChannelProgramFragment.create(it, mJumpId, mCurrentTempProgramId, it.jumpId == mCurChannel?.jumpId), R.id.program_container)
        })

        val KEY_EVENT_PROGRAM_CLOSE = channelKey("event_key_program_close", mJumpId)
        // Closing returns both containers to WRAP_CONTENT; the program fragment is not removed
        // here.
        LiveEventBus.get(KEY_EVENT_PROGRAM_CLOSE, Boolean::class.java).observe(viewLifecycleOwner, Observer {
            binding.liAll.run {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams = layoutParams
            }
            binding.frBottom.run {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams = layoutParams
            }
        })

    }

    /**
     * Types other than 1 and 2 are ignored, leaving the current channel and the player untouched;
     * mCurChannel is set before the delayed start reads it.
     */
    private fun startPlayer(channel: ChannelModel) {
        when (channel.componentType) {
            1 -> {
                mCurChannel = channel
                mCurrentType = channel.componentType
                binding.player.postDelayed({
                    startVideoPlayer()
                }, 100)
            }

            2 -> {
                mCurChannel = channel
                mCurrentType = channel.componentType
                binding.player.postDelayed({
                    startAudioPlayer()
                }, 100)
            }
        }
    }

    override fun getGSYVideoPlayer(): TVPlayer {
        return binding.player
    }

    /**
     * Options are built from mCurChannel at call time, and the stream URL passes through
     * PathUtils.getSecretLiveUrl before it is set.
     */
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        val imageView = ImageView(requireContext())
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.loadImage(mCurChannel?.thumbUrl, R.mipmap.pic_placeholder_4_3, R.mipmap.pic_placeholder_4_3)

        return GSYVideo.initM3U8VideoPlayerWithBuilder {
            setUrl(PathUtils.getSecretLiveUrl(mCurChannel?.liveStream))
            setVideoTitle(mCurChannel?.title)
            setPlayTag(mJumpId)
        }
    }

    /**
     * Background playback follows the global GSYVideo setting.
     */
    override fun isAutoBackgroundPlay(): Boolean {
        return GSYVideo.isAutoBackgroundPlay()
    }

    /**
     * Video and audio start differ only in the isBroadcast flag set before the builder mode is
     * applied.
     */
    private fun startVideoPlayer() {
        binding.player.isBroadcast = false
        initVideoBuilderMode()
        binding.player.loadCoverImage(mCurChannel?.thumbUrl, R.mipmap.pic_placeholder_4_3)
        binding.player.startPlayLogic()
    }

    private fun startAudioPlayer() {
        binding.player.isBroadcast = true
        initVideoBuilderMode()
        binding.player.loadCoverImage(mCurChannel?.thumbUrl, R.mipmap.pic_placeholder_4_3)
        binding.player.startPlayLogic()
    }

    /**
     * Starts TV or radio statistics for the current channel by mCurrentType, then stops those of
     * the channel played before it.
     */
    override fun onPrepared() {
        when (mCurrentType) {
            1 -> StatisticsHelper.startTelevision(mCurChannel?.jumpId, mCurChannel?.title)
            2 -> StatisticsHelper.startRadio(mCurChannel?.jumpId, mCurChannel?.title)
        }
        stopPreStatistics()
    }

    /**
     * Pausing stops the statistics of the current channel only.
     */
    override fun onVideoPause() {
        when (mCurrentType) {
            1 -> StatisticsHelper.stopTelevision(mCurChannel?.jumpId, mCurChannel?.title)
            2 -> StatisticsHelper.stopRadio(mCurChannel?.jumpId, mCurChannel?.title)
        }
    }

    /**
     * Uses the previous channel's own componentType, which can differ from the current channel's
     * type.
     */
    private fun stopPreStatistics() {
        mLastChannel?.run {
            when (componentType) {
                1 -> StatisticsHelper.stopTelevision(jumpId, title)
                2 -> StatisticsHelper.stopRadio(jumpId, title)
            }
        }
    }

    /**
     * After a pause there is no previous channel, so the next prepare stops nothing.
     */
    override fun onPause() {
        super.onPause()
        mLastChannel = null
    }

}
