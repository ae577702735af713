/*
 * Holds the state for one radio station screen: the station id, its detail, the programs for a
 * chosen date and a list of stations, each filled by a coroutine request in viewModelScope. Set
 * id, and dateForRadioList for programs, before calling the fetch methods, because the requests
 * read them. The detail and date feed convertDateList, and the play-model builders turn the detail
 * or a program into SongInfo. Replay data is saved to or cleared from MMKVTenantOwner, tagged with
 * the current date.
 */
package com.welmenia.media.music.viewmodels

import androidx.lifecycle.viewModelScope

import com.lzx.starrysky.SongInfo
import com.welmenia.media.model.RadioProgramModel
import com.welmenia.media.model.ReplayInfo
import com.welmenia.media.music.model.RadioModel
import com.welmenia.media.music.model.RadioStationDetailModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel2
import com.welmenia.media.style.ui.dialog.DateBean
import com.welmenia.media.style.ui.dialog.RSBean
import com.welmenia.media.utils.PathUtils

import kotlinx.coroutines.launch

class RadioStationViewModel : BaseViewModel2(), DefaultViewModelInterface by getDefaultViewModel() {

    var id: String = ""

    var detailModel: RadioStationDetailModel? = null
    var radioProgramList: List<RadioProgramModel>? = null
    var dateForRadioList: String? = null
    internal var radioList: List<RadioModel>? = null

    /**
     * Reads id when the request runs, so id must be set first; the last lambda clears detailModel
     * so earlier detail is not kept.
     */
    fun getRadioDetail() {
        viewModelScope.launch {
            requestReal(
                { RadioApi.getRadioDetail(id) },
                { detailModel = it },
                { detailModel = null }
            )
        }
    }

    /**
     * Sends dateForRadioList as it stands, which may be null; the last lambda clears the program
     * list.
     */
    fun getRadioProgramList_2() {
        viewModelScope.launch {
            request(
                { RadioApi.getRadioProgramList(id, dateForRadioList) },
                { radioProgramList = it },
                { radioProgramList = null }
            )
        }
    }

    /**
     * No lambda here clears radioList, so an earlier list stays unless the success lambda replaces
     * it.
     */
    fun getRadioList() {
        viewModelScope.launch {
            request(
                { RadioApi.getRadioList() },
                { radioList = it }
            )
        }
    }

    fun insertRadioReplayList(list: List<SongInfo>) {
        // Tags the saved list with the current date, so set dateForRadioList before calling.
        MMKVTenantOwner.replayInfo = ReplayInfo(list, dateForRadioList)
    }


    fun clearRadioReplayList() {
        MMKVTenantOwner.clearReplayInfo()
    }

    /**
     * Unlike clearRadioReplayList, this also clears the stored replay id.
     */
    fun clearRadioReplay() {
        MMKVTenantOwner.clearReplayInfo()
        MMKVTenantOwner.clearReplayId()
    }

    /**
     * Leaves id and radioList untouched.
     */
    fun clearRadioProgramInfo() {
        detailModel = null
        radioProgramList = null
        dateForRadioList = null
    }

    fun convertDateList(): MutableList<DateBean> {
        val dateList = mutableListOf<DateBean>()
        detailModel?.let { model ->
            model.dateList?.forEach {
                // A null date becomes an empty string. An entry is selected when it equals
                // dateForRadioList, so dates ["a","b"] with date "b" give false, true; a null
                // entry is selected when the date is also null.
                dateList.add(DateBean(it ?: "", it == dateForRadioList))
            }
        }

        return dateList
    }

    fun convertRadioList(): MutableList<RSBean> {
        val rsList = mutableListOf<RSBean>()
        radioList?.forEach {
            rsList.add(RSBean(it.id, it.logoUrl, it.title))

        }
        return rsList
    }


    /**
     * If detailModel is null, every text field is empty. A fixed address is used when stream is
     * null or empty.
     */
    fun getRadioStationPlayModel(): SongInfo {
        return SongInfo(
            songId = detailModel?.id ?: "",
            songUrl = if (detailModel?.stream.isNullOrEmpty()) "www.radio-cloud.example" else (detailModel?.stream
                ?: ""),
            songName = detailModel?.title ?: "",
            artist = detailModel?.author ?: "",
            songCover = PathUtils.absolutePath(detailModel?.logoUrl ?: ""),
            duration = -1L,
            type = 2
        ).apply {
            extensions["radioId"] = detailModel?.id ?: ""
            extensions["radioName"] = detailModel?.title ?: ""
        }
    }

    /**
     * URL and duration come from the program, but name, artist and cover come from detailModel, so
     * load the detail first; a missing duration becomes -1.
     */
    fun getRadioProgramPlayModel(model: RadioProgramModel): SongInfo {
        return SongInfo(
            songId = model.id,
            songUrl = if (model.url.isNullOrEmpty()) "www.radio-cloud.example" else (model.url ?: ""),
            songName = detailModel?.title ?: "",
            artist = detailModel?.author ?: "",
            songCover = PathUtils.absolutePath(detailModel?.logoUrl ?: ""),
            duration = model.duration ?: -1L,
            type = 2
        ).apply {
            extensions["radioId"] = detailModel?.id ?: ""
            extensions["radioName"] = detailModel?.title ?: ""
        }
    }
}
