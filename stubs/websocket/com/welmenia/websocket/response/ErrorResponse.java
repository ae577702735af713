// Stand-in for the app maker's WebSocket library (package com.welmenia.websocket), which is not in
// this tree and not served: why a text could not be sent.
package com.welmenia.websocket.response;

public class ErrorResponse {
    private String requestText;
    private Throwable cause;

    public ErrorResponse(String requestText, Throwable cause) {
        this.requestText = requestText;
        this.cause = cause;
    }

    /** The text that was not sent. */
    public String getRequestText() {
        return requestText;
    }

    public Throwable getCause() {
        return cause;
    }

    /** Drops what this response holds; it is not to be read after. */
    public void release() {
        requestText = null;
        cause = null;
    }
}
