/*
 * Registers the default set of JsApi classes with the TMFWebManager singleton, so every DWebView
 * built afterwards gets its own instances through loadJsApi. The manager keys each class by its
 * simple name, so repeating init, as DWebView.init does for each new view, overwrites the same
 * entries instead of adding duplicates.
 */
package com.welmenia.media.jsbridge.webkit;

import com.welmenia.media.tbs.jsapi.actionSheet;
import com.welmenia.media.tbs.jsapi.alert;
import com.welmenia.media.tbs.jsapi.closeContainer;
import com.welmenia.media.tbs.jsapi.closeContainers;
import com.welmenia.media.tbs.jsapi.confirm;
import com.welmenia.media.tbs.jsapi.getBuild;
import com.welmenia.media.tbs.jsapi.getNetworkType;
import com.welmenia.media.tbs.jsapi.getSharedStorage;
import com.welmenia.media.tbs.jsapi.getVersion;
import com.welmenia.media.tbs.jsapi.hideLoading;
import com.welmenia.media.tbs.jsapi.isAppInstalled;
import com.welmenia.media.tbs.jsapi.openApp;
import com.welmenia.media.tbs.jsapi.removeSharedStorage;
import com.welmenia.media.tbs.jsapi.setSharedStorage;
import com.welmenia.media.tbs.jsapi.showLoading;
import com.welmenia.media.tbs.jsapi.showToast;

public class DefaultJsApiInit {

    /**
     * 初始化默认api
     */
    public static void init() {
        // Entries are keyed by simple class name, so a class with the same simple name from
        // another package would replace one of these. Lookup inside a view uses JsApi.method()
        // rather than the class name, so the two keys need not match.
        TMFWebManager.getInstance().addJsApi(actionSheet.class); //actionSheet
        TMFWebManager.getInstance().addJsApi(alert.class); //alert
        TMFWebManager.getInstance().addJsApi(closeContainer.class); //closeContainer
        TMFWebManager.getInstance().addJsApi(closeContainers.class); //closeContainers
        TMFWebManager.getInstance().addJsApi(confirm.class); //confirm
        TMFWebManager.getInstance().addJsApi(getBuild.class); //获取打包信息
        TMFWebManager.getInstance().addJsApi(getNetworkType.class); //getNetworkType
        TMFWebManager.getInstance().addJsApi(getSharedStorage.class); //getSharedStorage
        TMFWebManager.getInstance().addJsApi(getVersion.class); //getVersion
        TMFWebManager.getInstance().addJsApi(hideLoading.class); //hideLoading
        TMFWebManager.getInstance().addJsApi(isAppInstalled.class); //isAppInstalled
        TMFWebManager.getInstance().addJsApi(openApp.class); //openApp
        TMFWebManager.getInstance().addJsApi(removeSharedStorage.class); //removeSharedStorage
        TMFWebManager.getInstance().addJsApi(setSharedStorage.class); //setSharedStorage
        TMFWebManager.getInstance().addJsApi(showLoading.class); //showLoading
        TMFWebManager.getInstance().addJsApi(showToast.class); //showToast
    }
}
