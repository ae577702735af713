/*
 * Shows one channel's program guide in two columns: days on the left and the programs of one day
 * on the right. The channel, jump id, program id and a playing flag arrive in the bundle built by
 * create. lazyInit wires the close button, the loading, error and empty states, the column styling
 * and both adapters, then waits for ProgramViewModel to publish the day list. Tapping a program
 * that is neither state "3" nor already chosen marks it as the only chosen program across all
 * days. It then posts its id and a channel copy carrying the playback URL on an event key scoped
 * by the jump id.
 */
package com.welmenia.media.news.ui.fragment.channel

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.FragmentUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.coroutines.onClick
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.runOnUIThread
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorDrawable
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.R
import com.welmenia.media.news.channelKey
import com.welmenia.media.news.databinding.NewsFragmentProgramBinding
import com.welmenia.media.news.databinding.NewsItemTvRightBinding
import com.welmenia.media.news.model.LookBackItemModel
import com.welmenia.media.news.model.LookBackModel
import com.welmenia.media.news.viewmodels.ProgramViewModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.databinding.NewsItemTvLeftBinding
import com.welmenia.media.style.model.ChannelModel
import com.welmenia.media.style.utils.TimeFormatUtils
import com.welmenia.media.theme.SkinTheme
import kotlinx.coroutines.launch

@SuppressLint("SetTextI18n", "NotifyDataSetChanged")
class ChannelProgramFragment : BaseLazyFragment(R.layout.news_fragment_program) {

    private val binding: NewsFragmentProgramBinding by viewBinding()
    private val viewModel: ProgramViewModel by viewModels()

    /**
     * Read lazily from the arguments, so it is only touched after the fragment has its bundle; it
     * is null when the bundle holds no parcelable under KEY_DATA.
     */
    private val mChannel: ChannelModel? by lazy { requireArguments().getParcelable(KEY_DATA) }
    private val mJumpId: String?        by lazy { requireArguments().getString(JUMP_ID) }
    /**
     * Seeded from the arguments in init and replaced with the tapped program's id each time a new
     * program is chosen.
     */
    private var mProgramId: String?     = null //回看Item

    /**
     * 当前是否是正在直播的频道
     */
    private val isPlayingChannel: Boolean? by lazy { requireArguments().getBoolean(PLAYING_CHANNEL) }

    override fun init() {
        mProgramId = requireArguments().getString(PROGRAM_ID)
    }

    override fun lazyInit() {
        // 父布局拦截点击，防止点击穿透到下层
        binding.rootView.onClick { }
        // The fragment is hidden rather than removed, so its instance and loaded lists stay. The
        // close event goes out on a key built from the jump id, so only listeners for the same
        // channel key receive it.
        binding.close.throttleClick {
            FragmentUtils.hide(this@ChannelProgramFragment)
            LiveEventBus.get(channelKey("event_key_program_close", mJumpId), Boolean::class.javaObjectType)
                .post(true)
        }
        binding.tvChannelName.text = mChannel?.title

        // Tapping the state layout to retry asks the view model again for this channel's list by
        // jump id. showLoading covers the lists until content, error or empty is reported.
        binding.stateLayout.onRefresh {
            viewModel.getLiveProgrammeList(mChannel?.jumpId)
        }.showLoading()

        //网络请求错误回调
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showError()
        }
        // 空 item回调
        viewModel.emptyLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showEmpty()
        }

        // region 配置 左右栏目
        binding.recycleViewTvRight.layoutParams = (binding.recycleViewTvRight.layoutParams as LinearLayout.LayoutParams).apply {
            // Style 2 gives the right column weight 285, every other style 301, which changes how
            // much width it takes beside the left column.
            weight = if (MMKVTenantOwner.uiStyle == 2) 285f else 301f
        }
        // 配置 mRecycleViewTvLeft 的背景颜色
        if (MMKVTenantOwner.uiStyle == 2) {
            binding.recycleViewTvLeft.background = R.color.color_F4F4F4.toColorDrawable()
        } else {
            binding.recycleViewTvLeft.background = R.color.color_F8F8F8.toColorDrawable()
        }
        binding.recycleViewTvLeft.adapter = mLeftAdapter
        binding.recycleViewTvRight.adapter = mRightAdapter

        // The state layout switches to content before the lists are filled; both lists are set
        // together inside the coroutine.
        viewModel.programLiveData.observe(viewLifecycleOwner) { backModels: List<LookBackModel> ->
            binding.stateLayout.showContent()
            lifecycleScope.launch {
                mLeftAdapter.setList(backModels)
                // 右栏显示已选中节目所在日期的节目单
                mRightAdapter.setList(backModels.find { e -> e.lookBackItems?.any { it.isChoose } == true }?.lookBackItems)
            }
        }

        // Tapping a day marks only that day as chosen. For example, tapping position 2 of 5 leaves
        // isChoose true only at index 2. The whole left list is redrawn, and after 500 ms the
        // right column shows that day's programs.
        mLeftAdapter.setOnItemClickListener { _, _, position: Int ->
            val backModel = mLeftAdapter.getItemOrNull(position)
            mLeftAdapter.data.forEachIndexed { index, b -> b.isChoose = position == index }
            mLeftAdapter.notifyDataSetChanged()
            runOnUIThread(500) { mRightAdapter.setList(backModel?.lookBackItems) }
        }
        mRightAdapter.setOnItemClickListener { _, _, position: Int ->
            val lookBackItemModel = mRightAdapter.getItemOrNull(position)
            // State "3" programs, drawn greyed out, and the program already chosen are ignored, so
            // re-tapping never posts a repeat event.
            if (lookBackItemModel?.state != "3" && lookBackItemModel?.isChoose != true) {
                // Selection is exclusive across all days, so an item chosen earlier on another
                // day loses its flag and can be picked again.
                mLeftAdapter.data.forEach { d -> d.lookBackItems?.forEach { it.isChoose = it === lookBackItemModel } }
                mRightAdapter.data.forEachIndexed { index, b -> b.isChoose = position == index }
                mRightAdapter.notifyDataSetChanged()
                mProgramId = lookBackItemModel?.id
                // Posts a one-entry map from program id to a channel copy whose liveStream comes
                // from getLiveUrl; the key is null when the program has no id.
                LiveEventBus.get(channelKey("event_key_program_selected", mJumpId), Map::class.java).post(
                    mapOf(
                        mProgramId to mChannel?.copy(liveStream = lookBackItemModel?.run { getLiveUrl(this) })
                    )
                )
            }
        }
    }

    private val mLeftAdapter: LeftAdapter by lazy { LeftAdapter() }

    inner class LeftAdapter : BaseQuickAdapter<LookBackModel, BaseViewHolder>(R.layout.news_item_tv_left) {
        /**
         * Rebinds a day row from its date and chosen flag. The date and weekday text are only
         * written when the date is non-empty.
         */
        override fun convert(holder: BaseViewHolder, item: LookBackModel) = NewsItemTvLeftBinding.bind(holder.itemView).run {
            if (!item.date.isNullOrEmpty()) {
                tvNewsName.text = TimeFormatUtils.formatLockBackTime(item.date)
                tvWeek.text = TimeFormatUtils.getWeek(item.date)
            }
            // A chosen day gets a white background and primary-colored indicator and text. Other
            // days use the style-dependent grey background, a transparent indicator and dimmer
            // text.
            if (item.isChoose) {
                reAll.setBackgroundColor(R.color.white.toColorInt())
                viewLineLeft.setBackgroundColor(SkinTheme.colorPrimary())
                tvNewsName.setTextColor(SkinTheme.colorPrimary())
                tvWeek.setTextColor(SkinTheme.colorPrimary())
            } else {
                if (MMKVTenantOwner.uiStyle == 2) {
                    reAll.setBackgroundColor(R.color.color_F4F4F4.toColorInt())
                } else {
                    reAll.setBackgroundColor(R.color.color_F8F8F8.toColorInt())
                }
                viewLineLeft.setBackgroundColor(R.color.transparent.toColorInt())
                tvNewsName.setTextColor(R.color.app_main_text_color_90.toColorInt())
                tvWeek.setTextColor(R.color.app_main_text_color_40.toColorInt())
            }


            // The indicator is 7.4 dp wide in style 2 and 1.4 dp otherwise.
            viewLineLeft.layoutParams.width = if (MMKVTenantOwner.uiStyle == 2) 7.4f.dp2px().toInt() else 1.4f.dp2px().toInt()
        }
    }

    /**
     * State "2" plays the program's own URL and state "1" plays the channel's live stream. Any
     * other state, such as "3", yields an empty string.
     */
    private fun getLiveUrl(item: LookBackItemModel) =
        when {
            item.state == "2" -> item.url
            item.state == "1" -> mChannel?.liveStream
            else -> ""
        }

    private val mRightAdapter: RightAdapter by lazy { RightAdapter() }
    inner class RightAdapter : BaseQuickAdapter<LookBackItemModel, BaseViewHolder>(R.layout.news_item_tv_right) {
        override fun convert(holder: BaseViewHolder, item: LookBackItemModel) = NewsItemTvRightBinding.bind(holder.itemView).run {
            // With a start time, characters 8–9 and 10–11 of timeStart are joined with a colon and
            // placed before the name. Without one, only the name is shown.
            tvNewsName.text = if (item.timeStart.isNullOrEmpty()) item.name
            else "${item.timeStart?.substring(8, 10)}:${item.timeStart?.substring(10, 12)} ${item.name}"
            // State "1" shows the on-air label. State "2" shows listen-back for componentType 2
            // channels and look-back otherwise. Other states show nothing.
            tvLookback.text = when {
                item.state == "1"   -> toText(R.string.txt_live_on_air)
                item.state == "2"   -> if (mChannel?.componentType == 2) toText(R.string.txt_listen_back) else toText(R.string.txt_look_back)
                else -> ""
            }
            // A chosen program swaps its label for the play icon and uses the primary color. An
            // unchosen one shows the label, with lighter text only for state "3".
            if (item.isChoose) {
                tvLookback.visibility = View.GONE
                ivMore.visibility = View.VISIBLE
                ivMore.loadImage(R.drawable.icon_tv_play_tag)
                tvNewsName.setTextColor(SkinTheme.colorPrimary())
            } else {
                tvLookback.visibility = View.VISIBLE
                ivMore.visibility = View.GONE
                if (item.state == "3") {
                    tvNewsName.setTextColor(R.color.app_main_text_color_40.toColorInt())
                } else {
                    tvNewsName.setTextColor(R.color.app_main_text_color_90.toColorInt())
                }
            }
        }
    }

    companion object {
        private const val KEY_DATA = "data"
        private const val PROGRAM_ID = "programId"
        private const val PLAYING_CHANNEL = "playingChannel"
        private const val JUMP_ID = "jumpId"

        /**
         * The only place that fills the argument keys, which are private. Any of the nullable
         * values may be stored as null in the bundle.
         */
        fun create(data: ChannelModel, jumpId: String?, programId: String?, playingChannel: Boolean?) = ChannelProgramFragment().apply {
            arguments = bundleOf(
                KEY_DATA        to data,
                JUMP_ID         to jumpId,
                PROGRAM_ID      to programId,
                PLAYING_CHANNEL to playingChannel,
            )
        }
    }
}
