/*
 * Keeps per-tenant settings and cached models in an MMKV file named after GlobalConfig.curTenant.
 * The mmkv getter reopens that file on each read, so the tenant that is active at call time
 * decides which file every helper reads or writes. Plain values use the mmkvString, mmkvInt and
 * mmkvBool delegates, and model objects use MMKVParcelableProperty. Two search histories are
 * stored as JSON string lists, newest first, with no duplicates. clear() deletes the histories and
 * user data, then logs out of the Youzan SDK.
 */
package com.welmenia.media.persistence

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.welmenia.media.extensions.IMMKVOwner
import com.welmenia.media.extensions.MMKVParcelableProperty
import com.welmenia.media.extensions.applicationContext
import com.welmenia.media.extensions.base64Encode
import com.welmenia.media.extensions.mmkvBool
import com.welmenia.media.extensions.mmkvInt
import com.welmenia.media.extensions.mmkvString
import com.welmenia.media.extensions.takeCompat
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.Configs
import com.welmenia.media.model.LogoModel
import com.welmenia.media.model.PlayingInfoBean
import com.welmenia.media.model.ReplayInfo
import com.welmenia.media.model.ShareConfigModel
import com.welmenia.media.model.SkinModel
import com.welmenia.media.model.UserInfo
import com.tencent.mmkv.MMKV
import com.youzan.androidsdk.YouzanSDK

object MMKVTenantOwner : IMMKVOwner {
    override val mmapID: String
        get() {
            // For example, curTenant "abc" gives the ID "abc.mmkv".
            return "${GlobalConfig.curTenant}.mmkv"
        }

    override val mmkv: MMKV
        get() {
            return MMKV.mmkvWithID(mmapID)
        }

    var agreementVersion: String? by mmkvString()

    /**
     * 租户域名
     */
    var domain: String? by mmkvString()

    var user_phone: String? by mmkvString()

    var fontSize: Int by mmkvInt(100)

    var preferences_bottom: String? by mmkvString()

    var bottom_navigate_id: String? by mmkvString()

    var templateModel: String? by mmkvString()

    /**
     * The getter is renamed on the JVM to uiStyle(), so the explicit getUiStyle() below can be
     * declared without a signature clash.
     */
    @get:JvmName("uiStyle") var uiStyle: Int by mmkvInt(1)
    fun getUiStyle(): Int = uiStyle

    var skin: SkinModel by MMKVParcelableProperty(SkinModel::class.java)

    var logo: LogoModel by MMKVParcelableProperty(LogoModel::class.java)

    var configs: Configs by MMKVParcelableProperty(Configs::class.java)

    var replayInfo: ReplayInfo by MMKVParcelableProperty(ReplayInfo::class.java)
    /**
     * Removes the literal key "replayInfo" from the current tenant's file.
     */
    fun clearReplayInfo() {
        mmkv.removeValueForKey("replayInfo")
    }

    var replayId: String? by mmkvString()

    fun clearReplayId() {
        mmkv.removeValueForKey("replayId")
    }

    /**
     * 积分
     */
    var my_integral: Int by mmkvInt()

    /**
     * 用户数据
     */
    var user_info: UserInfo by MMKVParcelableProperty(UserInfo::class.java)

    /**
     * 推荐位高度
     */
    var itemHeight: Int by mmkvInt()

    /**
     * 正在播放的条目
     */
    var playInfo: PlayingInfoBean by MMKVParcelableProperty(PlayingInfoBean::class.java)

    var playingAtMusicId: String? by mmkvString()
    var playType: Int by mmkvInt(0)

    /**
     * 标识是否是积分商城
     */
    var isIntegralMall: Boolean by mmkvBool(false)

    var shareConfig: ShareConfigModel by MMKVParcelableProperty(ShareConfigModel::class.java)

    /**
     * The key is base64Encode(docUrl), so any URL text becomes a storage key in the same namespace
     * as the properties.
     */
    fun putDocFilePath(docUrl: String?, docPath: String?) {
        mmkv.encode(base64Encode(docUrl), docPath)
    }

    fun getDocFilePath(docUrl: String?): String? {
        return mmkv.decodeString(base64Encode(docUrl))
    }

    const val SERVICE_RECORD = "service_record"
    fun clear() {
        // "my_integral" and "user_info" are literal strings, and they must match the keys that the
        // delegates use for those properties.
        val ss = arrayOf<String>(SEARCH_RECORD, OBJECT_SEARCH_RECORD, SERVICE_RECORD, "my_integral", "user_info")
        LogUtils.e(ss);
        mmkv.removeValuesForKeys(ss)
        // Logout is attempted only after the SDK reports that it is ready.
        if (YouzanSDK.isReady()) {
            YouzanSDK.userLogout(applicationContext())
        }
    }

    private const val SEARCH_RECORD = "search_record"
    /**
     * Returns an empty list when no history is stored or the stored string is empty; otherwise it
     * parses the JSON into a list of strings.
     */
    fun getSearchRecords(): MutableList<String> {
        val historyRecord = mmkv.decodeString(SEARCH_RECORD)
        return if (historyRecord.isNullOrEmpty()) {
            mutableListOf()
        } else {
            // unparsable JSON leaves null, which fails the cast below
            val records: List<String>? = try {
                GsonBuilder().serializeNulls()
                    .create()
                    .fromJson(historyRecord, GsonUtils.getListType(String::class.java))
            } catch (e: JsonSyntaxException) {
                null
            }
            // Gson builds an ArrayList for a List type, so the cast succeeds whenever parsing
            // succeeded.
            records as MutableList<String>
        }
    }


    /**
     * Only value[0] is used, so an empty list throws IndexOutOfBoundsException. Example: stored
     * ["b","a","c"] and value ["a"] give ["b","c"] after removal, then ["a","b","c"] after
     * insertion at index 0.
     */
    fun setSearchRecords(value: List<String>) {
        val oldRecords = getSearchRecords()
        val curRecordWords = value[0]
        val newRecords = if (oldRecords.isNotEmpty()) {
            // remove drops only the first match; this is enough because every write keeps a word
            // at most once.
            if (oldRecords.contains(curRecordWords)) {
                oldRecords.remove(curRecordWords)
            }
            oldRecords.add(0, curRecordWords)
            oldRecords
        } else {
            val mutableList = mutableListOf<String>()
            mutableList.add(curRecordWords)
            mutableList
        }
        // The result of takeCompat(10) is what gets saved.
        val curRecords = newRecords.takeCompat(10)
        mmkv.encode(
            SEARCH_RECORD,
            GsonBuilder().serializeNulls()
                .create().toJson(
                    curRecords,
                    MutableList::class.java
                )
        )
    }

    fun deleteSearchRecord() {
        mmkv.removeValueForKey(SEARCH_RECORD)
    }

    private const val OBJECT_SEARCH_RECORD = "object_search_record"
    /**
     * Works like getSearchRecords but reads from the separate object_search_record key.
     */
    fun getObjectSearchRecords(): MutableList<String> {
        val historyRecord = mmkv.decodeString(OBJECT_SEARCH_RECORD)
        return if (historyRecord.isNullOrEmpty()) {
            mutableListOf()
        } else {
            // unparsable JSON leaves null, which fails the cast below
            val records: List<String>? = try {
                GsonBuilder().serializeNulls()
                    .create()
                    .fromJson(historyRecord, GsonUtils.getListType(String::class.java))
            } catch (e: JsonSyntaxException) {
                null
            }
            records as MutableList<String>
        }
    }


    /**
     * Same move-to-front and dedupe rules as setSearchRecords, but it is stored under
     * object_search_record.
     */
    fun setObjectSearchRecords(value: List<String>) {
        val oldRecords = getObjectSearchRecords()
        val curRecordWords = value[0]
        val newRecords = if (oldRecords.isNotEmpty()) {
            if (oldRecords.contains(curRecordWords)) {
                oldRecords.remove(curRecordWords)
            }
            oldRecords.add(0, curRecordWords)
            oldRecords
        } else {
            val mutableList = mutableListOf<String>()
            mutableList.add(curRecordWords)
            mutableList
        }
        val curRecords = newRecords.takeCompat(10)
        mmkv.encode(
            OBJECT_SEARCH_RECORD,
            GsonBuilder().serializeNulls()
                .create().toJson(
                    curRecords,
                    MutableList::class.java
                )
        )
    }

    fun deleteObjectSearchRecord() {
        mmkv.removeValueForKey(OBJECT_SEARCH_RECORD)
    }

    /**
     * columnKey is used as a raw key in the tenant file, so it shares the namespace with every
     * other key here.
     */
    fun putColumnPopupAdMills(columnKey: String, mills: Long) {
        mmkv.encode(columnKey, mills)
    }

    fun getColumnPopupAdMills(columnKey: String): Long {
        // MMKV decodeLong returns 0 when the key is absent.
        return mmkv.decodeLong(columnKey)
    }

    fun setUniAppVersion(appId: String, versionCode: Int) {
        mmkv.encode(appId, versionCode)
    }

    /**
     * getInt falls back to 0 when no version is stored for this appId.
     */
    fun getUniAppVersion(appId: String) = mmkv.getInt(appId, 0)
}
