// Stand-in for the app maker's WebSocket library (package com.welmenia.websocket), which is not in
// this tree and not served: one WebSocket connection through OkHttp. Made by
// WebSocketHandler.initWebSocket.
package com.welmenia.websocket;

import android.os.Handler;
import android.os.Looper;
import com.welmenia.websocket.response.ErrorResponse;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Listeners hear of the connection on the main thread. No reconnect is tried on its own: after a
 * failure or disConnect(), start() connects again.
 */
public class WebSocketManager {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .pingInterval(30, TimeUnit.SECONDS)
            .build();

    private final String url;
    private final List<SocketListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile WebSocket socket;
    private boolean open;

    WebSocketManager(String url) {
        this.url = url;
    }

    /** Connects, unless connected or connecting already. */
    public synchronized void start() {
        if (socket != null) {
            return;
        }
        socket = client.newWebSocket(new Request.Builder().url(url).build(), new Listener());
    }

    /** Closes the connection; listeners hear onDisconnect if it was open. */
    public synchronized void disConnect() {
        if (socket == null) {
            return;
        }
        socket.close(1000, null);
        socket = null;
        if (open) {
            open = false;
            post(SocketListener::onDisconnect);
        }
    }

    /** Queues [text]; when there is no connection to send on, listeners hear onSendDataError. */
    public synchronized void send(String text) {
        if (socket == null || !open || !socket.send(text)) {
            post(l -> l.onSendDataError(new ErrorResponse(text, new IllegalStateException("not connected"))));
        }
    }

    public void addListener(SocketListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SocketListener listener) {
        listeners.remove(listener);
    }

    private interface Call {
        void on(SocketListener listener);
    }

    private void post(Call call) {
        mainHandler.post(() -> {
            for (SocketListener listener : listeners) {
                call.on(listener);
            }
        });
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (WebSocketManager.this) {
                if (webSocket != socket) {
                    return;
                }
                open = true;
            }
            post(SocketListener::onConnected);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (webSocket == socket) {
                post(l -> l.onMessage(text, null));
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
            ended(webSocket, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            ended(webSocket, t);
        }

        private void ended(WebSocket webSocket, Throwable failure) {
            boolean wasOpen;
            synchronized (WebSocketManager.this) {
                if (webSocket != socket) {
                    return;
                }
                socket = null;
                wasOpen = open;
                open = false;
            }
            if (wasOpen) {
                post(SocketListener::onDisconnect);
            } else {
                post(l -> l.onConnectFailed(failure));
            }
        }
    }
}
