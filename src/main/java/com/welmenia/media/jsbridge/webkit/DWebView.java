/*
 * A WebView that hosts a JavaScript bridge. On construction it configures its settings, installs
 * its own chrome and view clients, exposes a JsInterface object to pages, registers with the
 * TMFWebManager singleton (which assigns mId), and copies the manager's registered JsApi classes
 * into its own per-view map. Page calls arrive through onJsCallNative, which looks up a JsApi by
 * function name and replies with an error callback when none accepts. On each page start, or on a
 * later resource load if the first attempt failed, it injects the bridge script and then fires a
 * containerAppear event. An attached LifecycleOwner drives resume, pause and teardown.
 */
package com.welmenia.media.jsbridge.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.welmenia.media.tbs.utils.JavascriptFormat;
import com.welmenia.media.tbs.utils.Utils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView implements WebViewLifeCircleListener, DefaultLifecycleObserver {

    private static final String BRIDGE_NAME = "JsInterface";
    /**
     * Container id assigned by TMFWebManager.addWebView; -1 means not registered, and finishById
     * treats -1 as matching any id.
     */
    public int mId = -1;
    /**
     * web contain cache path
     */
    private String mAppWebCache;
    /**
     * Per-view JsApi instances keyed by JsApi.method(); a second api with the same method name
     * replaces the first.
     */
    private final Map<String, JsApi> mJsApis = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Whether the bridge script was injected for the current page; set again on every
     * onPageStarted and retried from onLoadResource while false.
     */
    private boolean mBridgeInitialized = false;

    private BaseWebChromeClient mWebChromeClient;
    private BaseWebViewClient mWebViewClient;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The files-dir path plus /webcache; clearCache deletes this folder if it exists.
        mAppWebCache = getContext().getFilesDir().getAbsolutePath() + "/webcache";

        WebSettings webSettings = getSettings();
        webSettings.setDomStorageEnabled(true);
        // Goes through the process-wide CookieManager, but the third-party cookie setting applies
        // to this view only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);

        // Lets an HTTPS page load some HTTP subresources, as the platform decides, instead of
        // blocking all mixed content.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // close file schema
        webSettings.setAllowFileAccess(false);

        // 处理缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The bridge depends on this: without JavaScript, neither the injected script nor the
        // javascript: URLs used for callbacks would run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //webview自适应屏幕

        //主动调用默认chromeClient
        mWebChromeClient = new BaseWebChromeClient();
        // super is used because this class's own setWebChromeClient and setWebViewClient are final
        // and deprecated; the clients are also kept in fields so the Base getters return the typed
        // instances.
        super.setWebChromeClient(mWebChromeClient);
        BaseWebViewClient baseWebViewClient = new BaseWebViewClient();
        // Registers this view as the listener so page callbacks reach onPageStarted and
        // onLoadResource below.
        baseWebViewClient.registerWebViewLifeCircle(this);
        super.setWebViewClient(baseWebViewClient);
        this.mWebViewClient = baseWebViewClient;
        // Exposes a JsInterface built with this view to page scripts under the global name
        // JsInterface.
        super.addJavascriptInterface(new JsInterface(this, this), BRIDGE_NAME);

        // The order matters: the bridge script must be cached before any page starts, the view
        // must be registered to get its mId, and the default api classes must be in the manager
        // before loadJsApi copies them into mJsApis. Any exception is printed, and the view stays
        // usable without the bridge.
        try {
            //load js bridge runtime
            TMFWebManager.getInstance().loadJsBridge(getContext(), "TMFJSBridge.js");
            //add current webview to manager
            TMFWebManager.getInstance().addWebView(this);
            // load default apis
            DefaultJsApiInit.init();
            TMFWebManager.getInstance().loadJsApi(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once observed, the owner's resume, pause and destroy events are forwarded to this view's
     * matching methods below.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Null is ignored and the current client stays in place.
     */
    public void setBaseWebChromeClient(BaseWebChromeClient client) {
        if (client != null) {
            this.mWebChromeClient = client;
            super.setWebChromeClient(client);
        }
    }

    public BaseWebChromeClient getBaseWebChromeClient() {
        return this.mWebChromeClient;
    }

    /**
     * The new client gets this view as its listener so lifecycle forwarding keeps working; null is
     * ignored.
     */
    public void setBaseWebViewClient(BaseWebViewClient webViewClient) {
        if (webViewClient != null) {
            this.mWebViewClient = webViewClient;
            this.mWebViewClient.registerWebViewLifeCircle(this);
            super.setWebViewClient(this.mWebViewClient);
        }
    }

    public BaseWebViewClient getBaseWebViewClient() {
        return this.mWebViewClient;
    }

    /**
     * Null is ignored; a duplicate method name overwrites the earlier api.
     */
    public void addJsApi(JsApi jsApi) {
        if (jsApi != null) {
            mJsApis.put(jsApi.method(), jsApi);
        }
    }

    /**
     * Instantiates through the public no-arg constructor; any failure is logged and nothing is
     * added.
     */
    public void addJsApi(Class<? extends JsApi> cls) {
        if (cls != null) {
            try {
                JsApi jsApi = cls.getConstructor().newInstance();
                mJsApis.put(jsApi.method(), jsApi);

            } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
                Log.e(JsBridgeConfig.TAG, "【JsBridge】instance jsapi exception happen: " + e.getMessage());

            } catch (NoSuchMethodException exception) {
                Log.e(JsBridgeConfig.TAG, "【JsBridge】instance jsapi exception happen: Not found " + exception.getMessage());
            }
        }
    }

    public JsApi findJsApi(String method) {
        return mJsApis.get(method);
    }

    /**
     * Fires a JS event with empty params and ignores the evaluation result; evaluateJavascript
     * must run on the WebView's UI thread.
     */
    public void nativeCallJs(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            Log.e(JsBridgeConfig.TAG, "【NativeCallJs】native call js error: " +
                    "functionName is null");
        } else {
            evaluateJavascript(JavascriptFormat.eventFormat(eventName, ""), unused -> {
            });
            Log.i(JsBridgeConfig.TAG, "【NativeCallJs】native call js: " + eventName);
        }
    }

    public void nativeCallJs(String eventName, JsonObject params) {
        if (TextUtils.isEmpty(eventName)) {
            Log.e(JsBridgeConfig.TAG, "【NativeCallJs】native call js error: " +
                    "functionName is null");
        } else {
            // Null params are sent as an empty JsonObject, which serialises as {}.
            JsonObject paramActual = null != params ? params : new JsonObject();
            String paramStr = paramActual.toString();
            if (TextUtils.isEmpty(paramStr)) {
                evaluateJavascript(JavascriptFormat.eventFormat(eventName, ""), unused -> {
                });
            } else {
                evaluateJavascript(JavascriptFormat.eventFormat(eventName, paramStr),
                        unused -> {
                        });
            }

            Log.i(JsBridgeConfig.TAG, "【NativeCallJs】native call js: " + eventName);
        }
    }

    public void finishById(int id) {
        try {
            // Tears down only when the id matches or the view was never registered. mJsApis is
            // cleared first, so any bridge call arriving afterwards gets function_not_exist.
            if (mId == -1 || mId == id) {
                mJsApis.clear();
                onDestroy();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /*************************** H5 API start *********************/
    @Override
    public void onJsEvent(JsEventParam param) {
        if (param == null) {
            Log.w(JsBridgeConfig.TAG, "【JsCallNative】 js event param is null");

        } else {
            param.broadcastEvent(this);
        }
    }

    @Override
    public void onJsCallNative(JsCallParam param) {
        if (param == null) {
            Log.w(JsBridgeConfig.TAG, "【JsCallNative】 js call native param is null");

        } else {
            // An api that exists but returns false from accept is handled the same way as a
            // missing one.
            JsApi jsApi = findJsApi(param.funcName);
            boolean accept = jsApi != null && jsApi.accept(this, param);
            if (!accept) {
                try {
                    //jsapi不存在回调
                    param.mCallback.ret = 1;
                    param.mCallback.errMsg = "system:function_not_exist";
                    param.mCallback.callback(this, null);
                } catch (Throwable tr) {
                    Log.e(JsBridgeConfig.TAG, "【CallbackH5】 callback exception happen: " + tr.getMessage());
                }
            }
        }
    }
    /*************************** H5 API end *********************/


    /*********************** WebViewClient start ****************/
    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        Log.d(JsBridgeConfig.TAG, "onPageStarted: " + url);
        //注入js
        mBridgeInitialized = TMFWebManager.getInstance().initTmfJSBridge(this);
        if (mBridgeInitialized) {
            onPageAppear();
        }

    }

    @Override
    public void onPageFinished(String url) {
        Log.d(JsBridgeConfig.TAG, "onPageFinished: " + url);
    }

    @Override
    public void onLoadResource(String url) {
        // Retries only while not yet initialized, so containerAppear fires at most once between
        // page starts.
        if (!mBridgeInitialized) {
            mBridgeInitialized = TMFWebManager.getInstance().initTmfJSBridge(this);
            if (mBridgeInitialized) {
                onPageAppear();
            }
        }
    }

    /**
     * 容器onAppear时机
     */
    public void onPageAppear() {
        try {
            if (mBridgeInitialized) {
                nativeCallJs("containerAppear");
            }
        } catch (Throwable t) {
            Log.i(JsBridgeConfig.TAG, "【NativeCallJs】native call js: containerAppear");
        }
    }
    /*********************** WebViewClient end ****************/


    public void onDestroy() {
        try {
            // Detaches from the parent first, then stops loading, shows about:blank, clears
            // history and drops the manager's registration; any error is printed and teardown
            // stops at that step.
            ViewGroup vg = (ViewGroup) getParent();
            if (vg != null) vg.removeView(this);
            stopLoading();
            setBaseWebViewClient(null);
            setBaseWebChromeClient(null);
            // about:blank is loaded before clearHistory; canGoBack treats about:blank as the end
            // of history.
            loadUrl("about:blank");
            clearHistory();
            TMFWebManager.getInstance().removeWebView(this);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public void recycle() {
        //尝试缓存
        try {
            WebViewPool.Companion.getInstance().recycle(this);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public boolean canGoBack() {
        // Example: with history [A, about:blank, B] and current index 2, the previous index is 1,
        // whose URL is about:blank, so back navigation is reported unavailable even though the
        // platform could go back.
        WebBackForwardList webBackForwardList = copyBackForwardList();
        int currentIndex = webBackForwardList.getCurrentIndex() - 1;
        if (currentIndex >= 0) {
            String lastUrl = webBackForwardList.getItemAtIndex(currentIndex).getUrl();
            if (TextUtils.equals(lastUrl, "about:blank")) {
                return false;
            }
        }
        return super.canGoBack();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        super.clearCache(includeDiskFiles);
        // Removes every cookie held by the CookieManager, not only this view's.
        CookieManager.getInstance().removeAllCookie();

        Context context = getContext();
        try {
            // A failure deleting either database is printed and does not stop the folder cleanup
            // below.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        File webcacheFile = new File(mAppWebCache);
        // Two folders are removed through Utils.delete when present: webviewCache under the cache
        // dir and the webcache folder under the files dir.
        File appcacheFile = new File(context.getCacheDir().getAbsolutePath() + "/webviewCache");
        if (appcacheFile.exists()) {
            Utils.delete(appcacheFile);
        }
        if (webcacheFile.exists()) {
            Utils.delete(webcacheFile);
        }
    }

    /**
     * 在主线程中处理任务执行
     */
    public void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main thread; otherwise it posts to the main looper, so
        // the runnable runs later, in order with other posted work.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /**
     * Final, so subclasses cannot swap clients; use the Base getters and setters, which keep the
     * typed fields in step.
     */
    @Override
    @Deprecated
    public final WebChromeClient getWebChromeClient() {
        return super.getWebChromeClient();
    }

    @Override
    @Deprecated
    public final void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    @Override
    @Deprecated
    public final WebViewClient getWebViewClient() {
        return super.getWebViewClient();
    }

    /**
     * Calling this bypasses mWebViewClient and the listener registration, so getBaseWebViewClient
     * would then return a client that is no longer installed.
     */
    @Override
    @Deprecated
    public final void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    /**
     * Forwards the owner's lifecycle to WebView.onResume, WebView.onPause and this class's
     * teardown.
     */
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        onResume();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        onPause();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        onDestroy();
    }
}
