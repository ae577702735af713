/*
 * Shared string constants: MIME patterns, a broadcast action and event keys.
 */
package com.welmenia.media.style

/**
 * Used as MIME type filters.
 */
const val TYPE_IMAGE = "image/*"
const val TYPE_ALL = "*/*"

//集光推送广播
const val ACTION_JIGUANG_MESSAGE = "sctv.jpush.message"

//意见反馈
const val EVENT_FEEDBACK_RESULT = "feedback_result"

const val EVENT_KEY_WEATHER = "event_key_weather"
const val EVENT_KEY_WEATHER_FORECAST = "event_key_forecast"
