/*
 * Loads a media account's main info: getMediaDetail puts the id into a one-entry map under the key
 * "id", calls the service with it and returns the response as a Flow.
 */
package com.welmenia.media.news.viewmodels

import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.MediaMainInfoModel
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.Flow

class MediaPersonalViewModel : BaseViewModel(), DefaultViewModelInterface by getDefaultViewModel() {

    var model: MediaMainInfoModel? = null

    fun getMediaDetail(id: String): Flow<MediaMainInfoModel> {
        return Api.service.getMediaMainInfo(mapOf("id" to id)).generateDataFlow()
    }

}
