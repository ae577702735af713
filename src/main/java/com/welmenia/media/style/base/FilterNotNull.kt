package com.welmenia.media.style.base

import com.welmenia.media.model.BaseModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Drops the null entries of a list answer (Gson leaves a null for a JSON null in an array). */
fun <T> Flow<BaseModel<List<T>>>.filterNotNullWithBaseList(): Flow<BaseModel<List<T>>> =
    map { model -> model.copy(data = model.data?.filterNotNull()) }
