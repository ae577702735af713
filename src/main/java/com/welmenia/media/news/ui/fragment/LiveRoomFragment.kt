/*
 * Shows a live room's description, anchor messages and appointment state, and keeps the message
 * list current from a web socket kept in WebSocketHandler under liveId?.anchorKey(). init reads
 * the id and description from the arguments, asks LiveRoomViewModel for messages and room detail,
 * and observes its LiveData to drive the state layout, the adapter and the appointment button.
 * Each socket message is a JSON array whose first element is parsed into an item. That item
 * replaces the adapter entry with the same id or is inserted at the top. Events on "open_socket"
 * and "close_socket" carrying this room's id reopen or tear down the socket, and the start
 * countdown is cancelled when the view is destroyed.
 */
package com.welmenia.media.news.ui.fragment

import android.graphics.Typeface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import by.kirich1409.viewbindingdelegate.viewBinding
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.extensions.loginSucEventBus
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.global.Configuration
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentLiveDescreptionBinding
import com.welmenia.media.news.model.InLiveDataModel
import com.welmenia.media.news.model.LiveDetailModel
import com.welmenia.media.news.ui.activity.LivingDetailActivity
import com.welmenia.media.news.ui.adapter.LiveRoomAdapter
import com.welmenia.media.news.utils.anchorKey
import com.welmenia.media.news.utils.anchorRoomBaseWsUrl
import com.welmenia.media.news.utils.createWebSocket
import com.welmenia.media.news.viewmodels.LiveRoomViewModel
import com.welmenia.media.style.extensions.CornersRadius
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.CountdownTask
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.UserSaved
import com.welmenia.websocket.SimpleListener
import com.welmenia.websocket.SocketListener
import com.welmenia.websocket.WebSocketHandler
import com.welmenia.websocket.WebSocketManager
import com.welmenia.websocket.response.ErrorResponse
import org.json.JSONArray

/**
 * 直播间
 */
class LiveRoomFragment : BaseFragment(R.layout.news_fragment_live_descreption) {

    internal val binding by viewBinding(NewsFragmentLiveDescreptionBinding::bind)
    internal val viewModel by viewModels<LiveRoomViewModel>()
    private val liveEventBus by loginSucEventBus()

    /**
     * Set in init to the argument or an empty string; an empty id makes openConnect return without
     * connecting.
     */
    private var liveId: String? = null
    /**
     * Copied from the latest room detail; initAppointment and appointmentButton read it, so it
     * must be set before initAppointment runs.
     */
    private var isAppointment = false

    /**
     * The adapter's Boolean callback is forwarded to previewVideoStateChange, which pauses or
     * resumes the host activity's player.
     */
    private val mAdapter: LiveRoomAdapter by lazy { LiveRoomAdapter { previewVideoStateChange(it) } }
    private var mWebManager: WebSocketManager? = null

    override fun init() {
        liveId = arguments?.getString(LIVE_ID) ?: ""
        val description = arguments?.getString(DESCRIPTION)

        binding.run {
            tvDescribe.text = description
            tvDescribe.visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvDes.visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvDes.setTypeface(tvDes.typeface, Typeface.BOLD)
        }

        // These two requests are repeated on pull-to-refresh and again when the socket is
        // reopened.
        viewModel.getAnchorMessage(liveId, description)
        viewModel.liveDetailInfo(liveId)

        binding.refreshLayout.setOnRefreshListener {
            // 刷新数据
            viewModel.getAnchorMessage(liveId, description)
            viewModel.liveDetailInfo(liveId)
        }
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }
        binding.recycleView.let {
            it.adapter = mAdapter
        }
        viewModel.result.observe(this) {
            binding.stateLayout.showContent()
            mAdapter.submitList(it)
        }
        // After an appointment succeeds the detail is fetched again, so liveDetailLiveData
        // re-renders the button with the new isAppointment.
        viewModel.appointmentLiveData.observe(this) {
            viewModel.liveDetailInfo(liveId)
        }
        viewModel.liveDetailLiveData.observe(this) {
            isAppointment = it.isAppointment
            initAppointment(it)
        }

        binding.btnAppointment.throttleClick(1500L) {
            requireActivity().withLogin {
                viewModel.appointment(liveId)
            }
        }

        openConnect()

        //监听socket开关
        LiveEventBus.get("open_socket", String::class.java)
            .observe(viewLifecycleOwner) {
                // Events carrying another room's id are ignored.
                if (it == liveId) {
                    //如果socket关了，就要重新连接
                    if (WebSocketHandler.getWebSocket(liveId?.anchorKey()) == null) {
                        openConnect()
                        //然后刷新一下接口
                        mAdapter.submitList(null)
                        viewModel.getAnchorMessage(liveId, description)
                        viewModel.liveDetailInfo(liveId)
                    }
                }
            }

        LiveEventBus.get("close_socket", String::class.java)
            .observe(viewLifecycleOwner) {
                if (it == liveId) {
                    // Disconnects, detaches the listener and unregisters the socket, so a later
                    // "open_socket" finds null and reconnects.
                    WebSocketHandler.getWebSocket(liveId?.anchorKey())?.apply {
                        disConnect()
                        removeListener(socketListener)
                        WebSocketHandler.removeWebSocket(liveId?.anchorKey())
                    }
                }
            }

        //监听登录成功
        liveEventBus.observe(this) {
            viewModel.liveDetailInfo(liveId)
        }
    }

    private fun openConnect() {
        if (liveId.isNullOrEmpty()) return
        mWebManager = requireContext().createWebSocket(liveId!!, anchorRoomBaseWsUrl)
        mWebManager?.start()
        // 监听消息
        WebSocketHandler.getWebSocket(liveId?.anchorKey()).addListener(socketListener)
    }

    private val socketListener: SocketListener = object : SimpleListener() {
        override fun onSendDataError(errorResponse: ErrorResponse) {
            errorResponse.release()
        }

        override fun <T : Any?> onMessage(message: String, response: T?) {
            LogUtils.eTag("LiveRoomFragment", "message=$message")
            try {
                // A message such as [{"id":"7",...}] yields content {"id":"7",...}. A non-array
                // message or an empty array throws, and the outer catch prints the stack trace.
                val messageArray = JSONArray(message)
                val content = messageArray.get(0).toString()
                // Malformed JSON gives null here instead of throwing, and the id check below then
                // drops it.
                val getContent = try {
                    (GsonBuilder().serializeNulls().create())
                        .fromJson(content, InLiveDataModel::class.java)
                } catch (e: JsonSyntaxException) {
                    null
                }

                // A null model or a blank id means the message is dropped without touching the
                // list.
                if (getContent?.id.isNullOrEmpty()) {
                    return
                }

                // Works as an upsert. If id "7" is already at index 2, that entry is replaced in
                // place; if it is new, the item goes to index 0 and the scroll view jumps to the
                // top.
                val structItemIndex = mAdapter.items.indexOfFirst { it.id == getContent?.id }

                if (structItemIndex >= 0) {
                    mAdapter[structItemIndex] = getContent!!
                } else {
                    mAdapter.add(0, getContent!!)
                    binding.scrollView.scrollTo(0, 0)
                }

                binding.stateLayout.showContent()

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onConnectFailed(e: Throwable?) {
            super.onConnectFailed(e)
            LogUtils.eTag("LiveRoomFragment", "链接失败=${e?.message}")
        }

        override fun onDisconnect() {
            super.onDisconnect()
            LogUtils.eTag("LiveRoomFragment", "链接失败")
        }

    }

    internal fun previewVideoStateChange(pause: Boolean) {
        (requireActivity() as? LivingDetailActivity)?.getGSYVideoPlayer()?.apply {
            if (pause) {
                onVideoPause()
            } else {
                onVideoResume()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown so onTick no longer writes to the binding once the view is gone.
        mCountdownTask?.cancel()
    }

    private var mCountdownTask: CountdownTask? = null

    private fun initAppointment(data: LiveDetailModel) {
        // The status row is shown only when liveStatus is exactly "1".
        binding.liStatus.visibility = if (data.liveStatus == "1") View.VISIBLE else View.GONE
        val isLogin = UserSaved.isLogin()
        if (isLogin && isAppointment) {
            // Uses the time left until startTime. With a start at 10:00:00 and now at 09:58:30,
            // duration is 90000 ms, so the button shows and counts down. Zero or less hides the
            // button and starts no task.
            val duration = TimeUtils.string2Millis(data.startTime) - TimeUtils.getNowMills()
            appointmentButton(duration > 0)
            // Cancels any earlier task first, so only one countdown writes to the button.
            mCountdownTask?.cancel()
            if (duration > 0) {
                // 开播倒计时
                mCountdownTask = object : CountdownTask(duration) {
                    override fun onTick(millisUntilFinished: Long) {
                        binding.btnAppointment.text = ConvertUtils.millis2FitTimeSpan(millisUntilFinished, 4)
                    }

                    override fun onFinish() {
                        appointmentButton(false)
                    }
                }
                mCountdownTask?.start()
            }
        } else {
            // When the user is not logged in or has no appointment, the button shows the plain
            // appointment label.
            mCountdownTask?.cancel()
            binding.btnAppointment.text = R.string.txt_live_appointment.toText()
            appointmentButton(true)
        }

        var title = R.string.txt_responsibility.toText()
        val disclaimer: String?
        if (data.isMediaGroup) {
            disclaimer = Configuration.getInstance().disclaimer
        } else {
            title = R.string.str_copyright_notice.toText()
            disclaimer = Configuration.getInstance().copyrightNotice
        }
        // With no text, the method returns and leaves the notice view's visibility as it was.
        if (disclaimer.isNullOrEmpty()) {
            return
        }
        binding.tvCopyrightNotice.run {
            visibility = View.VISIBLE
            text = disclaimer
            // Clicking opens a dialog showing the same text under the chosen title.
            throttleClick {
                AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(disclaimer)
                    .show()
            }
        }
    }

    private fun appointmentButton(isShow: Boolean) {
        binding.btnAppointment.run {
            visibility = if (isShow) View.VISIBLE else View.GONE
            // Passes 0.37f instead of 1f when the room is already booked, with a 22f corner
            // radius.
            drawableBackground(
                SkinTheme.colorPrimary(),
                if (isAppointment) 0.37f else 1f,
                CornersRadius(22f),
                0f
            )
        }
    }

    companion object {
        private const val LIVE_ID = "liveId"
        private const val DESCRIPTION = "description"

        /**
         * Stores the id and description that init reads back from the arguments.
         */
        fun create(liveId: String, description: String?) = LiveRoomFragment().apply {
            arguments = bundleOf(LIVE_ID to liveId, DESCRIPTION to description)
        }
    }
}
