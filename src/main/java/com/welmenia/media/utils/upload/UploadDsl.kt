/*
 * Holds the callbacks of single and batch uploads, set through same-named functions inside the
 * builder block. A callback left unset is null, so that outcome is not reported.
 */
package com.welmenia.media.utils.upload

import com.welmenia.media.model.UploadModel

/** The answers of one file's upload: [onSuccess] with the stored file, [onError] with the message. */
class UploadDsl {
    /**
     * The function of the same name sets this. Inside the builder, a call with a block resolves to
     * the function.
     */
    var onSuccess: ((UploadModel?) -> Unit)? = null
    var onFailure: ((String?) -> Unit)? = null

    fun onSuccess(block: (UploadModel?) -> Unit) {
        onSuccess = block
    }

    fun onError(block: (String?) -> Unit) {
        onFailure = block
    }
}

/** The answers of a batch upload: [onSuccess] with every stored file, [onError] with the message. */
class MultiUploadDsl {
    /**
     * The batch form receives the stored files as one list, or null.
     */
    var onSuccess: ((List<UploadModel>?) -> Unit)? = null
    var onFailure: ((String?) -> Unit)? = null

    fun onSuccess(block: (List<UploadModel>?) -> Unit) {
        onSuccess = block
    }

    fun onError(block: (String?) -> Unit) {
        onFailure = block
    }
}
