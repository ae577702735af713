// Stand-in for the Youzan shop SDK (package com.youzan.androidsdk), which Maven Central does not serve:
// an event a shop page may send to the app, subscribed with YouzanBrowser.subscribe(); subscribe() names it.
package com.youzan.androidsdk.event;

import android.content.Context;

public interface Event {

    String subscribe();

    void call(Context context, String data);
}
