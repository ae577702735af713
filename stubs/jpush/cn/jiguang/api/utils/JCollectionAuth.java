// Stand-in for the JCore library (package cn.jiguang), which Maven Central does not serve: keeps whether
// the user allowed the push SDK to collect data.
package cn.jiguang.api.utils;

import android.content.Context;
import android.util.Log;

/**
 * The flag is only stored and logged here; JCore stops or resumes its data collection by it.
 */
public class JCollectionAuth {

    private static boolean auth;

    public static void setAuth(Context context, boolean isAuth) {
        auth = isAuth;
        Log.d("JCollectionAuth", "collection allowed: " + isAuth);
    }
}
