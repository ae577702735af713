/*
 * Hosts a feedback screen where the user types text into tvContent and the feedback button submits
 * it through FeedbackViewModel, with a live character counter and a dimmed button while the text
 * is empty. A true value from resultLiveData records a click event, shows a toast and closes the
 * screen. The view model also supplies contact entries; each entry's sort value picks the phone,
 * web or mailbox line, which becomes a tappable span. Destroying the activity posts true on the
 * "feedback_result" bus channel.
 */
package com.welmenia.media.center.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import androidx.activity.viewModels
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityFeedbackBinding
import com.welmenia.media.center.viewmodels.FeedbackViewModel
import com.welmenia.media.coroutines.onTouch
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.common.startCommonWebActivity
import com.welmenia.media.style.extensions.CornersRadius
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.ui.dialog.CopyMailBoxDialog
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.theme.SkinTheme

@PageTypeWhitelist
@PageWhitelist
class UserFeedbackActivity : BaseActivity(R.layout.center_activity_feedback) {

    /**
     * Built on first access with no synchronization, since every shown access happens in onCreate
     * and the UI callbacks it registers.
     */
    private val binding: CenterActivityFeedbackBinding by lazy(LazyThreadSafetyMode.NONE) {
        inflateBinding()
    }

    private val viewModel by viewModels<FeedbackViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        KeyboardUtils.showSoftInput(binding.tvContent)
        // Scrolling movement lets long input scroll inside the field itself.
        binding.tvContent.movementMethod = ScrollingMovementMethod.getInstance()
        binding.tvContent.onTouch { _, _, _ -> }
        binding.tvContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows the current length over 200, so 12 characters give "12/200"
                // and empty or null text gives "0/200". The 200 is only displayed here, not
                // enforced.
                binding.tvLength.text = "${s?.length ?: 0}/200"
                // Empty text dims the button to 0.37 alpha, and any text restores the default
                // background.
                if (s.isNullOrEmpty()) {
                    binding.btnFeedback.drawableBackground(alpha = 0.37f)
                } else {
                    binding.btnFeedback.drawableBackground()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // Starts dimmed to match the empty field and sets the 22f corner radius; the later calls
        // in onTextChanged pass no radius.
        binding.btnFeedback.drawableBackground(alpha = 0.37f, radius = CornersRadius(22f))
        binding.btnFeedback.throttleClick {
            val content = binding.tvContent.text.toString()
            // The button stays clickable while dimmed, so empty input is caught here with a toast
            // instead of a request.
            if (content.isEmpty()) {
                ToastUtils.showShort(getString(R.string.txt_complain_submit_tips))
                return@throttleClick
            }
            // Submission runs inside withLogin, passing the activity as context and the text read
            // at click time.
            withLogin {
                viewModel.submitFeedback(
                    context = this@UserFeedbackActivity,
                    content = content
                )
            }
        }

        // Requested before the observers below are attached; LiveData still hands its latest value
        // to each observer once the activity is active.
        viewModel.getReportConfiguration()

        viewModel.resultLiveData.observe(this) {
            // Only a true result acts; false leaves the screen open for another attempt.
            if (it) {
                StatisticsManager.getInstance().trackerClick(
                    "内容举报",
                    keyword = binding.tvContent.text.toString()
                )
                ToastUtils.showShort(R.string.center_commit_success.toText())
                finish()
            }
        }

        viewModel.reportConfigurationLiveData.observe(this) {
            // Sort 1, 2 and 3 fill the phone, web and mailbox lines, other sorts are ignored, and
            // a repeated sort overwrites the earlier text. A null question or answer shows as
            // empty, so question "Phone" with a null answer gives "Phone: ".
            it.forEach { model ->
                when (model.sort) {
                    1 -> {
                        binding.tvPhone.text = SpanUtils()
                            .append(model.question ?: "")
                            .append(": ")
                            .append(model.answer ?: "")
                            .setClickSpan(SkinTheme.colorPrimary(), false) {
                                // Tapping opens a bottom dialog listing just the answer, and its
                                // item callback does nothing.
                                DialogManager.showBottomDialog(
                                    this,
                                    arrayOf(model.answer ?: ""),
                                    SkinTheme.colorPrimary()
                                ) { _, _ -> }
                            }.create()
                    }
                    2 -> {
                        binding.tvWeb.text = SpanUtils()
                            .append(model.question ?: "")
                            .append(": ")
                            .append(model.answer ?: "")
                            .setClickSpan(SkinTheme.colorPrimary(), false) {
                                // The answer goes to startCommonWebActivity as it is, which may be
                                // null.
                                startCommonWebActivity(model.answer)
                            }.create()
                    }
                    3 -> {
                        binding.tvMailbox.text = SpanUtils()
                            .append(model.question ?: "")
                            .append(": ")
                            .append(model.answer ?: "")
                            .setClickSpan(SkinTheme.colorPrimary(), false) {
                                // Shows the mailbox dialog with the label string prefixed to the
                                // address, then copies the bare address to the clipboard.
                                CopyMailBoxDialog.show(
                                    this,
                                    R.string.center_complain_mailbox.toText() + model.answer
                                )
                                val clipboardManager =
                                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                val mClipData = ClipData.newPlainText("label", model.answer)
                                if (mClipData != null) {
                                    clipboardManager.setPrimaryClip(mClipData)
                                }
                            }.create()
                    }
                }
            }
        }

        // LinkMovementMethod lets the click spans receive taps, and a highlight color of 0
        // suppresses the tap highlight. The same is applied to all three contact lines.
        binding.tvPhone.movementMethod = LinkMovementMethod.getInstance()
        binding.tvPhone.highlightColor = 0
        binding.tvWeb.movementMethod = LinkMovementMethod.getInstance()
        binding.tvWeb.highlightColor = 0
        binding.tvMailbox.movementMethod = LinkMovementMethod.getInstance()
        binding.tvMailbox.highlightColor = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posts true on every destroy, whether the screen closed after a successful submit or the
        // user left it.
        LiveEventBus.get("feedback_result", Boolean::class.javaObjectType).post(true)
    }
}
