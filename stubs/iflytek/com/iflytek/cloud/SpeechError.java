// Stand-in for the iFlytek speech library (package com.iflytek.cloud), which Maven Central does not serve:
// an error of the speech engine.
package com.iflytek.cloud;

/**
 * The description is only getMessage() here; iFlytek's class also offers getErrorDescription().
 */
public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
