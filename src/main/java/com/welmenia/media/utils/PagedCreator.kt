/*
 * Builds a paged request body as a mutable map. Each setter returns the same map, so calls chain.
 */
package com.welmenia.media.utils

/**
 * The body of a paged request, a map the service sends as JSON: the page ("current", from 1), the
 * page size ("size") and the query ("model").
 */
class PagedCreator : HashMap<String, Any>() {

    /**
     * Defaults ask for page 1 with 10 items. For example, PagedCreator().current(3).model(q) asks
     * for page 3 of 10.
     */
    init {
        current(1)
        size(DEFAULT_SIZE)
    }

    fun current(page: Int) = apply { put("current", page) }

    fun size(size: Int) = apply { put("size", size) }

    fun model(model: Any) = apply { put("model", model) }

    private companion object {
        const val DEFAULT_SIZE = 10
    }
}
