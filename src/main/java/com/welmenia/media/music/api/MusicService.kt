/*
 * Declares the music module's Retrofit endpoints for albums, tracks and radio, each returning a
 * Flow of the BaseModel envelope. get() builds the service through Spider against
 * GlobalConfig.baseUrl. The data() extension turns one call into its payload by taking the first
 * value of generateDataFlow(). Callers chain the two, as in get().getAlbumDetail(id).data().
 */
package com.welmenia.media.music.api

import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.BaseModel
import com.welmenia.media.model.RadioProgramModel
import com.welmenia.media.music.model.AlbumDetail
import com.welmenia.media.music.model.MusicDetailModel
import com.welmenia.media.music.model.MusicPage
import com.welmenia.media.music.model.MusicRelatedModel
import com.welmenia.media.music.model.RadioModel
import com.welmenia.media.music.model.RadioStationDetailModel
import com.welmenia.media.music.model.SourceAlbumModel
import com.welmenia.media.network.Spider
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The music module's backend calls: albums, tracks and radio stations. */
interface MusicService {

    @GET("api/content/client/album/getAlbumDetail")
    fun getAlbumDetail(@Query("id") id: String): Flow<BaseModel<AlbumDetail>>

    @POST("api/content/client/album/getAlbumMusicPage")
    fun getAlbumMusicPage(@Body body: Map<String, @JvmSuppressWildcards Any>): Flow<BaseModel<MusicPage>>

    /**
     * Retrofit leaves a null albumId out of the query; order takes AlbumBean's meaning of 1 or 0.
     */
    @GET("api/content/client/album/getAlbumAllMusic")
    fun getAlbumAllMusic(@Query("albumId") albumId: String?, @Query("order") order: Int): Flow<BaseModel<List<MusicDetailModel>>>

    @GET("api/content/client/music/getMusicDetail")
    fun getMusicDetail(@Query("id") id: String?): Flow<BaseModel<MusicDetailModel>>

    @GET("api/content/client/music/getMusicRelated")
    fun getMusicRelated(@Query("id") id: String): Flow<BaseModel<MusicRelatedModel>>

    @GET("api/content/client/music/getRandomMusic")
    fun getRandomMusic(): Flow<BaseModel<MusicDetailModel>>

    @GET("api/content/client/music/getMusicAlbums")
    fun getMusicAlbums(@Query("musicId") musicId: String): Flow<BaseModel<List<SourceAlbumModel>>>

    @GET("api/content/client/radio/getRadioDetail")
    fun getRadioDetail(@Query("id") id: String): Flow<BaseModel<RadioStationDetailModel>>

    /**
     * A null date is left out of the query string.
     */
    @GET("api/content/client/radio/getRadioProgramList")
    fun getRadioProgramList(@Query("radioId") radioId: String, @Query("date") date: String?): Flow<BaseModel<List<RadioProgramModel>>>

    @GET("api/content/client/radio/getRadioList")
    fun getRadioList(): Flow<BaseModel<List<RadioModel>>>

    companion object {
        // GlobalConfig.baseUrl is read each time get() is called.
        fun get(): MusicService = Spider.create(GlobalConfig.baseUrl, MusicService::class.java)

        /** The data of the call's answer; a failed answer throws. */
        suspend fun <T> Flow<BaseModel<T>>.data(): T = generateDataFlow().first()
    }
}
