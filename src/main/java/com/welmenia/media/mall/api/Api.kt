/*
 * Declares the mall's Retrofit endpoints as calls that return a Flow and exposes them through
 * Api.service. The paged lists take a body map and answer with a PagedModel; the other calls take
 * query values or nothing at all.
 */
package com.welmenia.media.mall.api

import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.mall.model.GoodsModel
import com.welmenia.media.mall.model.IntegralModel
import com.welmenia.media.mall.model.IntegralRecordBean
import com.welmenia.media.mall.model.OrderModel
import com.welmenia.media.mall.model.PagedModel
import com.welmenia.media.mall.model.SignBean
import com.welmenia.media.model.BaseModel
import com.welmenia.media.network.Spider
import kotlinx.coroutines.flow.Flow
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/** The points mall's backend. */
interface MallService {

    @POST("api/mall/client/goods/page")
    fun getIntegralMallGoods(@Body params: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<PagedModel<GoodsModel>>>

    @POST("api/mall/client/integralRecord/page")
    fun getIntegralRecord(@Body params: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<PagedModel<IntegralRecordBean>>>

    /** The tasks that earn points, with today's progress and whether the user signed in today. */
    @GET("api/mall/client/task/earnPointPageData")
    fun getEarnPointPageData(@QueryMap params: Map<String, String>): Flow<BaseModel<IntegralModel>>

    /**
     * Paged like the goods list; MallOrderListViewModel builds its body with PagedCreator.
     */
    @POST("api/mall/client/order/page")
    fun getOrderList(@Body params: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<PagedModel<OrderModel>>>

    /** Cancels the order; its points come back. */
    @POST("api/mall/client/order/cancel")
    fun cancelOrder(@Query("orderId") orderId: String): Flow<BaseModel<Int>>

    /** Today's sign-in; answers the points it gave. */
    @POST("api/mall/client/signIn/signIn")
    fun signIn(): Flow<BaseModel<Int>>

    /** The user's sign-in days of this month, streak and rule. */
    @GET("api/mall/client/signIn/info")
    fun getSignInfo(): Flow<BaseModel<SignBean>>
}

object Api {
    /**
     * A getter, so every read calls Spider.create with the base URL of that moment.
     */
    val service: MallService get() = Spider.create(GlobalConfig.baseUrl, MallService::class.java)
}
