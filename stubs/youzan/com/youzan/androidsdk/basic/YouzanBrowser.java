// Stand-in for the Youzan shop SDK (package com.youzan.androidsdk), which Maven Central does not serve:
// the shop's web view: a plain WebView that keeps the events subscribed by name and the synced session.
// With no shop behind the page, the one page event that comes is the shop's own: a page opened without
// a session asks the app for its user (the "auth" event, login needed).
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.Event;

import java.util.HashMap;
import java.util.Map;

public class YouzanBrowser extends WebView {

    private final Map<String, Event> events = new HashMap<>();
    private YouzanToken token;

    public YouzanBrowser(Context context) {
        super(context);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouzanBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void subscribe(Event event) {
        events.put(event.subscribe(), event);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        Event auth = events.get("auth");
        if (token == null && auth != null) {
            post(() -> auth.call(getContext(), "true"));
        }
    }

    /** The session synced last, or null. */
    public YouzanToken getToken() {
        return token;
    }

    /** Takes the user's shop session; the page is loaded again so it shows the user. */
    public void sync(YouzanToken token) {
        this.token = token;
        if (getUrl() != null) {
            reload();
        }
    }
}
