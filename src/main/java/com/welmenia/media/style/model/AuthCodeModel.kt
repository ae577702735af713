package com.welmenia.media.style.model

/** An SMS code request's answer (the code is filled in where the backend sends it back). */
data class AuthCodeModel(
    val authCode: String? = null,
)
