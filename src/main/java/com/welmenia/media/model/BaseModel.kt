/*
 * Wraps each backend answer; success means the code is exactly 200, and any other code counts as
 * failure.
 */
package com.welmenia.media.model

/**
 * The backend's answer envelope: code 200 is success; msg and message both carry the text.
 */
data class BaseModel<T>(
    val data: T? = null,
    val code: Int = 0,
    val msg: String? = null,
    val message: String? = null,
) {
    val isSuccess: Boolean @JvmName("success") get() = code == CODE_SUCCESS

    fun isSuccess(): Boolean = code == CODE_SUCCESS

    companion object {
        const val CODE_SUCCESS = 200
    }
}
