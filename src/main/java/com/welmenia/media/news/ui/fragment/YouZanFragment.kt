/*
 * Hosts a shop web view inside a fragment. It collects view-model state and, when the SDK reports
 * ready, wires geolocation prompts to the app's location permission, routes the SDK's auth event
 * to either the view model or a direct SDK login, then loads the url. Back presses step through
 * web history first.
 */
package com.welmenia.media.news.ui.fragment

import android.content.Context
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.blankj.utilcode.util.LogUtils
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentYouZanBinding
import com.welmenia.media.news.viewmodels.YouZanViewModel
import com.welmenia.media.permission.isGrantedPermission
import com.welmenia.media.permission.requestPermission
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.utils.UserSaved
import com.youzan.androidsdk.YouzanSDK
import com.youzan.androidsdk.YouzanToken
import com.youzan.androidsdk.YzLoginCallback
import com.youzan.androidsdk.event.AbsAuthEvent
import kotlinx.coroutines.launch

class YouZanFragment : BaseFragment(R.layout.news_fragment_you_zan) {
  private val binding by viewBinding(NewsFragmentYouZanBinding::bind)
  private val viewModel by viewModels<YouZanViewModel>()

  /**
   * Read only in init, so it must be set before init runs; a null value means no page is loaded.
   */
  @JvmField
  var url: String? = null

  override fun init() {
    lifecycleScope.launch {
      viewModel.state.collect(YouZanStateCollector(this@YouZanFragment))
    }
    // When the SDK is not ready, no client, subscription or page load is set up, though state is
    // still collected.
    if (YouzanSDK.isReady()) {
      binding.youZan.setWebChromeClient(object : WebChromeClient() {
        override fun onGeolocationPermissionsShowPrompt(
          origin: String?,
          callback: GeolocationPermissions.Callback?,
        ) {
          if (isGrantedPermission("location")) {
            // Grants this origin and asks for the decision to be retained; if the permission
            // request is denied, the callback is never invoked.
            callback?.invoke(origin, true, true)
          } else {
            requestPermission("location") {
              onGranted {
                callback?.invoke(origin, true, true)
              }
            }
          }
        }
      })
      binding.youZan.subscribe(YouZanInitEvent())
      binding.youZan.subscribe(object : AbsAuthEvent() {
        override fun call(context: Context?, showLogin: Boolean) {
          // True hands login to the view model; false logs in directly with the stored user id,
          // avatar path and nickname.
          if (showLogin) {
            viewModel.youZanLogin()
          } else {
            yzLogin()
          }
        }
      })
      url?.let { binding.youZan.loadUrl(it) }
    }
  }

  private fun yzLogin() {
    LogUtils.dTag("EGG_MAN", PathUtils.absolutePath(UserSaved.avatarOrNull))
    YouzanSDK.yzlogin(
      UserSaved.userId,
      PathUtils.absolutePath(UserSaved.avatarOrNull),
      "",
      UserSaved.nickNameOrNull,
      "",
      object : YzLoginCallback {
        override fun onFail(msg: String?) {

        }

        override fun onSuccess(tokenBean: YouzanToken?) {
          // Posting runs the token sync through the web view's message queue rather than directly
          // inside the callback.
          binding.youZan.post {
            binding.youZan.sync(tokenBean)
          }
        }
      }
    )
  }

  override fun onBackClick(): Boolean {
    // Returns false after stepping back in web history; only when there is no history does the
    // base class decide.
    return if (binding.youZan.canGoBack()) {
      binding.youZan.goBack()
      false
    } else {
      super.onBackClick()
    }
  }
}
