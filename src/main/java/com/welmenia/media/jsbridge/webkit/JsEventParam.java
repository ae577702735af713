/*
 * Carries an event name and session id raised by a page and sends them back to the page as an
 * event:broadcast message through handleMessageFromTcs.
 */
package com.welmenia.media.jsbridge.webkit;

import org.json.JSONObject;

/**
 * 用于H5触发Event事件，自定义参数类型，通过{@link DWebView#onJsEvent}透传
 */
public class JsEventParam extends BaseParam {

    public String eventName;
    public String sessionId;

    public void broadcastEvent(DWebView webView) {
        try {
            JSONObject eventWrapper = new JSONObject();
            eventWrapper.put("eventName", eventName);
            eventWrapper.put("sessionId", sessionId);
            // eventWrapper's toString is inlined as a JSON object literal, e.g.
            // {"eventName":"x","sessionId":"s"}; errors are only printed.
            webView.loadUrl(String.format("javascript:handleMessageFromTcs('event:broadcast', %s)",
                    eventWrapper));

        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
