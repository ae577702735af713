/*
 * Publishes one user submission of three kinds and reports the outcome as a single Boolean. Each
 * public commit method fixes a type code and forwards to publish. Publish first uploads any
 * attached media, then sends one request that carries the uploaded file models together with the
 * text fields. resultLiveData becomes false when the upload yields null or the request fails, and
 * true when the request emits a value.
 */
package com.welmenia.media.platform.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.luck.picture.lib.entity.LocalMedia
import com.welmenia.media.platform.api.Api
import com.welmenia.media.platform.model.PublishFileModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.utils.upload.upload
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CommitViewModel : BaseViewModel() {

    private val _resultLiveData = MutableLiveData<Boolean>()

    val resultLiveData: LiveData<Boolean> = _resultLiveData

    /**
     * Type 1 is the only variant that sends groupId and phone to publish.
     */
    fun commitApply(
        content: String,
        title: String? = null,
        groupId: String? = null,
        groupName: String? = null,
        phone: String? = null,
        isAnonymous: Boolean = false,
        labelId: String? = null,
        labelName: String? = null,
        location: String? = null,
        files: List<LocalMedia>,
    ) = publish(1, content, title, groupId, groupName, phone, isAnonymous, labelId, labelName, location, files)

    /**
     * Type 2 uses named arguments, so title, groupId, groupName and phone fall back to null in
     * publish.
     */
    fun commitReport(
        content: String,
        isAnonymous: Boolean = false,
        labelId: String? = null,
        labelName: String? = null,
        location: String? = null,
        files: List<LocalMedia>,
    ) = publish(2, content, isAnonymous = isAnonymous, labelId = labelId, labelName = labelName, location = location, files = files)

    /**
     * Type 3 passes title by position into publish's title parameter, while the group and phone
     * fields stay null.
     */
    fun commitSocial(
        content: String,
        title: String? = null,
        labelId: String? = null,
        labelName: String? = null,
        location: String? = null,
        files: List<LocalMedia>,
    ) = publish(3, content, title, labelId = labelId, labelName = labelName, location = location, files = files)

    /**
     * Runs block with the uploaded models. When there are no files, it calls block at once with an
     * empty list, so a text-only post skips the upload.
     */
    private fun upload(files: List<LocalMedia>, block: (List<PublishFileModel>) -> Unit) {
        if (files.isNotEmpty()) {
            // With the scope as the first argument, this call resolves to the imported upload
            // utility, not to this two-parameter method.
            upload(viewModelScope, files) { accessoryList ->
                if (accessoryList == null) {
                    _resultLiveData.value = false
                } else {
                    block(accessoryList)
                }
            }
        } else {
            block(emptyList())
        }
    }

    private fun publish(
        publishType: Int,
        content: String,
        title: String? = null,
        groupId: String? = null,
        groupName: String? = null,
        phone: String? = null,
        isAnonymous: Boolean = false,
        labelId: String? = null,
        labelName: String? = null,
        location: String? = null,
        files: List<LocalMedia> = emptyList(),
    ) = upload(files) {
        // This coroutine is launched inside the continuation, so the request starts only after the
        // uploads have finished.
        viewModelScope.launch {
            // Null optional fields go into the map as null values instead of being left out.
            Api.service.publish(
                mapOf(
                    "accessoryList" to it,
                    "content" to content,
                    "groupId" to groupId,
                    "isAnonymous" to isAnonymous,
                    "labelId" to labelId,
                    "location" to location,
                    "phone" to phone,
                    "title" to title,
                    "type" to publishType,
                )
            ).generateDataFlow().catch {
                // Errors from upstream of catch are turned into false.
                _resultLiveData.value = false
            }.collectLatest {
                _resultLiveData.value = true
            }
        }
    }

    /**
     * Keeps the models whose type is "1" and resolves each url to an absolute path. For example,
     * models typed "1", "2", "1" give two paths.
     */
    private fun getStatisticsPicList(accessoryList: List<PublishFileModel>) = accessoryList.filter {
        it.type == "1"
    }.map {
        PathUtils.absolutePath(it.url)
    }

    /**
     * Works like getStatisticsPicList, but for type "2".
     */
    private fun getStatisticsVideoList(accessoryList: List<PublishFileModel>) = accessoryList.filter {
        it.type == "2"
    }.map {
        PathUtils.absolutePath(it.url)
    }

    // Maps the publish type to the statistics content type
    private fun getContentType(publishType: Int) = when (publishType) {
        // For example, commitReport's publishType 2 maps to 5, and any code outside 1 to 3 gives
        // 0.
        1 -> 4
        2 -> 5
        3 -> 31
        else -> 0
    }
}
