// Stand-in for the KJSC collection SDK (package com.kjsc.collection), which Maven Central does not serve:
// a device id made once and kept in the app's SharedPreferences.
package com.kjsc.collection.kjscUtil;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UniqueUtils {

    private static final String PREFS = "kjsc_collection";
    private static final String KEY = "unique_id";

    public static synchronized String getUniqueID(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
