// Stand-in for the MobSDK library (package com.mob), which Maven Central does not serve: keeps whether the
// user granted the privacy policy.
package com.mob;

import android.util.Log;

public class MobSDK {

    private static boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
        Log.d("MobSDK", "privacy policy granted: " + granted);
    }
}
