package com.welmenia.media.main.api

import com.welmenia.media.main.model.BottomModel
import com.welmenia.media.model.BaseModel
import kotlinx.coroutines.flow.Flow
import retrofit2.http.GET
import retrofit2.http.Path

/** The static JSON files of the main module, under GlobalConfig.baseStaticUrl. */
interface StaticService {

    /** The bottom tabs of a template; an empty [templateSuffix] is the tenant's default template, else "_id". */
    @GET("static/{tenant}/bottom/template{templateSuffix}.json")
    fun getBottomTabByTemplateId(
        @Path("tenant") tenant: String,
        @Path("templateSuffix") templateSuffix: String
    ): Flow<BaseModel<List<BottomModel>>>
}
