/*
 * A single-method callback whose only input is the AMap location object of a fix.
 */
package com.welmenia.media.style.utils.location

import com.amap.api.location.AMapLocation

/** Told of each position fix LocationManager gets. */
interface LocationChangeListener {
    fun onLocationChange(location: AMapLocation)
}
