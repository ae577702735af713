/*
 * Gathers the user centre's requests. Both services are built through Spider against
 * GlobalConfig.baseUrl, and each request comes back as a Flow. Every property is a getter, so each
 * read builds its service again and uses the current base URL and tenant.
 */
package com.welmenia.media.center.api

import com.welmenia.media.center.model.MinePageModel
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.BaseModel
import com.welmenia.media.model.UserInfo
import com.welmenia.media.network.Spider
import kotlinx.coroutines.flow.Flow
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The user centre's calls: [service] (CenterService) and the centre page. */
object Api {

    /**
     * A getter: each read builds a new service with the base URL current at that moment.
     */
    val service: CenterService get() = Spider.create(GlobalConfig.baseUrl, CenterService::class.java)

    private val page: CenterPageService get() = Spider.create(GlobalConfig.baseUrl, CenterPageService::class.java)

    /** The personal centre's entries and service phone. */
    val minePage: Flow<BaseModel<MinePageModel>> get() = page.getMinePage(mapOf("tenant" to GlobalConfig.curTenant))

    /** The signed-in user's detail. */
    val userDetail: Flow<BaseModel<UserInfo>> get() = page.getUserDetail()

    /** Signs in with phone and password. */
    fun passwordLogin(params: Map<String, Any>) = page.passwordLogin(params)
}

interface CenterPageService {

    @POST("/api/layout/client/configureClient/getPersonalCenter")
    fun getMinePage(@Body body: Map<String, @JvmSuppressWildcards Any>): Flow<BaseModel<MinePageModel>>

    @GET("/api/oauth/client/user/getUserDetail")
    fun getUserDetail(): Flow<BaseModel<UserInfo>>

    /**
     * The caller's map is sent as the request body unchanged; its keys are not checked here.
     */
    @POST("/api/oauth/client/anno/passwordLogin")
    fun passwordLogin(@Body body: Map<String, @JvmSuppressWildcards Any>): Flow<BaseModel<UserInfo>>
}
