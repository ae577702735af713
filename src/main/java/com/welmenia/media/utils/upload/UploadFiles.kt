/*
 * Wraps the batch upload to turn stored files into post file models typed as image or video.
 */
package com.welmenia.media.utils.upload

import com.luck.picture.lib.entity.LocalMedia
import com.welmenia.media.platform.model.PublishFileModel
import kotlinx.coroutines.CoroutineScope

/**
 * Uploads a post's files in [scope] and hands [block] each stored file with its type ("1" image,
 * "2" video, in the files' order), or null when the upload failed.
 */
fun upload(scope: CoroutineScope, medias: List<LocalMedia>, block: (List<PublishFileModel>?) -> Unit) =
    scope.upload(medias) {
        // Types are matched by position: the i-th stored file takes the i-th media's MIME type.
        // For [image, video] that gives "1","2". A stored file with no media at its index gets
        // "1".
        onSuccess { stored ->
            block(stored?.mapIndexed { i, file ->
                PublishFileModel(file.url, if (medias.getOrNull(i)?.mimeType?.startsWith("video") == true) "2" else "1")
            })
        }
        // The failure message is dropped, and the caller only sees null.
        onError { block(null) }
    }
