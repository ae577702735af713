/*
 * Exposes the user centre's login endpoints as plain calls. Each ApiLogin method hands its map to
 * the LoginService method of the same name, which posts it as the body and returns a Flow of the
 * wrapped answer. service is a getter, not a stored value, so every call asks Spider.create with
 * GlobalConfig.baseUrl as it stands at that moment. Only dealAccount adds headers.
 */
package com.welmenia.media.center.api

import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.BaseModel
import com.welmenia.media.model.UserInfo
import com.welmenia.media.network.SignHelper
import com.welmenia.media.network.Spider
import com.welmenia.media.style.model.AuthCodeModel
import kotlinx.coroutines.flow.Flow
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/** The login, register and forgotten-password calls of the user centre. */
object ApiLogin {

    private val service get() = Spider.create(GlobalConfig.baseUrl, LoginService::class.java)

    fun authCode(params: Map<String, Any>) = service.authCode(params)

    fun phoneLogin(params: Map<String, Any>) = service.phoneLogin(params)

    fun checkAccount(params: Map<String, Any>) = service.checkAccount(params)

    /**
     * The caller computes the sign over the same params; this method only attaches it and
     * SignHelper's unique id as the systemCode header.
     */
    fun dealAccount(params: Map<String, Any>, sign: String) = service.dealAccount(params, sign, SignHelper.signUniqueId)
}

interface LoginService {

    @POST("/api/oauth/client/anno/authcode")
    fun authCode(@Body body: Map<String, @JvmSuppressWildcards Any>): Flow<BaseModel<AuthCodeModel>>

    @POST("/api/oauth/client/anno/phoneLogin")
    fun phoneLogin(@Body body: Map<String, @JvmSuppressWildcards Any>): Flow<BaseModel<UserInfo>>

    @POST("/api/oauth/client/anno/checkAccount")
    fun checkAccount(@Body body: Map<String, @JvmSuppressWildcards Any>): Flow<BaseModel<String>>

    @POST("/api/oauth/client/anno/dealAccount")
    fun dealAccount(
        @Body body: Map<String, @JvmSuppressWildcards Any>,
        @Header("sign") sign: String,
        @Header("systemCode") code: String
    ): Flow<BaseModel<UserInfo>>
}
