// Stand-in for the Youzan shop SDK (package com.youzan.androidsdk), which Maven Central does not serve:
// a shop session of a signed-in user, handed to YouzanBrowser.sync().
package com.youzan.androidsdk;

public class YouzanToken {

    private String accessToken;
    private String cookieKey;
    private String cookieValue;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getCookieKey() {
        return cookieKey;
    }

    public void setCookieKey(String cookieKey) {
        this.cookieKey = cookieKey;
    }

    public String getCookieValue() {
        return cookieValue;
    }

    public void setCookieValue(String cookieValue) {
        this.cookieValue = cookieValue;
    }
}
