/*
 * Thin radio calls on MusicService that keep no state of their own. Each returns what data() gives
 * for its call, and any failure goes to the caller, which must catch it. A null date is passed on
 * unchanged.
 */
package com.welmenia.media.music.viewmodels

import com.welmenia.media.model.RadioProgramModel
import com.welmenia.media.music.api.MusicService
import com.welmenia.media.music.api.MusicService.Companion.data
import com.welmenia.media.music.model.RadioModel
import com.welmenia.media.music.model.RadioStationDetailModel

/** The radio station's calls. */
object RadioApi {
    suspend fun getRadioDetail(id: String): RadioStationDetailModel = MusicService.get().getRadioDetail(id).data()

    suspend fun getRadioProgramList(id: String, date: String?): List<RadioProgramModel> =
        MusicService.get().getRadioProgramList(id, date).data()

    suspend fun getRadioList(): List<RadioModel> = MusicService.get().getRadioList().data()
}
