// Stand-in for the Youzan shop SDK (package com.youzan.androidsdk), which Maven Central does not serve:
// the adapter for the system WebView (the one YouzanBrowser uses).
package com.youzan.androidsdk.basic;

import com.youzan.androidsdk.YouzanSDKAdapter;

public class YouzanBasicSDKAdapter extends YouzanSDKAdapter {
}
