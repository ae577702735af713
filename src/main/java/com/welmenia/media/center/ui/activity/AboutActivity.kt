/*
 * Shows the app's version name in a formatted string and fetches protocol type 4, the same type
 * the login screen opens for its privacy link, then labels the protocol row with the answer's name
 * and wires its click.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import com.blankj.utilcode.util.AppUtils
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityAboutBinding
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.style.api.DefaultApiRepository
import com.welmenia.media.style.base.BaseActivity

/** About: the app's version and the privacy policy, which opens in the protocol page. */
class AboutActivity : BaseActivity(R.layout.center_activity_about) {

    internal val binding by viewBinding<CenterActivityAboutBinding>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleCompat(binding.titleBar, R.string.center_about)
        binding.titleBar.setOnBackListener { finish() }
        binding.tvVersion.text = getString(R.string.center_version, AppUtils.getAppVersionName())
        // Until this callback runs, the protocol row has neither text nor a click listener.
        DefaultApiRepository.getInstance().getProtocol(4) { model ->
            binding.tvProtocol.text = model.name
            binding.tvProtocol.setOnClickListener(ProtocolClick(model))
        }
    }
}
