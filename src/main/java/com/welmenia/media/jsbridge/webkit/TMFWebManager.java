/*
 * A process-wide registry shared by all DWebView instances. It holds the bridge script read once
 * from assets, the JsApi classes to instantiate for each view, and the live views keyed by an
 * increasing container id. DWebView calls loadJsBridge, addWebView and loadJsApi when it is built,
 * initTmfJSBridge on each page, and removeWebView on teardown. A private background HandlerThread
 * runs posted tasks off the main thread. The maps have no locking of their own.
 */
package com.welmenia.media.jsbridge.webkit;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.welmenia.media.tbs.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存jsApi，WebView页面
 */
public class TMFWebManager {

    /**
     * Maps a simple class name to its JsApi class; loadJsApi makes a fresh instance for each view.
     */
    private final Map<String, Class> mJsApis = new HashMap<>();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile TMFWebManager sInstance;
    private final SparseArray<DWebView> mWebViews = new SparseArray<>();
    private final Handler mHandler;
    private String mJsBridge = null;
    /**
     * Next container id; it starts at 1, so no registered view gets -1, and ids are never reused
     * after removal.
     */
    private int mContainerId = 1;

    public static TMFWebManager getInstance() {
        if (sInstance == null) {
            synchronized (TMFWebManager.class) {
                if (sInstance == null) {
                    sInstance = new TMFWebManager();
                }
            }
        }
        return sInstance;
    }


    private TMFWebManager() {
        // The thread is started here and never quit, so it lives as long as the singleton.
        HandlerThread handlerThread = new HandlerThread("TMFJSBridge");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    public void postTask(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postTaskDelay(Runnable runnable, long delay) {
        mHandler.postDelayed(runnable, delay);
    }

    public void addJsApi(Class<? extends JsApi> cls) {
        if (cls != null) {
            try {
                mJsApis.put(cls.getSimpleName(), cls);

            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }

    public void addWebView(DWebView webView) {
        if (webView != null) {
            webView.mId = mContainerId;
            // append is cheapest when keys grow, and mContainerId only increases, so each new key
            // is the largest.
            mWebViews.append(mContainerId, webView);
            mContainerId++;
        }
    }

    public void removeWebView(DWebView webView) {
        try {
            // Removes by mId; a view whose mId is -1 matches no entry.
            mWebViews.remove(webView.mId);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public SparseArray<DWebView> getWebViews() {
        return mWebViews;
    }

    public void callback(DWebView webView, String callback) {
        try {
            // The callback string is wrapped in single quotes, so it must not contain an unescaped
            // single quote.
            webView.loadUrl(String.format("javascript:handleMessageFromTcs('onCallback', '%s')", callback));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 加载本地assets文件中的js
     */
    public void loadJsBridge(Context context, String fileName) {
        try {
            // Reads the asset only once: later calls do nothing while a non-empty script is
            // cached, and an empty file leaves the field null so the next call tries again.
            if (TextUtils.isEmpty(mJsBridge)) {
                byte[] data = Utils.readAssets2BytesByStream(context, fileName);
                String str = new String(data, StandardCharsets.UTF_8);
                if (!TextUtils.isEmpty(str)) {
                    mJsBridge = str;
                    Log.i(JsBridgeConfig.TAG, "【JsBridge】 load jsbridge success from asset");
                }
            }
        } catch (Throwable throwable) {
            Log.e(JsBridgeConfig.TAG, "【JsBridge】 load jsbridge exception: " + throwable.getMessage());
        }
    }

    public void loadJsApi(DWebView webView) {
        try {
            Iterator<String> iterator = mJsApis.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    Class cls = mJsApis.get(key);
                    if (cls != null) {
                        // A new instance per view, so JsApi state is not shared between views; a
                        // class without a public no-arg constructor is logged and skipped while
                        // the rest still load.
                        JsApi jsApi = (JsApi) cls.getConstructor().newInstance();
                        webView.addJsApi(jsApi);
                    }
                } catch (Throwable t) {
                    Log.e(JsBridgeConfig.TAG, "【JsBridge】instance jsapi exception happen: "
                            + t.getMessage());
                }
            }
        } catch (Throwable t) {
            Log.e(JsBridgeConfig.TAG, "【JsBridge】instance jsapi exception happen: "
                    + t.getMessage());
        }
    }

    public boolean initTmfJSBridge(DWebView webView) {
        try {
            if (TextUtils.isEmpty(mJsBridge)) {
                Log.e(JsBridgeConfig.TAG, "【JsBridge】init fail: JsBridge is null");

            } else {
                // Runs the whole script as a javascript: URL, then sends sys:init with
                // {"logType":"none"}; true is returned once both loads are issued, without waiting
                // for the page to run them.
                webView.loadUrl("javascript:" + mJsBridge);

                JSONObject data = new JSONObject();
                try {
                    data.put("logType", "none");
                } catch (JSONException e) {
                    Log.e(JsBridgeConfig.TAG, "【JsBridge】init jsbridge exception : " + e.getMessage());
                }
                webView.loadUrl(String.format("javascript:handleMessageFromTcs('sys:init', %s)",
                        data));

                Log.e(JsBridgeConfig.TAG, "【JsBridge】init jsbridge success");
                return true;
            }

        } catch (Throwable tr) {
            Log.e(JsBridgeConfig.TAG, "【JsBridge】init jsbridge exception : " + tr.getMessage());
        }

        return false;
    }
}
