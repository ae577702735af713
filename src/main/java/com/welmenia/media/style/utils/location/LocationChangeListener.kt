package com.welmenia.media.style.utils.location

import com.amap.api.location.AMapLocation

/** Told each new location fix that LocationManager gets. */
interface LocationChangeListener {
    fun onLocationChange(location: AMapLocation)
}
