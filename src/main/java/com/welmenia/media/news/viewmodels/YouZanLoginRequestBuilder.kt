/*
 * Adds the Youzan client id and the saved user id as body parameters of a request.
 */
package com.welmenia.media.news.viewmodels

import com.drake.net.request.BodyRequest
import com.welmenia.media.utils.MetaDataTools
import com.welmenia.media.utils.UserSaved

/**
 * 有赞登录 请求参数设置
 */
object YouZanLoginRequestBuilder : (BodyRequest) -> Unit {

    override fun invoke(request: BodyRequest) {
        request.param("client_id", MetaDataTools.youZanClientId)
        // Read on every invoke, not captured when the object is created.
        request.param("open_user_id", UserSaved.userId)
    }
}
