/*
 * Keeps the recently opened services as a JSON list in SharedPreferences. addServiceRecord moves
 * the service to the front and drops any older entry with the same id. It then trims the list to
 * eight and posts the service on the event bus, so open record lists can update.
 */
package com.welmenia.media.service

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.service.model.ServiceItemModel

private const val RECORD_KEY = "service_records"
private const val RECORD_MAX = 8

/** The services the user opened last, newest first, kept on the device. */
fun serviceRecords(): List<ServiceItemModel> =
    Gson().fromJson(SPUtils.getInstance().getString(RECORD_KEY, "[]"), object : TypeToken<List<ServiceItemModel>>() {}.type)

/** Puts [data] first in the records (once, at most [RECORD_MAX] kept) and tells the record lists. */
fun addServiceRecord(data: ServiceItemModel) {
    // For example, records A, B, C and opening B give B, A, C. A null id also drops every stored
    // entry whose id is null.
    val records = listOf(data) + serviceRecords().filter { it.id != data.id }
    SPUtils.getInstance().put(RECORD_KEY, Gson().toJson(records.take(RECORD_MAX)))
    LiveEventBus.get("ADD_SERVICE_RECORD", ServiceItemModel::class.java).post(data)
}
