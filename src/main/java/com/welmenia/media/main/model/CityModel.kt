package com.welmenia.media.main.model

/** A city of the area list (MainService.getAllCityData); nothing reads its fields yet. */
class CityModel
