/*
 * Collects a title, content, contact phone, optional topic label, optional target group and
 * location, plus images, and submits them through CommitViewModel. Text watchers on the three
 * inputs and both activity-result callbacks call setCommitButtonEnable, so the submit button is
 * re-checked after each change. Chosen label and group ids are kept in fields filled by the result
 * launchers and read only when the user submits. Submitting shows a wait dialog, which
 * resultLiveData dismisses; the screen closes only when the result is true.
 */
package com.welmenia.media.platform.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.blankj.utilcode.util.RegexUtils
import com.welmenia.media.extensions.fixAndroidBug5497
import com.welmenia.media.extensions.nestedScrollingEnabled2
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.global.Configuration
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.platform.commitViewEnable
import com.welmenia.media.platform.R
import com.welmenia.media.platform.base.BaseCommitActivity
import com.welmenia.media.platform.databinding.PlatformApplyCommitBinding
import com.welmenia.media.platform.ui.view.ImagePreview
import com.welmenia.media.platform.viewmodels.CommitViewModel
import com.welmenia.media.style.extensions.withCommitmentRule
import com.welmenia.media.style.extensions.imageTintListCompat
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.utils.location.LocationManager
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.theme.SkinTheme

@PageTypeWhitelist
class ApplyCommitActivity : BaseCommitActivity(R.layout.platform_apply_commit) {

    private val binding by viewBinding<PlatformApplyCommitBinding>()
    private val viewModel by viewModels<CommitViewModel>()

    /**
     * These stay null until the matching chooser returns RESULT_OK. mLocation is filled from
     * stored weather data or from later location updates. All of them are passed unchanged to
     * commitApply.
     */
    private var mLabelId: String? = null
    private var mLabelName: String? = null
    private var mGroupId: String? = null
    private var mGroupName: String? = null
    private var mLocation: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fixAndroidBug5497(this)
        binding.titleRoot.showTitleBarLightCompat()
        binding.titleBar.ivBack.throttleClick { finish() }
        binding.titleBar.tvTopTitle.text = toText(R.string.txt_my_commit)
        binding.topicRoot.ivTopic.imageTintListCompat()
        // The button starts disabled, and only setCommitButtonEnable turns it on once the inputs
        // qualify.
        binding.titleBar.tvApply.commitViewEnable(false)
        // When the configuration turns target groups off, the group row is hidden and no group
        // value is required or sent.
        binding.llApplyObject.isGone = !isApplyObjectEnable()
        initViews()
        // Values are read at click time. Group id and name are sent only when the group row is
        // enabled, so they go as null when it is hidden.
        binding.titleBar.tvApply.throttleClick {
            val title = binding.etTitle.text.toString()
            val content = binding.tvContent.text.toString()
            val phone = binding.etPhone.text.toString()
            val isAnonymous = binding.anonymous.isChecked
            val images = binding.imagePreview.localMedia
            DialogManager.wait(this@ApplyCommitActivity, toText(R.string.str_publishing))
            viewModel.commitApply(
                content,
                title,
                if (isApplyObjectEnable()) mGroupId else null,
                if (isApplyObjectEnable()) mGroupName else null,
                phone,
                isAnonymous,
                mLabelId,
                mLabelName,
                mLocation,
                images
            )
        }
        // The wait dialog is dismissed on every result. A false result leaves the screen open with
        // all inputs intact.
        viewModel.resultLiveData.observe(this) {
            DialogManager.waitDismiss()
            if (it) {
                finish()
            }
        }
    }

    /**
     * Supplies the layout's image preview to BaseCommitActivity; that same view's localMedia is
     * what gets submitted.
     */
    override fun getImagePreview(): ImagePreview = binding.imagePreview

    private fun initViews() {
        // These filters cap the title at 40 and the content at 500 characters. The counter texts
        // below hard-code the same limits, so change both together.
        binding.etTitle.filters = arrayOf(InputFilter.LengthFilter(40))
        binding.tvContent.filters = arrayOf(InputFilter.LengthFilter(500))
        binding.tvLength.text = "0/500"
        binding.etTitle.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            movementMethod = ScrollingMovementMethod.getInstance()
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s?.let {
                        // Example: at 32 characters, 40 - 32 = 8, so "32/40" is shown; at 29
                        // characters, 11 remain and the counter is hidden.
                        binding.titleLengthView.text = "${it.length}/40"
                        // Only show the counter when 10 or fewer characters remain
                        binding.titleLengthView.isVisible = 40 - it.length <= 10
                    }
                    // Runs even when s is null, so the button state is always refreshed.
                    setCommitButtonEnable()
                }
            })
        }
        binding.tvContent.nestedScrollingEnabled2()
        binding.tvContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    binding.tvLength.text = "${it.length}/500"
                }
                setCommitButtonEnable()
            }
        })
        // The phone field has no counter; its watcher only re-checks the submit button.
        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setCommitButtonEnable()
            }
        })
        binding.topicRoot.reTopic.throttleClick {
            val intent = Intent(this@ApplyCommitActivity, TopicChooseActivity::class.java)
            intent.putExtra("intent_data", "2")
            mLabelActivityLauncher.launch(intent)
        }
        // Clearing does not re-check the button, because the label is not among the required
        // inputs.
        binding.topicRoot.ivClear.throttleClick {
            showLabel(true)
            mLabelId = null
            mLabelName = null
        }
        // mLabelName is still null here, so the topic row starts in its placeholder state.
        showLabel(mLabelName.isNullOrEmpty())
        binding.reApply.throttleClick {
            val intent = Intent(this@ApplyCommitActivity, ApplyObjectActivity::class.java)
            mObjectActivityLauncher.launch(intent)
        }

        // A stored city and district prefill the location; for example, city A and district B give
        // "A-B". If either is missing, tapping the field starts a location request instead.
        val weather = MMKVAppSettings.weather

        val city = weather?.city
        val district = weather?.district
        if (!city.isNullOrEmpty() && !district.isNullOrEmpty()) {
            mLocation = "$city-$district"
            binding.tvLocation.text = mLocation
        } else {
            binding.tvLocation.throttleClick {
                LocationManager.getInstance().startLocation(this@ApplyCommitActivity)
            }
        }

        // Each update carrying both city and district overwrites mLocation, including a prefilled
        // value. Updates missing either part are ignored.
        LocationManager.getInstance().liveWeather.observe(this) {
            if (!it.city.isNullOrEmpty() && !it.district.isNullOrEmpty()) {
                mLocation = "${it.city}-${it.district}"
                binding.tvLocation.text = mLocation
            }
        }
        binding.anonymous.setCheckedColor(SkinTheme.colorPrimary())
        binding.tvRule.withCommitmentRule(true)
    }

    private val mLabelActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // A cancelled chooser leaves the previous label untouched.
            if (it.resultCode == RESULT_OK) {
                mLabelId = it.data?.getStringExtra("intent_id")
                mLabelName = it.data?.getStringExtra("intent_title")
                showLabel(false)
                setCommitButtonEnable()
            }
        }

    private val mObjectActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                mGroupId = it.data?.getStringExtra("intent_id")
                mGroupName = it.data?.getStringExtra("intent_title")
                // The button check reads tvInstitution's text, not mGroupName. An empty returned
                // name therefore keeps the earlier text shown while mGroupId still changes.
                if (!mGroupName.isNullOrEmpty()) {
                    binding.tvInstitution.setText(mGroupName)
                }
                setCommitButtonEnable()
            }
        }

    private fun isApplyObjectEnable() = Configuration.getInstance().isApplyObjectEnable

    /**
     * Enabling requires all of these: non-empty title and content, a phone that passes
     * RegexUtils.isMobileSimple, and, only when groups are enabled, a non-empty institution text.
     * For example, with groups off, a title, content and valid phone enable the button even with
     * no unit; with groups on and no unit, it stays disabled.
     */
    private fun setCommitButtonEnable() {
        val phone = binding.etPhone.text?.toString()
        val title = binding.etTitle.text?.toString()
        val content = binding.tvContent.text?.toString()
        val unit = binding.tvInstitution.text?.toString()
        if (!title.isNullOrEmpty()
            && !content.isNullOrEmpty()
            && RegexUtils.isMobileSimple(phone)
            && (!isApplyObjectEnable() || !unit.isNullOrEmpty())
        ) {
            binding.titleBar.tvApply.commitViewEnable(true)
        } else {
            binding.titleBar.tvApply.commitViewEnable(false)
        }
    }

    /**
     * With isClear true, the row shows the placeholder in the 40% text color, shows the enter
     * arrow and hides the clear icon. With false, it shows "#name#" in the skin's primary color
     * with the clear icon.
     */
    private fun showLabel(isClear: Boolean) {
        binding.topicRoot.tvTopic.setTextColor(if (isClear) R.color.app_main_text_color_40.toColorInt() else SkinTheme.colorPrimary())
        binding.topicRoot.tvTopic.text = if (isClear) toText(R.string.txt_topic) else "#${mLabelName}#"
        binding.topicRoot.ivClear.isGone = isClear
        binding.topicRoot.ivEnter.isVisible = isClear
    }
}
