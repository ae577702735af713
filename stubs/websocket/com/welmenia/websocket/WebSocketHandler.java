// Stand-in for the app maker's WebSocket library (package com.welmenia.websocket), which is not in
// this tree and not served: the app-wide list of WebSocketManagers, one per key.
package com.welmenia.websocket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WebSocketHandler {
    private static final Map<String, WebSocketManager> managers = new ConcurrentHashMap<>();

    private WebSocketHandler() {
    }

    /**
     * Makes a manager for [url] and keeps it under [key], not yet connected (start() connects).
     * A manager kept under the same key before is disconnected and replaced.
     */
    public static WebSocketManager initWebSocket(String key, String url) {
        WebSocketManager manager = new WebSocketManager(url);
        WebSocketManager old = managers.put(key, manager);
        if (old != null) {
            old.disConnect();
        }
        return manager;
    }

    /** The manager kept under [key], or null. */
    public static WebSocketManager getWebSocket(String key) {
        return key == null ? null : managers.get(key);
    }

    /** Forgets the manager under [key] and disconnects it. */
    public static void removeWebSocket(String key) {
        WebSocketManager manager = key == null ? null : managers.remove(key);
        if (manager != null) {
            manager.disConnect();
        }
    }
}
