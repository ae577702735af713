// Stand-in for the ShareSDK library (package cn.sharesdk), which Maven Central does not serve: a platform's
// stored authorization, the account id its client app answered and when that authorization expires.
package cn.sharesdk.framework;

public class PlatformDb {

    /**
     * A fixed 30-day lifetime counted from authorization; ShareSDK stores the expiry that the
     * platform returns with the token.
     */
    private static final long EXPIRES_IN_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private String userId;
    private long expiresTime;

    void authorize(String userId) {
        this.userId = userId;
        expiresTime = System.currentTimeMillis() + EXPIRES_IN_MILLIS;
    }

    void removeAccount() {
        userId = null;
        expiresTime = 0;
    }

    boolean isValid() {
        return userId != null && expiresTime > System.currentTimeMillis();
    }

    /** The authorized account's id on the platform, or null. */
    public String getUserId() {
        return userId;
    }

    /** When the authorization expires (milliseconds since the epoch); 0 when there is none. */
    public long getExpiresTime() {
        return expiresTime;
    }
}
