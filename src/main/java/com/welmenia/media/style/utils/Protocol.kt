/*
 * Builds the static page address from the base, the tenant and the type; baseStaticUrl must end
 * with "/", since no separator is inserted.
 */
package com.welmenia.media.style.utils

import com.welmenia.media.global.GlobalConfig

/** The pages of the user protocols (1 user agreement, 4 privacy policy) of the current tenant. */
object Protocol {

    fun getUrlByType(type: Int): String =
        "${GlobalConfig.baseStaticUrl}static/${GlobalConfig.tenantDecode}/protocol/$type.html"
}
