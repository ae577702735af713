/*
 * Defines result wrappers, plus a view model that turns a node's static component list into its
 * navigation properties. Results written to _staticColumns pass through a MediatorLiveData that
 * picks out the navigation component. As a result, columnTables only ever emits a successful,
 * non-null navigation propValue. getStaticColumns starts the load with the loading state shown;
 * hideHub and showError clear it.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.model.BaseModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.ResponseException
import com.welmenia.media.style.model.ComponentStyleModel
import kotlinx.coroutines.launch

/** A component of a node's static list (static/{tenant}/list/{nodeId}.json). */
typealias StaticColumnsModel = ComponentStyleModel

/** A list answer of the backend, as the cache gives it back. */
typealias ResponseDataArray<T> = BaseModel<List<T>>

/** What failed in a refused answer: the server's refusal; null for an accepted one. */
val BaseModel<*>.throwable: Throwable?
    get() = if (isSuccess) null else ResponseException(code, message?.takeUnless { it.isEmpty() } ?: msg)

/** The message and failure that came with a result. */
class ResponseError(val code: Int, val msg: String?, val throwable: Throwable?) {
    companion object {
        /**
         * Code -1 marks a failure built from a throwable rather than from a server answer, with
         * the throwable's message as msg.
         */
        fun error(throwable: Throwable) = ResponseError(-1, throwable.message, throwable)
    }
}

/** A loaded value, or what kept it from loading. */
class Result<T> private constructor(val isSuccess: Boolean, val data: T?, val error: ResponseError?) {
    companion object {
        /**
         * A success may still carry a ResponseError as info; an error result always has null data.
         */
        fun <T> success(data: T?, info: ResponseError? = null) = Result(true, data, info)
        fun <T> error(error: ResponseError) = Result<T>(false, null, error)
    }
}

/** The child columns of a navigation node (its static list's navigation component). */
class ColumnViewModel : BaseViewModel() {

    internal val _staticColumns = MutableLiveData<Result<List<StaticColumnsModel>>>()

    private val _columnTables = MediatorLiveData<ComponentStyleModel.PropValueModel>().apply {
        addSource(_staticColumns) { result ->
            if (!result.isSuccess) return@addSource
            // Failed results change nothing here. The navigation is the first component whose
            // columns are not null: in [banner, navigation, list] it is the second.
            val navigation = result.data?.firstOrNull { it.propValue.columns != null }
            // A successful result with null data or without such a component shows the empty
            // state, and columnTables keeps its last value.
            if (navigation == null) showEmpty() else value = navigation.propValue
        }
    }

    /** The navigation's properties: its columns and the index to start on. */
    val columnTables: LiveData<ComponentStyleModel.PropValueModel> = _columnTables

    /**
     * The loading state is shown before the launch; the work runs in viewModelScope, so it is
     * cancelled with the view model.
     */
    fun getStaticColumns(jumpId: String?) {
        showLoading(true)
        viewModelScope.launch { getStaticColumnsBlock(jumpId) }
    }

    /** The loading is over (the columns came). */
    fun hideHub() = showLoading(false)

    /** The columns could not be loaded: [msg] says why. */
    fun showError(msg: String?) {
        // The message is only logged as a warning; the screen gets the plain error state.
        showLoading(false)
        msg?.let { android.util.Log.w("ColumnViewModel", it) }
        showError()
    }
}
