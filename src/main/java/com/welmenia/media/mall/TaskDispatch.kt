/*
 * Sends a tapped mall task to the screen that carries it out, chosen by its type code, with some
 * types gated on sign-in or login state.
 */
package com.welmenia.media.mall

import android.content.Context
import com.welmenia.media.provider.center.startCenterInvitationCode
import com.welmenia.media.provider.main.startMain
import com.welmenia.media.provider.mall.startSignIn
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.utils.UserSaved

object TaskDispatch {

    /**
     * 1:签到 2:转发评论 3:分享内容 4:分享APP码
     * 5:转发邀请码 6:点赞 7:阅读新闻
     */
    fun dispatch(context: Context, type: Int, hasSignIn: Boolean) {
        // Types 1 and 5 may do nothing: sign-in opens only when hasSignIn is false, and type 5
        // acts only for a user who is not logged in. Codes outside 1–7 are ignored.
        when (type) {
            1 -> if (!hasSignIn) startSignIn { }
            2 -> startMain { }
            3 -> startMain { }
            6 -> startMain { }
            4 -> withLogin(context) { startCenterInvitationCode() }
            5 -> if (!UserSaved.isLogin()) withLogin(context) { startCenterInvitationCode() }
            7 -> startMain { }
        }
    }
}
