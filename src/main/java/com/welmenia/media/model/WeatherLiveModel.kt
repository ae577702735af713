/*
 * Carries location and weather text as the answer gives it. Every field is a mutable string, so
 * values such as temperature stay unparsed; the model is parcelled as JSON.
 */
package com.welmenia.media.model

/** Where the device is and the weather there (live values and the day's forecast). */
data class WeatherLiveModel(
    var province: String? = null,
    var city: String? = null,
    var district: String? = null,
    var humidity: String? = null,
    var temperature: String? = null,
    var weather: String? = null,
    var windDirection: String? = null,
    var windPower: String? = null,
    var dayTemp: String? = null,
    var nightTemp: String? = null,
    var dayWeather: String? = null,
    var nightWeather: String? = null,
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = jsonCreator<WeatherLiveModel>()
    }
}
