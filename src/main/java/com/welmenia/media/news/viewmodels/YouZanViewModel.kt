/*
 * Fetches a shop session from the backend and turns it into the Youzan SDK's YouzanToken.
 * youZanLogin posts to youzan/login with the body from YouZanLoginRequestBuilder and copies a
 * successful answer field by field. It stores success or failure in state, which stays null until
 * an attempt finishes.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drake.net.Post
import com.google.gson.annotations.SerializedName
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.BaseModel
import com.youzan.androidsdk.YouzanToken
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The shop session the backend issues for the signed-in user (youzan/login). */
class YouZanTokenModel(
    @SerializedName("access_token") val accessToken: String?,
    @SerializedName("cookie_key") val cookieKey: String?,
    @SerializedName("cookie_value") val cookieValue: String?,
)

/**
 * The shop page's login: [youZanLogin] asks the backend for the user's shop session
 * ([YouZanLoginRequestBuilder]); [state] holds the outcome, a token to sync into the page or the
 * refusal.
 */
class YouZanViewModel : ViewModel() {

    /**
     * Each call replaces the value with the latest outcome.
     */
    val state = MutableStateFlow<kotlin.Result<YouzanToken>?>(null)

    fun youZanLogin() {
        viewModelScope.launch {
            state.value = try {
                // await suspends inside viewModelScope; network or parse errors are thrown and
                // caught below.
                val answer = Post<BaseModel<YouZanTokenModel>>(GlobalConfig.baseUrl + "youzan/login", YouZanLoginRequestBuilder).await()
                val data = answer.data
                // Both the success flag and non-null data are needed; a success with null data
                // counts as a failure.
                if (answer.isSuccess() && data != null) {
                    kotlin.Result.success(YouzanToken().apply {
                        accessToken = data.accessToken
                        cookieKey = data.cookieKey
                        cookieValue = data.cookieValue
                    })
                } else {
                    // The failure's message prefers msg, then message; both may be null.
                    kotlin.Result.failure(IllegalStateException(answer.msg ?: answer.message))
                }
            } catch (e: Throwable) {
                // Exceptions from the request are stored as failures instead of propagating.
                kotlin.Result.failure(e)
            }
        }
    }
}
