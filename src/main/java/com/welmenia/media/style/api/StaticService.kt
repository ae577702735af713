package com.welmenia.media.style.api

import com.welmenia.media.model.BaseModel
import com.welmenia.media.model.ShareConfigModel
import kotlinx.coroutines.flow.Flow
import retrofit2.http.GET
import retrofit2.http.Path

/** The static JSON files of the shared module, under GlobalConfig.baseStaticUrl. */
interface StaticService {

    /** The tenant's share settings (text, image) for shared content. */
    @GET("static/{tenant}/config/share.json")
    fun getShareConfig(@Path("tenant") tenant: String): Flow<BaseModel<ShareConfigModel>>
}
