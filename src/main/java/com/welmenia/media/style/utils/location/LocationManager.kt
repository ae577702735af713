/*
 * Fetches the device location once through the AMap location SDK, then uses the resulting district
 * to run AMap live-weather and forecast searches, merging the results into one shared
 * WeatherLiveModel. Either startLocation overload resets that model, records privacy consent, and
 * requests the "location" permission. On grant it builds the client and starts it.
 * onLocationChanged then fills province, city and district, notifies the listener, launches both
 * async weather searches and tracks the coordinates. Each weather callback fills its own fields,
 * saves the model to MMKVAppSettings.weather and posts it on its LiveEventBus key, which
 * liveWeather and getForecastWeather expose. A single shared instance comes from getInstance.
 */
package com.welmenia.media.style.utils.location

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.weather.LocalWeatherForecastResult
import com.amap.api.services.weather.LocalWeatherLiveResult
import com.amap.api.services.weather.WeatherSearch
import com.amap.api.services.weather.WeatherSearchQuery
import com.blankj.utilcode.util.Utils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.welmenia.media.model.WeatherLiveModel
import com.welmenia.media.permission.isGrantedPermission
import com.welmenia.media.permission.requestPermission
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.style.utils.tracker.AttModel
import com.welmenia.media.style.utils.tracker.StatisticsManager

/**
 * @description 基于高德API实现的定位逻辑
 **/
class LocationManager : AMapLocationListener, WeatherSearch.OnWeatherSearchListener {

    /**
     * Created lazily on the first granted start. stopLocation sets it back to null, so the next
     * start builds a new client with fresh options.
     */
    private var mLocationClient: AMapLocationClient? = null
    /**
     * Replaced at every start. Both weather callbacks write into this same instance, so whichever
     * callback finishes second saves and posts a model holding both the live and the forecast
     * fields.
     */
    private var mWeatherLiveModel: WeatherLiveModel? = null
    private var mLocationChangeListener: LocationChangeListener? = null

    companion object {
        @Volatile
        private var instance: LocationManager? = null

        @JvmStatic
        fun getInstance(): LocationManager {
            // Double-checked locking: the fast path reads without the lock, and Volatile makes the
            // instance assigned inside the lock visible to other threads.
            return instance ?: synchronized(this) {
                instance ?: LocationManager().also { instance = it }
            }
        }
    }

    /**
     * 更新隐私合规
     */
    fun updatePrivacy(context: Context) {
        // Consent is declared to both the location SDK and the search SDK before either an
        // AMapLocationClient or a WeatherSearch is created. This runs again on every start.
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)
        ServiceSettings.updatePrivacyShow(context, true, true)
        ServiceSettings.updatePrivacyAgree(context, true)
    }

    /**
     * 开启定位
     */
    fun startLocation(activity: FragmentActivity) {
        // Reset before the permission request, so fields from an earlier fix cannot leak into this
        // run's result.
        mWeatherLiveModel = WeatherLiveModel()
        updatePrivacy(activity)
        activity.requestPermission("location") {
            onGranted {
                initLocationClient(activity)
                mLocationClient?.startLocation()
            }
            onDenied {
                // Denial stores an empty model, so weather persisted from an earlier run is
                // overwritten rather than shown.
                MMKVAppSettings.weather = WeatherLiveModel()
            }
        }
    }

    /**
     * 开启定位
     */
    fun startLocation(fragment: Fragment) {
        val context = fragment.requireContext()
        mWeatherLiveModel = WeatherLiveModel()
        updatePrivacy(context)
        fragment.requestPermission("location") {
            onGranted {
                initLocationClient(context)
                mLocationClient?.startLocation()
            }
            onDenied {
                MMKVAppSettings.weather = WeatherLiveModel()
            }
        }
    }

    /**
     * 初始化
     */
    private fun initLocationClient(context: Context) {
        // An existing client is reused as is, so the options below apply only when a client is
        // first created.
        if (mLocationClient == null) {
            mLocationClient = AMapLocationClient(context)
            mLocationClient?.setLocationListener(this)
            //设置定位参数
            val option = AMapLocationClientOption()
            // One fix per startLocation call; the client reports a single result to
            // onLocationChanged.
            option.isOnceLocation = true
            option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            option.interval = 10000
            mLocationClient?.setLocationOption(option)
            mLocationClient?.disableBackgroundLocation(true)
        }
    }

    /**
     * 判断定位权限是否存在
     */
    fun isGrantedLocation(): Boolean {
        return isGrantedPermission("location")
    }

    /**
     * 停止定位
     */
    fun stopLocation() {
        // stopLocation followed by onDestroy releases the SDK client. Nulling it lets
        // initLocationClient rebuild it on the next start.
        if (mLocationClient != null) {
            mLocationClient?.stopLocation()
            mLocationClient?.onDestroy()
            mLocationClient = null
        }
    }

    /**
     * 定位回调信息，
     *
     * @param location 参数为AMapLocation 返回定位信息
     */
    override fun onLocationChanged(location: AMapLocation?) {
        handleLocation(location)
    }

    /**
     * 处理定位数据，失败时保存空天气
     */
    private fun handleLocation(location: AMapLocation?) {
        // A null location and a nonzero errorCode are treated alike as a failure and fall through
        // to the empty-model branch.
        if (location != null && location.errorCode == 0) {
            mLocationChangeListener?.onLocationChange(location)
            mWeatherLiveModel?.province = location.province
            mWeatherLiveModel?.city = location.city
            mWeatherLiveModel?.district = location.district
            // The district name is passed as the query text for both the live and the forecast
            // searches.
            requestWeather(location.district)
            // Coordinates are tracked as "longitude,latitude", for example "116.39,39.90".
            StatisticsManager.getInstance().trackerUserUpdate(
                listOf(AttModel.Location("${location.longitude},${location.latitude}"))
            )
        } else {
            // Failure persists an empty model but posts nothing on LiveEventBus, so observers keep
            // their last value.
            MMKVAppSettings.weather = WeatherLiveModel()
        }
    }

    /**
     * 天气查询
     */
    private fun requestWeather(district: String) {
        // 检索参数为城市和天气类型，天气类型分为实时天气和预报天气
        val weatherSearch = WeatherSearch(Utils.getApp().applicationContext)
        weatherSearch.setOnWeatherSearchListener(this)
        weatherSearch.query = WeatherSearchQuery(district, WeatherSearchQuery.WEATHER_TYPE_LIVE)
        // 异步搜索
        weatherSearch.searchWeatherAsyn()

        val weatherForecastSearch = WeatherSearch(Utils.getApp().applicationContext)
        weatherForecastSearch.setOnWeatherSearchListener(this)
        weatherForecastSearch.query =
            WeatherSearchQuery(district, WeatherSearchQuery.WEATHER_TYPE_FORECAST)
        // 异步搜索
        weatherForecastSearch.searchWeatherAsyn()
    }

    /**
     * 天气实况回调
     */
    override fun onWeatherLiveSearched(weatherLiveResult: LocalWeatherLiveResult?, rCode: Int) {
        // Any other result code leaves the model untouched and posts nothing.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (weatherLiveResult != null && weatherLiveResult.liveResult != null) {
                val weatherLive = weatherLiveResult.liveResult
                if (weatherLive != null) {
                    // A live result with empty weather text is treated as no data and skipped.
                    if (weatherLive.weather.isNotEmpty()) {
                        mWeatherLiveModel?.humidity = weatherLive.humidity
                        mWeatherLiveModel?.temperature = weatherLive.temperature
                        mWeatherLiveModel?.weather = weatherLive.weather
                        mWeatherLiveModel?.windDirection = weatherLive.windDirection
                        mWeatherLiveModel?.windPower = weatherLive.windPower
                        mWeatherLiveModel?.let {
                            MMKVAppSettings.weather = it
                            // This key must match the one read by liveWeather.
                            LiveEventBus.get("event_key_weather", WeatherLiveModel::class.java)
                                .post(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * 天气预报回调
     */
    override fun onWeatherForecastSearched(
        localWeatherForecast: LocalWeatherForecastResult?,
        rCode: Int
    ) {
        // Unlike the live callback, rCode is not checked here; a non-null result is used whatever
        // the code.
        if (localWeatherForecast != null) {
            val weatherForecast = localWeatherForecast.forecastResult
            if (weatherForecast != null && weatherForecast.weatherForecast != null) {
                // Only the first forecast entry is used. An empty list yields null, which skips
                // the update.
                val weatherForecastModel = weatherForecast.weatherForecast.getOrNull(0)
                weatherForecastModel?.apply {
                    mWeatherLiveModel?.nightTemp = nightTemp
                    mWeatherLiveModel?.dayTemp = dayTemp
                    mWeatherLiveModel?.dayWeather = dayWeather
                    mWeatherLiveModel?.nightWeather = nightWeather
                    mWeatherLiveModel?.let {
                        MMKVAppSettings.weather = it
                        // This key must match the one read by getForecastWeather.
                        LiveEventBus.get("event_key_forecast", WeatherLiveModel::class.java).post(it)
                    }
                }
            }
        }
    }

    /**
     * 获取实时天气
     */
    val liveWeather: Observable<WeatherLiveModel> get() {
        return LiveEventBus.get("event_key_weather", WeatherLiveModel::class.java)
    }

    /**
     * 获取预报天气
     */
    fun getForecastWeather(): Observable<WeatherLiveModel> {
        return LiveEventBus.get("event_key_forecast", WeatherLiveModel::class.java)
    }

    /**
     * 设置定位回调
     */
    fun setLocationChangeListener(listener: LocationChangeListener) {
        // Only one listener is held; a later call replaces the earlier one.
        mLocationChangeListener = listener
    }
}
