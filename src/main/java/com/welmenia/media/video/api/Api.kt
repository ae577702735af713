/*
 * Declares the video module's Retrofit-style calls. Each one posts a map body and returns a flow
 * of wrapped models.
 */
package com.welmenia.media.video.api

import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.BaseModel
import com.welmenia.media.network.Spider
import com.welmenia.media.video.model.VideoDetailModel
import kotlinx.coroutines.flow.Flow
import retrofit2.http.Body
import retrofit2.http.POST

/** The video module's calls. */
object Api {

    /** Made from the base URL on each use, so a changed base URL applies to the next call. */
    val service: VideoService get() = Spider.create(GlobalConfig.baseUrl, VideoService::class.java)

    interface VideoService {

        // Posts the given map as the request body and returns one video's detail.
        @POST("api/content/client/videoClient/getVideoDetail")
        fun getVideoDetail(@Body body: Map<String, String>): Flow<BaseModel<VideoDetailModel>>

        /** The ids (each with its title) of the videos next to a component's video. */
        @POST("api/content/client/videoClient/getAdjacentVideoId")
        fun getAdjacentVideoId(@Body body: Map<String, String?>): Flow<BaseModel<List<Pair<String, String>>>>

        /** The ids of the short-video column's videos. */
        @POST("api/content/client/videoClient/getTikTokColumnInfo")
        fun getTikTokColumnInfo(@Body body: Map<String, String>): Flow<BaseModel<List<String>>>
    }
}
