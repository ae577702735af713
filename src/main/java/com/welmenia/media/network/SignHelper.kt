/*
 * Turns a request's parameter map into its sign value, with the device id appended.
 */
package com.welmenia.media.network

import com.blankj.utilcode.util.DeviceUtils
import com.welmenia.media.extensions.md5

/**
 * Signs the parameters of the calls that carry a "sign" header: MD5 of the parameters sorted by
 * name ("k=v" joined with "&", lists joined with ","), followed by the device's system code.
 */
object SignHelper {

    /** The id this device signs with (sent as the "systemCode" header). */
    val signUniqueId: String @JvmName("signUniqueId") get() = DeviceUtils.getUniqueDeviceId()

    fun getSignUniqueId(): String = signUniqueId

    fun handleParamToSign(params: Map<String, Any?>): String {
        // Example: {b=[1, 2], a=x, c=null} gives "a=x&b=1,2". c is dropped, and keys sort in
        // String order, so "B" would come before "a". Then "&systemCode=" and the id are added
        // before hashing.
        val text = params.toSortedMap().entries
            .filter { it.value != null }
            .joinToString("&") { (key, value) ->
                "$key=" + if (value is Iterable<*>) value.joinToString(",") else value.toString()
            }
        return "$text&systemCode=$signUniqueId".md5().uppercase()
    }
}
