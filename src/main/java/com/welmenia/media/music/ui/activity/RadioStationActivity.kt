/*
 * Shows one radio station's details and its program schedule for a chosen date, and drives the
 * shared MusicPlayerManager to play either the station's stream or a run of recorded programs. The
 * station id flows from saved state, a new intent or the station switcher into initView, which
 * copies it into the view model and requests the detail and station list. The view model's
 * one-shot UI states are collected in initObserver; setRadioUI, handleDate and setRadioProgramUI
 * are public and are not called inside this class. Playback choices read state kept outside the
 * screen: MMKVTenantOwner holds the stored replay list, replayId and playType, while
 * PlayingInfoCache holds the station and date last played and the pauseBySelf flag. The order is:
 * handleDate picks dateForRadioList, getRadioProgramList loads programs, setRadioProgramUI shows
 * them, and filterProgram2Play chooses what to play and arms a timer at the current program's end
 * that reloads.
 */
package com.welmenia.media.music.ui.activity

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.drake.net.time.Interval
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.utils.showToast
import com.welmenia.media.coroutines.onSeekBarChangeListener
import com.welmenia.media.exception.MusicPlayException
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.toColorDrawable
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawableNotNull
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.factory.imageloader.loadGlideOfTarget
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.music.R
import com.welmenia.media.music.databinding.MusicActivityRadioStationBinding
import com.welmenia.media.music.ui.adapter.RadioStationAdapter
import com.welmenia.media.music.utils.needRadioNotification
import com.welmenia.media.music.viewmodels.RadioStationViewModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.divider
import com.welmenia.media.style.extensions.firstAndRetry
import com.welmenia.media.style.extensions.formatNumberHandle
import com.welmenia.media.style.extensions.spannableViewClicked
import com.welmenia.media.style.extensions.spannableViewColor
import com.welmenia.media.style.music.MusicPlayerManager
import com.welmenia.media.style.music.PlayingInfoCache
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.style.ui.dialog.BottomCommentDialog
import com.welmenia.media.style.ui.dialog.DatePickerDialog
import com.welmenia.media.style.ui.dialog.IntroductionDialog
import com.welmenia.media.style.ui.dialog.RadioStationListDialog
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.TimingCloseHelper
import com.welmenia.media.style.utils.TimingProgramHelper
import com.welmenia.media.style.utils.sdk.BuglySDK
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.superLike.LikeHelper
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper
import jp.wasabeef.blurry.Blurry
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

@PageWhitelist
class RadioStationActivity :
    BaseActivity(R.layout.music_activity_radio_station) {

    internal val binding: MusicActivityRadioStationBinding by viewBinding()
    /**
     * Holds id, detailModel, radioProgramList and dateForRadioList, which nearly every method
     * below reads or writes, so the view model is the single source for what the screen shows.
     */
    internal val viewModel: RadioStationViewModel by viewModels()

    /**
     * Shared with scrollRecyclerView, which needs this exact instance to call
     * scrollToPositionWithOffset.
     */
    private val mLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    private val mAdapter: RadioStationAdapter by lazy { RadioStationAdapter() }

    /**
     * Restored from saved state in onCreate, replaced in onNewIntent and by the station switcher,
     * then copied into viewModel.id by initView; isNewRadio compares it with the station cached as
     * last played.
     */
    @JvmField
    var id: String? = null
    /**
     * Becomes true only in playRadio, so the error toast and the end-of-queue refresh react only
     * after this screen has started playback itself.
     */
    private var isPlayedIn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the id only when the activity is being recreated; a first launch leaves id as it
        // was set before onCreate.
        savedInstanceState?.let {
            id = it.getString(JUMP_ID)
        }

        showTitleBarTransparentCompat(binding.titleBar)
        // Closes any open MusicPlayActivity before this screen starts controlling the player.
        ActivityUtils.finishActivity(MusicPlayActivity::class.java)
        initView()
        initObserver()
        needNotificationPermission()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under the same JUMP_ID key that onCreate reads back and that onNewIntent reads
        // from the intent extras.
        outState.putString(JUMP_ID, id)
        super.onSaveInstanceState(outState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.apply {
            getStringExtra(JUMP_ID)?.let {
                // A new intent for the station already shown is ignored, so its screen state and
                // current playback are kept; only a different id reloads the screen through
                // initView.
                if (it != viewModel.id) {
                    id = it
                    initView()
                }
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Returning from the background reloads either the detail or the program list, so the
        // marked current program can move on while the screen was hidden.
        refreshDetailOrProgram()
    }

    private fun initView() {

        // A null id becomes an empty string, because the view model's id is used for requests and
        // for sharing.
        viewModel.id = id ?: ""

        MusicPlayerManager.setRepeatMode()

        // The block loads the station detail and the list of other stations; both requests run
        // again whenever firstAndRetry invokes it.
        binding.rootStateLayout.firstAndRetry {
            viewModel.getRadioDetail()
            viewModel.getRadioList()
        }

        binding.ivTime.throttleClick {
            TimingCloseHelper.getInstance().showDialog(this@RadioStationActivity)
        }

        // Stays disabled until the play-state listener below reports IDLE, PAUSE, PLAYING or
        // ERROR, so it cannot be tapped while nothing is loaded or while buffering.
        binding.ivPlay.isEnabled = false
        binding.ivPlay.throttleClick {
            if (MusicPlayerManager.isPlaying()) {
                MusicPlayerManager.pauseMusic()
            } else {
                MusicPlayerManager.restoreMusic()
            }
        }

        // Passing the view's current typeface keeps its font family and only adds bold.
        binding.tvStationName.setTypeface(binding.tvStationName.typeface, Typeface.BOLD)
        binding.tvDatePick.setTypeface(binding.tvDatePick.typeface, Typeface.BOLD)
        binding.recyclerView.adapter = mAdapter
        binding.recyclerView.layoutManager = mLayoutManager
        binding.recyclerView.divider {
            setDivider(12, true)
            setDividerSize(1.dp2px().toInt(), false)
            setColorRes(R.color.app_divider_color_10, false)
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            if (position !in mAdapter.data.indices) return@setOnItemClickListener
            // Tapping the row already marked as playing only scrolls to it and does not restart
            // playback.
            if (mAdapter.getItem(position).isPlaying == true) {
                scrollRecyclerView()
                return@setOnItemClickListener
            }



            // getPlayList returns the mp3 programs from the tapped row up to the current program;
            // a null result or an empty list plays nothing.
            getPlayList(position)?.let { list ->
                play(list)
            }

            // Moves the playing highlight right away instead of waiting for the PLAYING callback.
            notifyRadioProgramChanged()
        }

        MusicPlayerManager.setOnPlayStateListener(this) {
            when (it.stage) {
                "IDLE" -> {
                    binding.ivPlay.isEnabled = true
                    binding.ivPlay.isSelected = false
                    if (isPlayedIn) {
                        // When the song now playing is the last one in the player queue and the
                        // schedule has a program with state "1", the replay queue is treated as
                        // finished: the stored replay is cleared and the screen reloads so
                        // filterProgram2Play can pick the state-"1" program again.
                        if (MusicPlayerManager.getNowPlayingSongId() == MusicPlayerManager.getPlayList().lastOrNull()?.songId && viewModel.radioProgramList?.any { it.state == "1" } == true) {
                            viewModel.clearRadioReplay()
                            refreshDetailOrProgram()
                        }
                    }
                }

                "BUFFERING" -> {
                    binding.ivPlay.isEnabled = false
                    binding.ivPlay.isSelected = false
                }

                "PAUSE" -> {
                    binding.ivPlay.isEnabled = true
                    binding.ivPlay.isSelected = false
                }

                "PLAYING" -> {
                    binding.ivPlay.isEnabled = true
                    binding.ivPlay.isSelected = true
                    notifyRadioProgramChanged()
                    // play sets pauseBySelf when it swaps in a different song while the player was
                    // paused; pausing again here keeps the new song loaded without resuming audio
                    // that had been paused.
                    if (PlayingInfoCache.getInstance().pauseBySelf) {
                        MusicPlayerManager.pauseMusic()
                    }
                }

                "ERROR" -> {
                    binding.ivPlay.isEnabled = true
                    binding.ivPlay.isSelected = false
                    // The toast appears only after this screen started playback, but every error
                    // is still reported to Bugly with the song id, URL and message.
                    if (isPlayedIn) {
                        this@RadioStationActivity.showToast(
                            R.string.music_play_error.toText()
                        )
                    }
                    BuglySDK.postCatchedException(
                        MusicPlayException("电台 songId: ${it.songInfo?.songId} songUrl: ${it.songInfo?.songUrl} errorMsg: ${it.errorMsg}")
                    )
                }
            }
        }

        // Registered under a fixed name so that onDestroy can remove exactly this listener by the
        // same name.
        MusicPlayerManager.setOnPlayProgressListener(
            PROGRESS_LISTENER_NAME_PLAY_RADIO_STATION
        ) { currPos, duration ->
            binding.sbProgress.max = duration.toInt()
            binding.sbProgress.progress = currPos.toInt()
        }
        // Seeking happens only when the finger lifts, so dragging the bar does not seek on every
        // step.
        binding.sbProgress.onSeekBarChangeListener {
            onStopTrackingTouch {
                MusicPlayerManager.seekTo(binding.sbProgress.progress.toLong())
            }
        }
    }

    private fun initObserver() {

        // Collection runs in lifecycleScope, so it stops when the activity is destroyed; each
        // state handles itself with this activity as its target.
        lifecycleScope.launch {
            viewModel.singleUiStateFlow.collect {
                it.handle(this@RadioStationActivity)
            }
        }
    }

    /**
     * Fades the toolbar from clear to white as offsetRatio goes from 0 to 1; ArgbEvaluator blends
     * the tint the same way, so at 0.5 the tint lies halfway between white and the main text
     * color.
     */
    private fun invalidateTitleBar(offsetRatio: Float) {
        binding.toolbar.setBackgroundColor(ColorUtils.setAlphaComponent(Color.WHITE, offsetRatio))
        val tintColor = ArgbEvaluator().evaluate(
            offsetRatio,
            R.color.white.toColorInt(),
            R.color.app_main_text_color_90.toColorInt()
        ) as Int
        val drawable = DrawableCompat.wrap(R.mipmap.icon_com_return_white_24.toDrawableNotNull())
        DrawableCompat.setTint(drawable, tintColor)
    }

    /**
     * Fills the header from viewModel.detailModel and binds every click listener again, so it can
     * run again after a station switch; every field tolerates a null detail.
     */
    fun setRadioUI() {
        binding.rootStateLayout.showContent()
        binding.tvStationName.text = viewModel.detailModel?.title
        binding.ivCover.loadImage(
            viewModel.detailModel?.logoUrl,
            R.mipmap.pic_placeholder_avatar,
            R.mipmap.pic_placeholder_avatar
        )

        // The first two callbacks and a null bitmap all show the dark color_black_68 drawable;
        // only a loaded bitmap is blurred into the top image.
        binding.ivTop.loadGlideOfTarget(
            viewModel.detailModel?.logoUrl,
            { binding.ivTop.setImageDrawable(R.color.color_black_68.toColorDrawable()) },
            { binding.ivTop.setImageDrawable(R.color.color_black_68.toColorDrawable()) },
            {
                if (it != null) {
                    Blurry.with(this@RadioStationActivity)
                        .sampling(10) // 取样率
                        .from(it).into(binding.ivTop)
                } else {
                    binding.ivTop.setImageDrawable(R.color.color_black_68.toColorDrawable())
                }
            })

        binding.tvHeadName.text = viewModel.detailModel?.author
        // Group stations show the group image, and mediaClick opens group details only for them;
        // other stations show the generic author icon, and a tap on them does nothing.
        if (viewModel.detailModel?.isGroup == true) {
            binding.ivHead.loadImage(
                viewModel.detailModel?.groupImageUrl,
                R.mipmap.pic_login_avatar_def,
                R.mipmap.pic_login_avatar_def
            )
        } else {
            binding.ivHead.loadImage(R.mipmap.icon_com_author)
        }
        binding.tvHeadName.throttleClick { mediaClick() }
        binding.ivHead.throttleClick { mediaClick() }

        binding.tvContent.apply {
            this.setContent(viewModel.detailModel?.description)
            spannableViewColor()
            spannableViewClicked()
            setExpandTextColor(R.color.white.toColorInt())
            // Tapping expand does not expand the text in place; it opens IntroductionDialog with
            // the whole description, or an empty string if there is none.
            setExpandOrContractClickListener({ _ ->
                val description = viewModel.detailModel?.description
                IntroductionDialog.showDialog(
                    this@RadioStationActivity,
                    R.string.music_radio_introduction.toText(),
                    description ?: ""
                )
            }, false)
        }

        // Choosing a date only changes dateForRadioList and reloads that day's programs; the
        // station stays the same.
        binding.tvDatePick.throttleClick {
            DatePickerDialog.setDateList(dateList = viewModel.convertDateList()).showDialog(this@RadioStationActivity) { date ->
                viewModel.dateForRadioList = date
                getRadioProgramList()
            }
        }

        // Picking a different station runs initView again with the new id; picking the same one
        // does nothing.
        binding.tvExchange.throttleClick {
            RadioStationListDialog.setDateList(dateList = viewModel.convertRadioList())
                .showDialog(this@RadioStationActivity) { radioId ->
                    if (radioId != viewModel.id) {
                        id = radioId
                        initView()
                    }
                }
        }

        buildCollect(viewModel.detailModel?.isCollected)

        // The button flips before the request is sent, based on the detail's current flag, so the
        // label changes at once whatever the server answers.
        binding.collect.throttleClick {
            withLogin(this@RadioStationActivity) {
                val isCollected = viewModel.detailModel?.isCollected == true
                buildCollect(!isCollected)
                if (isCollected) {
                    viewModel.postCollectRemove()
                } else {
                    viewModel.postCollectAdd()
                }
            }
        }

        val shareTitle = R.string.share.toText()
        binding.share.viewBuild(text = shareTitle)
        binding.share.throttleClick {
            shareContent(
                this@RadioStationActivity,
                viewModel.id,
                33,
                ShareModel(
                    viewModel.detailModel?.shareUrl,
                    viewModel.detailModel?.shareTitle,
                    viewModel.detailModel?.shareImageUrl,
                    viewModel.detailModel?.shareDescription
                )
            )
        }

        // An empty formatted count falls back to the plain comment label, so the button never
        // shows blank text.
        var commentText = viewModel.detailModel?.interactiveModel?.statistics?.commentCount?.toString().formatNumberHandle()
        if (commentText.isEmpty()){
            commentText = R.string.txt_comment.toText()
        }
        binding.comment.viewBuild(text = commentText.toString())
        binding.comment.throttleClick {
            viewModel.detailModel?.let {
                BottomCommentDialog.showComment(
                    this@RadioStationActivity,
                    it.id,
                    it.title ?: "",
                    true,
                    true,
                    33
                )
            }
        }


        // Ties like updates to this station's id and title; it is passed to LikeHelper below.
        val mLikeAttachHelper =
            LikeUpdateHelper(this, viewModel.id, viewModel.detailModel?.title, 33)
        LikeHelper(this, binding.like).apply {
            initView(
                13,
                viewModel.detailModel?.interactiveModel?.status?.isLike,
                viewModel.detailModel?.interactiveModel?.statistics?.likeCount,
                binding.like.interactionImage as ImageView,
                binding.like.interactionText as TextView,
                true,
                changeBGColor = true
            )
            // Like clicks are armed only when a detail model has loaded.
            initEvent(viewModel.detailModel != null)
            setUpdateHelper(mLikeAttachHelper)
        }
    }

    /**
     * Decides whether the stored replay can still be used, then picks the schedule date and loads
     * it. The replay is cleared when the station differs from the one last played, when a replay
     * list exists but the detail no longer offers the cached date, or when the player is idle and
     * replayId equals the last stored replay song, meaning that queue ran to its end.
     */
    fun handleDate() {
        val isClearReplay =
            isNewRadio() || (MMKVTenantOwner.replayInfo?.replayList?.isNotEmpty() == true &&
                    viewModel.detailModel?.dateList?.contains(
                        PlayingInfoCache.getInstance().playingInfo?.radioDate
                    ) == false) || (MusicPlayerManager.isIdle() &&
                    MMKVTenantOwner.replayId == MMKVTenantOwner.replayInfo?.replayList?.lastOrNull()?.songId)
        if (isClearReplay) {
            viewModel.clearRadioReplay()
        }

        // Same station with a stored replay: keep the cached date if the detail still lists it,
        // otherwise fall back to the first listed date.
        if (!isNewRadio() && MMKVTenantOwner.replayInfo?.replayList?.isNotEmpty() == true) {
            val dateList = viewModel.detailModel?.dateList
            val dateForRadioDetail = dateList?.contains(PlayingInfoCache.getInstance().playingInfo?.radioDate) == true
            viewModel.dateForRadioList = if (dateForRadioDetail) {
                PlayingInfoCache.getInstance().playingInfo?.radioDate
            } else {
                dateList?.getOrNull(0)
            }
            getRadioProgramList()
        } else {
            var isNeedClear = false
            //计算radioDetail是否有今天
            viewModel.detailModel?.dateList?.firstOrNull {
                isToday(it)
            }?.let {
                isNeedClear = true
                viewModel.dateForRadioList = it
                getRadioProgramList()
            }

            if (!isNeedClear) {
                viewModel.dateForRadioList = viewModel.detailModel?.dateList?.getOrNull(0)
                getRadioProgramList()
            }
        }
    }

    fun setRadioProgramUI() {
        binding.tvDatePick.visibility =
            if (viewModel.dateForRadioList.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Today's date gets the "today" label appended; other dates are shown as they are, and a
        // null date also hides the view.
        binding.tvDatePick.text = if (viewModel.dateForRadioList?.let { isToday(it) } == true)
            (viewModel.dateForRadioList + R.string.str_today.toText()) else viewModel.dateForRadioList
        mAdapter.setList(viewModel.radioProgramList)
        if (viewModel.radioProgramList.isNullOrEmpty()) {
            binding.stateLayout.showEmpty()
        } else {
            binding.stateLayout.showContent()
        }
        // Runs after the list is in the adapter, because filterProgram2Play and
        // notifyRadioProgramChanged look up rows in mAdapter.data.
        filterProgram2Play()
    }

    /**
     * Chooses what to play for the shown schedule. With no stored replay it plays the first
     * program with state "1", or the station stream if there is none. With a stored replay it
     * either clears a finished one and runs again, or resumes from the first stored replay song.
     */
    private fun filterProgram2Play() {
        var isNullList = false

        if (MMKVTenantOwner.replayInfo?.replayList.isNullOrEmpty()) {
            isNullList = viewModel.radioProgramList?.indexOfFirst { it.state == "1" } == -1
            if (isNullList) {
                // No program has state "1", so the station stream is played with isRadio true,
                // which always starts playback.
                play(viewModel.getRadioStationPlayModel(), true)
            } else {
                viewModel.radioProgramList?.apply {
                    this.getOrNull(this.indexOfFirst { it.state == "1" })
                        ?.let {
                            notifyRadioProgramChanged()
                            play(viewModel.getRadioProgramPlayModel(it), false)
                        } ?: run {
                        play(viewModel.getRadioStationPlayModel(), true)
                    }
                } ?: play(viewModel.getRadioStationPlayModel(), true)
            }
        } else {
            if (MusicPlayerManager.isIdle() && MMKVTenantOwner.replayId == MMKVTenantOwner.replayInfo?.replayList?.lastOrNull()?.songId) {
                viewModel.clearRadioReplay()
                // Runs again once the finished replay is cleared, so the choice is made as for an
                // empty replay list.
                filterProgram2Play()
            } else {
                // When the stored replay belongs to the date on screen and its first song is a row
                // here, the queue is rebuilt from that row up to the current program, stored as
                // the new replay list and played; if the row is not found, the stored list is
                // played as it is.
                if (MMKVTenantOwner.replayInfo?.replayDate == viewModel.dateForRadioList) {
                    MMKVTenantOwner.replayInfo?.replayList?.getOrNull(0)?.apply {
                        mAdapter.data.indexOfFirst { item ->
                            item.id == this.songId
                        }.takeIf { it != -1 }?.let {
                            getPlayList(it)?.takeIf { list -> list.isNotEmpty() }?.apply {
                                viewModel.clearRadioReplayList()
                                viewModel.insertRadioReplayList(this)
                                play(this)
                            }
                            notifyRadioProgramChanged()
                        } ?: run {
                            MMKVTenantOwner.replayInfo?.replayList?.let {
                                play(it)
                            }
                        }
                    }

                } else {
                    MMKVTenantOwner.replayInfo?.replayList?.let {
                        play(it)
                    }
                }
            }
        }
        viewModel.radioProgramList?.apply {
            val current = this.indexOfFirst { it.state == "1" }
            if (current != -1) {
                this.getOrNull(current)?.let {
                    // Delay until the current program's timeEnd on the shown date: with timeEnd
                    // "10:00:00" and the clock at 09:30:00 on that day, time is 1,800,000 ms.
                    val date = viewModel.dateForRadioList + " " + it.timeEnd
                    val time =
                        TimeUtils.string2Millis(
                            date,
                            TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss")
                        ) - System.currentTimeMillis()
                    LogUtils.dTag("EGG_MAN", "time = $time")
                    // When the timer fires, the screen reloads so the next program becomes
                    // current.
                    TimingProgramHelper.start(this@RadioStationActivity, time) {
                        LogUtils.dTag("EGG_MAN", "onAlarm")
                        refreshDetailOrProgram()
                    }
                }
            } else {
                // No program with state "1" and no program list both cancel any pending timer, so
                // a stale alarm cannot reload the screen.
                TimingProgramHelper.cancel()
            }

        } ?: TimingProgramHelper.cancel()
    }

    /**
     * If the song now playing is the last program of the list, the whole detail is reloaded;
     * otherwise only the program list for the same date is fetched. A null list and no song
     * playing also compare equal, which leads to the detail reload.
     */
    private fun refreshDetailOrProgram() {
        val id = viewModel.radioProgramList?.lastOrNull()?.id

        if (id == MusicPlayerManager.getNowPlayingSongId()) {
            viewModel.getRadioDetail()
        } else {
            getRadioProgramList()
        }
    }

    fun getRadioProgramList() {
        // A null date cannot be requested, so the empty state is shown, the date view hidden and
        // the station stream played instead.
        if (viewModel.dateForRadioList != null) {
            viewModel.getRadioProgramList_2()
        } else {
            //数据异常
            binding.stateLayout.showEmpty()
            binding.tvDatePick.visibility =
                if (viewModel.dateForRadioList.isNullOrEmpty()) View.GONE else View.VISIBLE
            play(viewModel.getRadioStationPlayModel(), true)
        }
    }

    /**
     * Builds the queue from a tapped row. The top bound is the state-"1" program, or the last row
     * if none has that state. With five programs, state "1" at index 3 and a tap on row 1, rows 1
     * to 3 are taken; a tap on row 3 gives only row 3, and a tap on row 4 gives nothing. Only
     * programs whose url ends in .mp3 are kept, each turned into a play model. Tap positions index
     * mAdapter.data, which setRadioProgramUI fills from this same list.
     */
    private fun getPlayList(position: Int): List<SongInfo>? {
        val selectedPosition =
            viewModel.radioProgramList?.indexOfFirst { it.state == "1" }
        val topPosition = when {
            selectedPosition != -1 -> selectedPosition
            else -> viewModel.radioProgramList?.indices?.last
        }
        return if (topPosition != null && viewModel.radioProgramList != null) {
            (if (topPosition > position) {
                viewModel.radioProgramList?.subList(position, topPosition + 1)
            } else if (topPosition == position) {
                listOf(viewModel.radioProgramList?.getOrNull(topPosition))
            } else {
                emptyList()
            })?.filterNotNull()?.filter {
                it.url?.endsWith(".mp3") == true
            }?.map {
                viewModel.getRadioProgramPlayModel(it)
            }
        } else {
            emptyList()
        }
    }

    private fun play(songInfo: SongInfo, isRadio: Boolean = false) {
        PlayingInfoCache.getInstance().pauseBySelf = false
        // A new station, a player last used in another mode than playType 2, or a stream request
        // always start playback at once.
        if (isNewRadio() || MMKVTenantOwner.playType != 2 || isRadio) {
            playRadio(mutableListOf(songInfo), true, saveDate = viewModel.dateForRadioList)
            return
        }
        // Single programs are auto-played only for today's schedule; on any other date the current
        // playback is left alone.
        if (viewModel.dateForRadioList?.let { date -> !isToday(date) } == true) return
        if (MusicPlayerManager.isPlaying()) {
            if (MusicPlayerManager.getNowPlayingSongId() != songInfo.songId) {
                playRadio(
                    mutableListOf(songInfo),
                    true,
                    saveDate = viewModel.dateForRadioList
                )
            }
        } else if (MusicPlayerManager.isPaused()) {
            // The player was paused by the user: the new song is loaded but pauseBySelf makes the
            // PLAYING callback pause it again. The same song is left untouched.
            if (MusicPlayerManager.getNowPlayingSongId() != songInfo.songId) {
                PlayingInfoCache.getInstance().pauseBySelf = true
                playRadio(
                    mutableListOf(songInfo),
                    true,
                    saveDate = viewModel.dateForRadioList
                )
            }
        } else {
            playRadio(mutableListOf(songInfo), true, saveDate = viewModel.dateForRadioList)
        }
    }

    private fun play(list: List<SongInfo>) {
        if (list.isEmpty()) return
        // Playback starts at the stored replayId if the list holds it, otherwise at the first
        // song.
        var position = list.indexOfFirst { it.songId == MMKVTenantOwner.replayId }
        if (position == -1) {
            position = 0
        }
        val songInfo = list[position]
        PlayingInfoCache.getInstance().pauseBySelf = false
        // Counts as already playing when the player holds this song and is playing, or when it is
        // paused with playType 2; only then is the queue kept.
        val isStatePlaying = when {
            MusicPlayerManager.isPlaying() -> {
                songInfo.songId == MusicPlayerManager.getNowPlayingSongId()
            }

            MusicPlayerManager.isPaused() -> {
                if (MMKVTenantOwner.playType == 2) {
                    songInfo.songId == MusicPlayerManager.getNowPlayingSongId()
                } else {
                    false
                }
            }

            else -> {
                false
            }
        }
        if (!isStatePlaying) {
            playRadio(list as MutableList<SongInfo>, false, position, saveDate = MMKVTenantOwner.replayInfo?.replayDate)
        } else {
            // The player already holds this song, so only the progress bar is updated and any
            // songs not yet queued are appended, keeping the current position.
            showProgress(songInfo.songUrl, false)
            addDifferentSongs(list, MusicPlayerManager.getPlayList())
        }
    }

    /**
     * Appends to the player queue each song of the new list whose songId the queue does not
     * already hold. Songs already queued are left as they are.
     */
    private fun addDifferentSongs(first: List<SongInfo>, second: List<SongInfo>) {
        first.filter { firstItem -> second.none { secondItem -> secondItem.songId == firstItem.songId } }.forEach {
            MusicPlayerManager.addSongInfo(it)
        }
    }

    /**
     * The one path that starts playback: it updates the progress bar, resets repeat mode, plays
     * from playByPosition and then records playType 2, isPlayedIn and the station and date in
     * PlayingInfoCache, which isNewRadio and handleDate read later.
     */
    private fun playRadio(
        songList: MutableList<SongInfo>,
        isFullFill: Boolean,
        playByPosition: Int = 0,
        saveDate: String? = null,

        ) {
        showProgress(songList.getOrNull(playByPosition)?.songUrl ?: "", isFullFill)
        MusicPlayerManager.setRepeatMode()

        MusicPlayerManager.playMusic(songList, playByPosition)
        MMKVTenantOwner.playType = 2
        isPlayedIn = true
        PlayingInfoCache.getInstance().setPlayingInfo(viewModel.id, saveDate)
    }

    /**
     * Dates must use the yyyy-MM-dd pattern to count as today.
     */
    private fun isToday(dateStr: String): Boolean {
        return TimeUtils.isToday(
            dateStr,
            TimeUtils.getSafeDateFormat("yyyy-MM-dd")
        )
    }

    /**
     * show being true hides the progress bar. That happens while loading, for an empty URL or for
     * an .m3u8 URL: "a.m3u8?t=1" splits into "a.m3u8" and hides it, while "a.mp3" fades it back
     * in. The date row's top margin becomes -38dp when hidden and -16dp when shown.
     */
    private fun showProgress(url: String, isLoading: Boolean) {
        val show: Boolean
        val padding: Float
        if (url.isNullOrEmpty() || isLoading) {
            show = true
            padding = -38F
        } else {
            val list = url.split("?")
            if (list.isNotEmpty() && list[0].endsWith(".m3u8", true)) {
                show = true
                padding = -38F
            } else {
                show = false
                padding = -16F
            }
        }

        if (show) {
            val animator = ObjectAnimator.ofFloat(binding.llProgress, View.ALPHA, 1f, 0f).apply {
                duration = 500
            }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // The margin changes only after the fade ends, so the date row moves up once
                    // the bar is gone.
                    binding.llProgress.visibility = View.GONE

                    binding.flDate.layoutParams = (binding.flDate.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        topMargin = padding.dp2px().toInt()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            animator.start()

        } else {
            // Fades in only from GONE; a bar that is already visible is left as it is.
            if (binding.llProgress.visibility == View.GONE) {
                val animator = ObjectAnimator.ofFloat(binding.llProgress, View.ALPHA, 0f, 1f).apply {
                    duration = 500
                }
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        binding.llProgress.visibility = View.VISIBLE

                        binding.flDate.layoutParams = (binding.flDate.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            topMargin = padding.dp2px().toInt()
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                animator.start()
            }
        }

    }

    /**
     * A null flag is shown as not collected.
     */
    fun buildCollect(isCollected: Boolean?) {
        if (isCollected != null) {
            binding.collect.viewBuild(
                isCollected,
                if (isCollected) R.string.txt_already_colleted.toText() else R.string.txt_collect.toText()
            )
        } else {
            binding.collect.viewBuild(false, R.string.txt_collect.toText())
        }
    }

    private fun mediaClick() {
        if (viewModel.detailModel?.isGroup == true) {
            startDetails(
                this,
                "2",
                "24",
                viewModel.detailModel?.groupId
            )
        }
    }

    /**
     * Scrolls the row marked as playing to the top of the list.
     */
    private fun scrollRecyclerView() {
        val position = mAdapter.data.indexOfFirst {
            it.isPlaying == true
        }
        mLayoutManager.scrollToPositionWithOffset(position, 0)
    }

    /**
     * Moves the isPlaying flag from the old row to the row whose id matches the song now playing,
     * redraws only those two rows and scrolls to the new one. It does nothing when the playing
     * song is not in this schedule or is already marked.
     */
    fun notifyRadioProgramChanged() {
        val position = mAdapter.data.indexOfFirst {
            MusicPlayerManager.getNowPlayingSongId() == it.id
        }
        if (position == -1) return
        val current = mAdapter.data.indexOfFirst { it.isPlaying == true }
        if (current == position) return

        mAdapter.data.getOrNull(current)?.apply {
            isPlaying = false
        }
        mAdapter.data.getOrNull(position)?.apply {
            isPlaying = true
        }

        mAdapter.notifyItemChanged(current)
        mAdapter.notifyItemChanged(position)

        scrollRecyclerView()
    }

    /**
     * Also true when nothing has been played yet, since the cached station id is then null.
     */
    private fun isNewRadio(): Boolean {
        return id != PlayingInfoCache.getInstance().playingInfo?.radioDetailId
    }

    private fun needNotificationPermission() {
        // The notification prompt runs only when the interval finishes; it is bound to this
        // activity's lifecycle and counts only while the activity is resumed.
        Interval(2, 1, TimeUnit.SECONDS).life(this).onlyResumed(this)
            .finish { needRadioNotification(context = this@RadioStationActivity) }.start()
    }

    override fun onDestroy() {
        // Removes the progress listener by its registered name and cancels the program-end timer,
        // so neither outlives the screen.
        MusicPlayerManager.removeProgressListener(PROGRESS_LISTENER_NAME_PLAY_RADIO_STATION)
        TimingProgramHelper.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * One key is used both for the saved-state bundle and for the id extra read in
         * onNewIntent.
         */
        private const val JUMP_ID = "jumpId"
        private const val PROGRESS_LISTENER_NAME_PLAY_RADIO_STATION =
            "RadioPlayProgressListener"
    }
}
