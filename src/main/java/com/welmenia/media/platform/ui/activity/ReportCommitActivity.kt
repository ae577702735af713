/*
 * Builds a screen where the user writes a report of up to 2000 characters, attaches local media
 * through the image preview, optionally picks a topic, marks it anonymous and submits it with a
 * location string. Each text change updates a character counter and re-checks whether the apply
 * button is enabled. Tapping apply opens a wait dialog and passes the content, anonymity flag,
 * topic id and name, location and media to the view model's commitReport. The view model's
 * resultLiveData closes the dialog and finishes the screen on success. Topic fields come from a
 * chooser activity's result, and location comes from cached weather or LocationManager's live
 * weather.
 */
package com.welmenia.media.platform.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.welmenia.media.extensions.fixAndroidBug5497
import com.welmenia.media.extensions.nestedScrollingEnabled2
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.platform.R
import com.welmenia.media.platform.base.BaseCommitActivity
import com.welmenia.media.platform.commitViewEnable
import com.welmenia.media.platform.databinding.PlatformReportCommitBinding
import com.welmenia.media.platform.ui.view.ImagePreview
import com.welmenia.media.platform.viewmodels.CommitViewModel
import com.welmenia.media.style.extensions.imageTintListCompat
import com.welmenia.media.style.extensions.withCommitmentRule
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.utils.location.LocationManager
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.theme.SkinTheme

/**
 * 爆料
 */
@PageTypeWhitelist
class ReportCommitActivity : BaseCommitActivity(R.layout.platform_report_commit) {

    private val binding by viewBinding<PlatformReportCommitBinding>()
    private val viewModel: CommitViewModel by viewModels()
    /**
     * mLabelId and mLabelName stay null until a topic is chosen, and the clear icon sets them back
     * to null; commitReport receives them as they are.
     */
    @JvmField
    var mLabelId: String? = null
    @JvmField
    var mLabelName: String? = null
    /**
     * Holds a "city-district" string, or null when neither cached nor live weather has supplied
     * both parts.
     */
    private var mLocation: String? = null

    /**
     * Gives the base class this screen's image preview view, whose localMedia is later sent with
     * the report.
     */
    override fun getImagePreview(): ImagePreview {
        return binding.imagePreview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fixAndroidBug5497()
        showTitleBarLightCompat(binding.titleRoot)

        binding.titleBar.run {

            ivBack.throttleClick { finish() }

            tvTopTitle.text = "${toText(R.string.txt_publish_report)}${toText(R.string.txt_report_text)}"

            binding.topicRoot.ivTopic.imageTintListCompat()

            // Apply starts disabled; only monitorCommitEnable turns it on again, once the content
            // text is non-empty.
            commitViewEnable(tvApply, false)
            initViews()
            tvApply.throttleClick {
                val content = binding.tvContent.text.toString()

                val anonymous = binding.anonymous.isChecked

                val localMedias = binding.imagePreview.localMedia
                // Only the resultLiveData observer below closes this wait dialog.
                DialogManager.wait(this@ReportCommitActivity, toText(R.string.str_publishing))
                viewModel.commitReport(
                    content,
                    anonymous,
                    mLabelId,
                    mLabelName,
                    mLocation,
                    localMedias
                )
            }
            viewModel.resultLiveData.observe(this@ReportCommitActivity) { success ->
                DialogManager.waitDismiss()
                // On a false result the dialog closes but the screen stays open with its inputs
                // kept.
                if (success) {
                    finish()
                }
            }
        }
    }

    private fun initViews() {

        // The 2000 limit here matches the counter's denominator. The counter is set to "0/2000" by
        // hand because the watcher only fires on later changes.
        binding.tvContent.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(2000)
        )
        binding.tvLength.text = "0/2000"

        binding.tvContent.nestedScrollingEnabled2()
        binding.tvContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // For example, typing 15 characters shows "15/2000".
                    binding.tvLength.text = "${s.length}/2000"
                }
                // This runs on every change, so deleting the last character disables apply again.
                monitorCommitEnable()
            }
        })
        binding.topicRoot.reTopic.throttleClick {
            //选择话题
            mLabelActivityLauncher.launch(
                Intent(this@ReportCommitActivity, TopicChooseActivity::class.java).apply {
                    putExtra("intent_data", "3")
                }
            )
        }
        // Resets the topic display to the placeholder and nulls both fields; apply stays as it is
        // because it depends only on the content.
        binding.topicRoot.ivClear.throttleClick {
            showLabel(true)
            mLabelId = null
            mLabelName = null
        }
        showLabel(mLabelName.isNullOrEmpty())

        // 位置
        val weather = MMKVAppSettings.weather
        // Both city and district must be non-empty; city "A" and district "B" give "A-B".
        // Otherwise a tap on the location view starts a location request.
        if (!weather?.city.isNullOrEmpty() && !weather?.district.isNullOrEmpty()) {
            val location = "${weather?.city}-${weather?.district}"
            binding.tvLocation.text = location
            mLocation = location
        } else {
            binding.tvLocation.throttleClick {
                LocationManager.getInstance().startLocation(this@ReportCommitActivity)
            }
        }
        // Overwrites the location each time an update carries both parts, including updates from a
        // tap-started request; updates missing either part keep the previous value.
        LocationManager.getInstance().liveWeather.observe(this) { weather ->
            if (!weather.city.isNullOrEmpty() && !weather.district.isNullOrEmpty()) {
                val location = "${weather.city}-${weather.district}"
                binding.tvLocation.text = location
                mLocation = location
            }
        }
        //匿名
        binding.anonymous.setCheckedColor(SkinTheme.colorPrimary())
        //发布规则
        binding.tvRule.withCommitmentRule(true)
    }

    /**
     * 监听是否能提交发布
     */
    private fun monitorCommitEnable() {
        val contentText = binding.tvContent.text

        // Only the content decides this; topic, media and location have no effect on the apply
        // button.
        if (!contentText.isNullOrEmpty()) {
            commitViewEnable(binding.titleBar.tvApply, true)
        } else {
            commitViewEnable(binding.titleBar.tvApply, false)
        }
    }

    /**
     * 选择话题回调
     */
    private val mLabelActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultCallback { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                // Reached only on RESULT_OK; a cancelled chooser leaves the earlier topic in
                // place.
                mLabelId = result.data?.getStringExtra("intent_id")
                mLabelName = result.data?.getStringExtra("intent_title")
                showLabel(false)
                monitorCommitEnable()
            }
        })

    /**
     * True shows the placeholder in app_main_text_color_40 with ivEnter visible and the clear icon
     * hidden. False shows the name wrapped in "#" in the theme's primary color, with the clear
     * icon visible and ivEnter hidden.
     */
    private fun showLabel(isClear: Boolean) {
        binding.topicRoot.tvTopic.setTextColor(
            if (isClear) {
                toColorInt(R.color.app_main_text_color_40)
            } else {
                SkinTheme.colorPrimary()
            }
        )
        binding.topicRoot.tvTopic.text = if (isClear) {
            toText(R.string.txt_topic)
        } else {
            "#${mLabelName}#"
        }
        binding.topicRoot.ivClear.visibility = if (isClear) View.GONE else View.VISIBLE
        binding.topicRoot.ivEnter.visibility = if (isClear) View.VISIBLE else View.GONE
    }

}
