// Stand-in for the Youzan shop SDK (package com.youzan.androidsdk), which Maven Central does not serve:
// the shop page asks the app for its user; showLogin tells that the user must sign in first.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent implements Event {

    @Override
    public String subscribe() {
        return "auth";
    }

    @Override
    public void call(Context context, String data) {
        call(context, "true".equals(data));
    }

    public abstract void call(Context context, boolean showLogin);
}
