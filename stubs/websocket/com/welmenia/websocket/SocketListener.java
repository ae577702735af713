// Stand-in for the app maker's WebSocket library (package com.welmenia.websocket), which is not in
// this tree and not served: what a WebSocketManager reports, always on the main thread.
package com.welmenia.websocket;

import com.welmenia.websocket.response.ErrorResponse;

public interface SocketListener {
    void onConnected();

    /** The connection could not be opened. */
    void onConnectFailed(Throwable e);

    /** An open connection ended: closed by either side or broken. */
    void onDisconnect();

    /** A text could not be sent; release() the response when done with it. */
    void onSendDataError(ErrorResponse errorResponse);

    /** A text message; [data] is what the message was read as, null when it is not read. */
    <T> void onMessage(String message, T data);
}
