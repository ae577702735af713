/*
 * Builds a posting screen where the user enters a title, body text, media, an optional topic and a
 * location, then sends them through CommitViewModel.commitSocial. The publish button stays
 * disabled until the body text or the media preview is non-empty, and this is rechecked on each
 * body edit and on resume. A topic picked in TopicChooseActivity returns as an id and a name
 * through an activity-result launcher and is displayed by showLabel. Location starts from cached
 * weather settings and is replaced whenever LocationManager's liveWeather reports both a city and
 * a district. The wait dialog opened on publish is dismissed when resultLiveData emits, and the
 * screen closes only on true.
 */
package com.welmenia.media.platform.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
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
import com.welmenia.media.platform.databinding.PlatformSocialCommitActivityBinding
import com.welmenia.media.platform.ui.view.ImagePreview
import com.welmenia.media.platform.viewmodels.CommitViewModel
import com.welmenia.media.style.extensions.imageTintListCompat
import com.welmenia.media.style.extensions.withCommitmentRule
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.utils.location.LocationManager
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.ResourcesCompat

@PageTypeWhitelist
class SocialCommitActivity : BaseCommitActivity(R.layout.platform_social_commit_activity) {

    private val binding by viewBinding<PlatformSocialCommitActivityBinding>()

    private val viewModel by viewModels<CommitViewModel>()

    /**
     * Stays null until both a city and a district are known, and is passed unchanged to
     * commitSocial.
     */
    private var mLocation: String? = null
    /**
     * The topic id and name are set together from the picker result and cleared together by the
     * clear button; showLabel reads only the name.
     */
    @JvmField
    var mLabelId: String? = null
    @JvmField
    var mLabelName: String? = null

    /**
     * Registered as a property initializer so registration happens before the activity is started,
     * as the result API requires. A result that is not RESULT_OK leaves the current topic
     * untouched.
     */
    private val mLabelActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                mLabelId = it.data?.getStringExtra("intent_id")
                mLabelName = it.data?.getStringExtra("intent_title")
                showLabel(false)
            }
        }

    /**
     * Hands this screen's preview view to BaseCommitActivity.
     */
    override fun getImagePreview(): ImagePreview = binding.imagePreview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fixAndroidBug5497()
        showTitleBarLightCompat(binding.titleRoot)
        binding.titleBar.ivBack.throttleClick { finish() }
        binding.titleBar.tvTopTitle.text = ResourcesCompat.publishPostingString()
        binding.topicRoot.ivTopic.imageTintListCompat()
        // Starts disabled; onResume then calls monitorCommitEnable to set the actual state.
        binding.titleBar.tvApply.commitViewEnable(false)
        initViews()

        binding.titleBar.tvApply.throttleClick {
            val title = binding.etTitle.text.toString()
            val content = binding.tvContent.text.toString()
            val medias = binding.imagePreview.getLocalMedia()
            // The dialog is dismissed in the resultLiveData observer, whatever the outcome.
            DialogManager.wait(this@SocialCommitActivity, toText(R.string.str_publishing))
            viewModel.commitSocial(
                content, title, mLabelId, mLabelName, mLocation, medias
            )
        }
        // On false the screen stays open and the user's input is kept.
        viewModel.resultLiveData.observe(this) {
            DialogManager.waitDismiss()
            if (it) {
                finish()
            }
        }
    }

    private fun initViews() {
        with(binding.etTitle) {
            filters = arrayOf(InputFilter.LengthFilter(40))
        }
        with(binding.tvContent) {
            filters = arrayOf(InputFilter.LengthFilter(1000))
            // The counter starts at 0 of 1000, matching the content length filter.
            binding.tvLength.text = "${0}/${1000}"
        }
        binding.etTitle.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            movementMethod = ScrollingMovementMethod.getInstance()
        }
        binding.etTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s ?: return
                binding.titleLengthView.text = "${s.length}/${40}"
                // Shown only when 10 or fewer characters remain: 30 characters leave 10 and show
                // it, while 29 leave 11 and hide it.
                binding.titleLengthView.visibility =
                    if (40 - s.length <= 10) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        binding.tvContent.nestedScrollingEnabled2()
        binding.tvContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    binding.tvLength.text = "${s.length}/${1000}"
                }
                // Runs even when s is null, so the button state is always recomputed after a body
                // edit.
                monitorCommitEnable()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        binding.topicRoot.reTopic.throttleClick {
            mLabelActivityLauncher.launch(
                Intent(
                    this@SocialCommitActivity,
                    TopicChooseActivity::class.java
                ).apply {
                    // The picker receives "4" under intent_data.
                    putExtra("intent_data", "4")
                },
            )
        }
        binding.topicRoot.ivClear.throttleClick {
            showLabel(true)
            mLabelId = null
            mLabelName = null
        }
        // At creation mLabelName is null, so the placeholder is shown.
        showLabel(mLabelName.isNullOrEmpty())

        val city: String?
        val district: String?
        MMKVAppSettings.weather.let {
            city = it?.city
            district = it?.district
        }
        // If the cached settings lack either part, tapping the location text starts a location
        // request. Its result arrives through the liveWeather observer below.
        if (city.isNullOrEmpty() || district.isNullOrEmpty()) {
            binding.tvLocation.throttleClick {
                LocationManager.getInstance().startLocation(this@SocialCommitActivity)
            }
        } else {
            // For example, city "A" and district "B" give "A-B".
            val location = "$city-$district"
            binding.tvLocation.text = location
            mLocation = location
        }

        LocationManager.getInstance().liveWeather.observe(this) {
            // Updates that lack either part are ignored, so the previous text and mLocation stay.
            if (!it.city.isNullOrEmpty() && !it.district.isNullOrEmpty()) {
                val location = "${it.city}-${it.district}"
                binding.tvLocation.text = location
                mLocation = location
            }
        }
        binding.tvRule.withCommitmentRule(true)
    }

    private fun monitorCommitEnable() {
        // Either media or body text enables publishing. The title alone never does.
        if (binding.imagePreview.getLocalMedia().isEmpty() && binding.tvContent.text.isNullOrEmpty()) {
            binding.titleBar.tvApply.commitViewEnable(false)
        } else {
            binding.titleBar.tvApply.commitViewEnable(true)
        }
    }

    override fun onResume() {
        // Runs before super.onResume, which recomputes the button state each time the screen comes
        // back to the foreground.
        monitorCommitEnable()
        super.onResume()
    }

    /**
     * With isClear true, it shows the placeholder text in a muted color with the enter arrow. With
     * false, it shows "#name#" in the theme's primary color with the clear icon.
     */
    private fun showLabel(isClear: Boolean) {
        binding.topicRoot.tvTopic.setTextColor(
            if (isClear) {
                toColorInt(R.color.app_main_text_color_40)
            } else {
                SkinTheme.colorPrimary()
            }
        )
        binding.topicRoot.tvTopic.text = if (isClear) toText(R.string.txt_topic) else "#$mLabelName#"
        binding.topicRoot.ivClear.visibility = if (!isClear) View.VISIBLE else View.GONE
        binding.topicRoot.ivEnter.visibility = if (!isClear) View.GONE else View.VISIBLE
    }
}
