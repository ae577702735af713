/*
 * Shows a like button's current state and, when liking is allowed, makes a click toggle the like
 * through the view model. build first draws the initial icon, formatted count and text colour from
 * the constructor values. It then installs the click handler only if the global configuration
 * flag, canLike and canOperate are all true. The handler keeps its own mutable copy of the liked
 * flag and the count, so each click toggles from the last confirmed state rather than from the
 * constructor values. After each successful toggle, build's callback receives an EventLikeModel
 * with contentId, the new state and the count.
 */
package com.welmenia.media.style.utils

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.welmenia.media.coroutines.onClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.global.Configuration
import com.welmenia.media.style.R
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.extensions.formatNumberLike
import com.welmenia.media.style.model.EventLikeModel
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.utils.UserSaved

class ApplyLikeHelper(
    private val activity: FragmentActivity?,
    private val contentId: String?,
    private val sourceName: String?,
    private val contentType: Int,
    private val isLike: Boolean,
    private val likeCount: String?,
    private val likeClickRootView: View?,
    private val animImageView: LottieAnimationView?,
    private val numTextView: TextView?,
    private val canOperate: Boolean = true,
    private val canLike: Boolean = true
) {
    /**
     * Lazy, so getDefaultViewModel is only called on the first click that actually sends a
     * request.
     */
    private val viewModel by lazy {
        getDefaultViewModel()
    }

    fun build(black: (EventLikeModel?) -> Unit) {
        //赞
        animImageView?.setImageResource(
            if (isLike) {
                R.mipmap.icon_plat_heart_shaped_followed_16
            } else {
                R.mipmap.icon_plat_heart_shaped_add_16
            }
        )
        // The nullable likeCount is passed straight to formatNumberLike, so how null is shown is
        // left to that extension.
        numTextView?.text = likeCount.formatNumberLike()
        numTextView?.setTextColor(
            (if (isLike) R.color.color_E03131 else R.color.app_main_text_color_90).toColorInt()
        )
        //全局不可点赞
        val globalCanLike = Configuration.getInstance().globalCanLike()
        // If any of the three flags is false, the view still shows the state but this helper
        // attaches no click handler.
        if (globalCanLike && canLike && canOperate) {
            thumbsUpDownBuild { like, count ->
                black(EventLikeModel(contentId, like, count))
            }
        }
    }

    /**
     * 设置点赞事件
     */
    private fun thumbsUpDownBuild(action: (Boolean, Int) -> Unit) {
        // These two variables are captured by the click closure and outlive build; every later
        // click reads and updates them.
        var objectLike = isLike
        // A null or non-integer count such as "abc" starts at 0, so a first like shows 1.
        var objectLikeCount = likeCount?.toIntOrNull() ?: 0
        likeClickRootView?.onClick {
            // The isLogin check right after decides whether anything is sent; if the user is not
            // logged in at that moment, this click sends no request.
            withLogin(likeClickRootView.context)
            if (UserSaved.isLogin()) {
                contentId?.also {
                    // Always requests the opposite of the local state; a null contentId skips the
                    // request entirely.
                    viewModel.updateLike(
                        contentId = it,
                        sourceName = sourceName ?: "",
                        contentType = contentType,
                        isLike = !objectLike,
                        onSuccess = { liked, _ ->
                            if (liked != objectLike) {
                                // Views and callback change only when the returned state differs
                                // from the local one, so a reply that matches the current state
                                // neither changes the count nor fires the callback. Example: count
                                // 5, not liked; a click returns true and the count becomes 6. The
                                // next click sends false, gets false back and the count returns to
                                // 5.
                                objectLike = liked
                                objectLikeCount =
                                    if (objectLike) objectLikeCount + 1 else objectLikeCount - 1
                                animImageView?.setImageResource(
                                    if (objectLike) {
                                        R.mipmap.icon_plat_heart_shaped_followed_16
                                    } else {
                                        R.mipmap.icon_plat_heart_shaped_add_16
                                    }
                                )
                                numTextView?.text = objectLikeCount.toString().formatNumberLike()
                                numTextView?.setTextColor(
                                    (if (objectLike) R.color.color_E03131 else R.color.app_main_text_color_90).toColorInt()
                                )
                                action(objectLike, objectLikeCount)
                            }
                        },
                        onStart = {},
                        onError = {}
                    )
                }
            }
        }
    }

}
