// Stand-in for the app maker's WebSocket library (package com.welmenia.websocket), which is not in
// this tree and not served: a SocketListener that ignores everything, to override in part.
package com.welmenia.websocket;

import com.welmenia.websocket.response.ErrorResponse;

public class SimpleListener implements SocketListener {
    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectFailed(Throwable e) {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onSendDataError(ErrorResponse errorResponse) {
    }

    @Override
    public <T> void onMessage(String message, T data) {
    }
}
