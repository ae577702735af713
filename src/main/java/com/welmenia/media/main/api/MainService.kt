/*
 * Retrofit declaration of the main backend endpoints: city data, templates, tenant logo, unified
 * configuration, skin, ads and protocols. Most methods return a Flow of BaseModel, and the
 * protocol lookup returns a Deferred, so the Retrofit instance needs call adapters for both types.
 * Tenant codes arrive as query parameters supplied by the caller.
 */
package com.welmenia.media.main.api

import com.welmenia.media.main.model.AdModel
import com.welmenia.media.main.model.CityModel
import com.welmenia.media.model.BaseModel
import com.welmenia.media.model.Configs
import com.welmenia.media.model.LogoModel
import com.welmenia.media.model.SkinModel
import com.welmenia.media.model.TemplateModel
import com.welmenia.media.style.model.ProtocolModel

import java.util.ArrayList

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Stops Kotlin from emitting wildcard generics such as Map<String, ? extends Object>, so Retrofit
 * sees the exact parameter types it validates.
 */
@JvmSuppressWildcards
interface MainService {
    /**
     * With no leading slash, this path is resolved relative to the base URL's path.
     */
    @GET("api/authority/client/area/getAllCityData")
    fun getAllCityData(@QueryMap map: Map<String, String>): Flow<BaseModel<ArrayList<CityModel>>>

    /**
     * A leading slash resolves against the host root, discarding any path part of the base URL.
     */
    @GET("/api/layout/client/nodeClient/getBottomNavigateNodeList")
    fun getTemplateList(): Flow<BaseModel<List<TemplateModel>>>

    @GET("/api/tenant/client/getByCode")
    fun getLogoByTenantFlow(@Query("code") tenantCode: String): Flow<BaseModel<LogoModel>>

    @GET("api/content/client/unifiedConfiguration/getUnifiedConfiguration")
    fun getConfigurationFlow(@Query("tenant") tenantCode: String): Flow<BaseModel<Configs>>

    /**
     * The map is serialized as the request body by the configured converter.
     */
    @POST("api/content/client/skinClient/infoByNodeId")
    fun getSkinInfoByTemplateId(@Body body: Map<String, Any>): Flow<BaseModel<SkinModel>>

    /**
     * A POST sent without any body.
     */
    @POST("api/layout/client/configureClient/queryAdvertisementList")
    fun getAd(): Flow<BaseModel<AdModel>>

    /*************************************************** 用户协议相关 ************************************************/

    /**
     * 根据类型获取协议
     */
    @GET("api/interact/client/protocol/getByType")
    fun getProtocolAsync(@Query("type") type: Int): Deferred<BaseModel<ProtocolModel>>

}
