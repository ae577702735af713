/*
 * Retrofit interface for the service module's endpoints, each returning a Flow of the wrapped
 * response. Reading service calls Spider.create with the global base URL every time it is read.
 */
package com.welmenia.media.service.api

import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.BaseModel
import com.welmenia.media.network.Spider
import com.welmenia.media.service.model.ContactDataModel
import com.welmenia.media.service.model.ServiceConfigModel
import com.welmenia.media.service.model.ServiceDataModel
import com.welmenia.media.service.model.ServiceItemModel
import kotlinx.coroutines.flow.Flow
import retrofit2.http.GET
import retrofit2.http.Query

/** The service module's backend: the tab's style, the services in groups, a search, the contacts. */
interface ServiceApi {

    @GET("api/service/client/config")
    fun getServiceConfig(): Flow<BaseModel<ServiceConfigModel>>

    @GET("api/service/client/groups")
    fun getServiceGroups(): Flow<BaseModel<List<ServiceDataModel>>>

    /** Services whose name holds [keyword], within the group [groupId] when given. */
    @GET("api/service/client/search")
    fun search(@Query("keyword") keyword: String, @Query("groupId") groupId: String?): Flow<BaseModel<List<ServiceItemModel>>>

    @GET("api/service/client/contacts")
    fun getContacts(): Flow<BaseModel<List<ContactDataModel>>>

    companion object {
        val service: ServiceApi get() = Spider.create(GlobalConfig.baseUrl, ServiceApi::class.java)
    }
}
